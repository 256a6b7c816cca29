/*
 * A vertical LinearLayout that draws its children shifted by the host's itemCount and itemSpacing.
 * When the host has an adapter, that adapter draws state before the children and content and an
 * overlay after them. Up and down focus moves step through this layout's own focusables in order,
 * and the platform search handles everything else.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class FocusAwareLinearLayout extends LinearLayout {

	public final LinearItemLayout host;

	public FocusAwareLinearLayout(LinearItemLayout layoutContainer, Context context) {
		super(context);

		host = layoutContainer;

		setOrientation(VERTICAL);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {

		// This translation is reversed at the end of the method, so both branches leave the canvas
		// offset balanced.
		canvas.translate(host.itemCount, host.itemSpacing);

		if (LinearItemLayout.getAdapter(host) != null) {
			RenderSink sink = LinearItemLayout.getConfig(host).createSink(canvas);
			LinearItemLayout.getAdapter(host).propagateState(sink);

			super.dispatchDraw(canvas);

			// The adapter's content is drawn offsetY lower, and the shift is undone before the
			// overlay, so the overlay shares the children's origin.
			canvas.translate(0, LinearItemLayout.getAdapter(host).offsetY);
			LinearItemLayout.getAdapter(host).draw(sink, true);
			canvas.translate(0, -LinearItemLayout.getAdapter(host).offsetY);

			LinearItemLayout.getAdapter(host).drawOverlay(sink);

		} else {
			super.dispatchDraw(canvas);
		}

		canvas.translate(-host.itemCount, -host.itemSpacing);
	}

	@Override
	public View focusSearch(View focused, int direction) {

		View next = null;
		// Focusables are collected in layout order, and the candidate is the neighbour of the
		// focused view in this list.
		ArrayList<View> layoutItems = getFocusables(View.FOCUS_DOWN);
		if (focused != null && layoutItems.contains(focused) && layoutItems != null
				&& layoutItems.size() > 0) {
			switch (direction) {
			case View.FOCUS_DOWN:
				for (int i = 0; i < layoutItems.size(); i++) {
					if (layoutItems.get(i) == focused) {
						i++;
						if (i > 0 && i < layoutItems.size()) {
							next = layoutItems.get(i);
						}

						break;
					}
				}
				break;
			case View.FOCUS_UP:
				for (int i = 0; i < layoutItems.size(); i++) {
					if (layoutItems.get(i) == focused) {
						i--;
						if (i >= 0 && i < layoutItems.size() - 1) {
							next = layoutItems.get(i);
						}
						break;
					}
				}
				break;
			default:
				break;
			}
		}

		// No candidate (focused view not in this layout, another direction, or moving past the
		// first or last item) or a candidate with no positive height falls back to the platform
		// search.
		if (next == null || next.getHeight() <= 0) {
			next = super.focusSearch(focused, direction);
		}

		return next;
	}

}
