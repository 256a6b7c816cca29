package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Base for a screen slot that places child views into a container and keeps its own margins and
 * height for the ViewState contract.
 */
public abstract class BaseViewLayout implements ViewState {
	public AppContext2 host;
	public float scale;
	private LayoutParamsProvider overrideParams;
	private LayoutParamsProvider fallbackParams;
	public Context context;
	public int top, left, bottom, right, height;

	public BaseViewLayout(Context ctx, AppContext2 host) {
		context = ctx;
		this.host = host;
	}

	public boolean attachChild(ViewGroup parent, View child) {
		boolean found = false;
		// A View can have only one parent, so the child is detached from its current one before
		// any addView.
		ViewParent oldParent = child.getParent();
		if (oldParent instanceof ViewGroup) {
			((ViewGroup) oldParent).removeView(child);
		}
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			if (parent.getChildAt(i).equals(child)) {
				found = true;
				break;
			}
		}
		// Params are assigned only when the child has none, so params already on the child are
		// kept.
		if (child.getLayoutParams() == null) {
			child.setLayoutParams(resolveLayoutParams());
		}
		if (found) {
			parent.removeView(child);
			parent.addView(child);
		} else {
			parent.addView(child);
		}
		return found;
	}

	/**
	 * With scroll set, the child is wrapped in a new ScrollView. The child goes into the scroll
	 * view first, then the scroll view goes into parent.
	 */
	public void attachWithScroll(float weight, boolean scroll,
	 LayoutParamsProvider provider, ViewGroup parent,
	 View child) {
		if (scroll) {
			ViewGroup.LayoutParams lp = resolveLayoutParams();
			if (child.getLayoutParams() == null) {
				child.setLayoutParams(lp);
			}
			ScrollView scrollView = new ScrollView(context);
			// The same lp object may end up on the child, the scroll view or both, so the weight
			// lands on whichever of them holds it.
			if (lp instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;
				llp.weight = weight;
			}

			if (provider != null && provider.getLayoutParams() != null) {
				scrollView.setLayoutParams(provider.getLayoutParams());
			} else {
				scrollView.setLayoutParams(lp);
			}
			attachChild(scrollView, child);
			attachChild(parent, scrollView);
		} else {
			attachChild(parent, child);
		}
	}

	@Override
	public abstract void render(GameStateGroup current);

	public abstract ViewGroup getContainer();

	public abstract boolean isScrollable();

	public abstract ViewGroup.LayoutParams createDefaultParams();

	public void setScale(float s) {
		scale = s;
	}

	@Override
	public void setHeight(int h) {
		height = h;
	}

	@Override
	public int getHeight() {
		return height;
	}

	public void setParamsOverride(LayoutParamsProvider override) {
		overrideParams = override;
	}

	public void setParamsFallback(LayoutParamsProvider fallback) {
		fallbackParams = fallback;
	}

	/**
	 * The override wins only when it yields non-null params; otherwise the subclass default is
	 * used. fallbackParams is never consulted here.
	 */
	private ViewGroup.LayoutParams resolveLayoutParams() {
		if (overrideParams != null && overrideParams.getLayoutParams() != null) {
			return overrideParams.getLayoutParams();
		} else {
			return createDefaultParams();
		}
	}

	public LayoutParamsProvider getFallbackParams() {
		return fallbackParams;
	}

	public void clearChildren(ViewGroup parent) {
		if (parent.getChildCount() > 0) {
			parent.removeAllViews();
		}
	}

	@Override
	public int getTop() {
		return top;
	}

	@Override
	public int getLeft() {
		return left;
	}

	@Override
	public int getRight() {
		return right;
	}

	@Override
	public void setMargins2(int l, int r, int t, int b) {
		left = l;
		right = r;
		top = t;
		bottom = b;
		ViewGroup parent = getContainer();
		if (parent != null) {
			ViewGroup.LayoutParams lp = parent.getLayoutParams();
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				((ViewGroup.MarginLayoutParams) lp).setMargins(l, t, r, b);
			}
		}
	}

	@Override
	public int getBottom() {
		return bottom;
	}

	public void applyPendingSelection(GameStateGroup ns) {
		if (ContextMenuHandler.getInstance().allowsContextMenu() && ns instanceof ComponentGroup) {
			ComponentGroup rrs = (ComponentGroup) ns;
			// A negative focusIndex means nothing is restored.
			if (rrs.focusIndex >= 0) {
				rrs.select(rrs.focusIndex);
			}
		}
	}
}
