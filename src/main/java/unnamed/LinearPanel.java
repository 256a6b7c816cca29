/*
 * Lays a GameStateGroup out into the Android ViewGroup that backs it, with a vertical container
 * owned by this panel as its pane. render prepares the group and looks up its view; only when that
 * view is a ViewGroup does it clear the view, apply the group's layout animation, attach a
 * ModelLayout overlay without scrolling, fill the overlay, apply any pending selection and finish
 * the group.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

public class LinearPanel extends BaseViewLayout implements ViewState {
	private VerticalContainer pane;

	@Override
	public ViewGroup.LayoutParams createDefaultParams() {
		// -1 and -2 are LinearLayout's MATCH_PARENT and WRAP_CONTENT, so children take the full
		// width and the height of their content.
		return new LinearLayout.LayoutParams(-1, -2);
	}

	@Override
	public void render(GameStateGroup group) {
		ViewGroup container;
		group.prepare();
		View targets0 = null;
		if (group instanceof AbstractViewComponent) {
			targets0 = ((AbstractViewComponent) group).getView();
		}
		if (targets0 instanceof ViewGroup) {
			container = (ViewGroup) targets0;
		} else {
			container = null;
		}
		// A group whose view is missing or is not a ViewGroup is still prepared, but it is never
		// laid out, cleared or finished.
		if (container != null) {
			clearChildren(container);
			if (group.getAnimation() != null) {
				container.setLayoutAnimation((LayoutAnimationController) group
						.getAnimation().getValue());
			}
			ModelLayout overlay = new ModelLayout(group, context);
			attachWithScroll(0.0F, isScrollable(), null, container, overlay);
			overlay.populate();
			applyPendingSelection(group);
			// The group is laid out: its change flag is cleared (setValid), its view stays shown.
			group.setValid(false);
			group.finish();
		}
	}

	@Override
	public ViewGroup getContainer() {
		return this.pane;
	}

	@Override
	public boolean isScrollable() {
		return false;
	}

	public LinearPanel(Context context2, AppContext2 appContext) {
		super(context2, appContext);
		this.pane = new VerticalContainer(this, context2);
	}

}
