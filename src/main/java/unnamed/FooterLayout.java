package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import java.util.Vector;

public class FooterLayout extends BaseViewLayout implements
		ViewState {

	/**
	 * -1 until an index is set through setSelectedIndex.
	 */
	private int selectedIndex = -1;
	private ValueHolder2 leftStyle = CommandIds.ID_10024;
	private ValueHolder2 rightStyle = CommandIds.ID_10025;

	private GameStateGroup state;

	private ViewGroup rootGroup;

	public static Context getContext(FooterLayout layoutContainer) {
		return layoutContainer.context;
	}

	public static GameStateGroup getState(FooterLayout layoutContainer) {
		return layoutContainer.state;
	}

	public static int getSelectedIndex(FooterLayout layoutContainer) {
		return layoutContainer.selectedIndex;
	}

	public static int setSelectedIndex(FooterLayout layoutContainer,
			int selectedIndex) {
		layoutContainer.selectedIndex = selectedIndex;
		return layoutContainer.selectedIndex;
	}

	public FooterLayout(Context context, AppContext2 env) {
		super(context, env);
		rootGroup = new OrientationLayout(this, context);
	}

	@Override
	public ViewGroup.LayoutParams createDefaultParams() {
		return new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean isScrollable() {
		return false;
	}

	@Override
	public ViewGroup getContainer() {
		return rootGroup;
	}

	/**
	 * Lays children into a left row and an optional right row, each filling the display width.
	 */
	@Override
	public void render(GameStateGroup state) {
		this.state = state;

		// prepare() runs for every state, but commit() only runs when the state's view is a
		// ViewGroup.
		state.prepare();

		ViewGroup mMainContainer = null;

		if (state instanceof AbstractViewComponent) {
			View v = ((AbstractViewComponent) state).getView();

			if (v instanceof ViewGroup) {
				mMainContainer = (ViewGroup) v;
			}
		}

		if (mMainContainer != null) {

			clearChildren(mMainContainer);

			if (state.getLayoutAnimation() != null) {
				mMainContainer
						.setLayoutAnimation((LayoutAnimationController) state
								.getTooltip().getValue());
			}

			int totalElementsNum = state.getChildCount();

			Vector leftPart = new Vector();
			Vector rightPart = new Vector();

			for (int i = 0; i < totalElementsNum; i++) {
				GameState localWidget = state.getChild(i);
				localWidget
						.setColors(
								16777215,
								16777215);

				// The left bit is tested first, so a widget with both bits goes left; one with
				// neither bit is dropped.
				if ((localWidget.getAlignment() & this.host.getLeftAlignment()) != 0) {
					// Nested menus are flattened one level, so their children are laid out
					// directly.
					if (localWidget instanceof GameStateGroup) {
						GameStateGroup tmpMenu = (GameStateGroup) localWidget;
						for (int j = 0; j < tmpMenu.getChildCount(); j++)
							leftPart.addElement(tmpMenu.getChild(j));
					} else {
						leftPart.addElement(localWidget);
					}
				} else if ((localWidget.getAlignment() & this.host.getRightAlignment()) != 0) {
					if (localWidget instanceof GameStateGroup) {
						GameStateGroup tmpMenu = (GameStateGroup) localWidget;
						for (int j = 0; j < tmpMenu.getChildCount(); j++)
							rightPart.addElement(tmpMenu.getChild(j));
					} else {
						rightPart.addElement(localWidget);
					}
				}
			}

			WindowManager wm = (WindowManager) this.context
					.getSystemService(Context.WINDOW_SERVICE);
			int maxWidth = wm.getDefaultDisplay().getWidth();

			int currentWidth = 0;
			LinearLayout lLayout = buildDefaultRow(mMainContainer);
			for (int i = 0; i < leftPart.size(); i++) {
				GameState localWidget = (GameState) leftPart
						.elementAt(i);
				if (localWidget instanceof PopupBubble) {
					PopupBubble organizedWidget = (PopupBubble) localWidget;
					int itemWidth = organizedWidget.paint
							.stringWidth(organizedWidget.getName()) + 10;
					// The last item takes the remaining width; with a 480-pixel display and items
					// of 100 and 150, it gets 230.
					if (i == (leftPart.size() - 1)) {
						itemWidth = maxWidth - currentWidth;
					} else {
						currentWidth += itemWidth;
					}
					View v = organizedWidget.getView();
					v.setLayoutParams(this.createLayoutParams(itemWidth));
					super.attachChild(lLayout, v);
				} else {
					int itemWidth = localWidget.getPreferredWidth();
					if (i == (leftPart.size() - 1)) {
						itemWidth = maxWidth - currentWidth;
					} else {
						currentWidth += itemWidth;
					}
					// Non-bubble widgets on the left must be AbstractViewComponent.
					View v = ((AbstractViewComponent) localWidget).getView();
					v.setLayoutParams(this.createLayoutParams(itemWidth));
					super.attachChild(lLayout, v);
				}
			}

			if (rightPart.size() > 0) {
				LinearLayout rLayout = buildRow(mMainContainer,
						ResolverRegistry.getInstance().resolve(rightStyle));
				int newCurrentWidth = 0;
				for (int i = 0; i < rightPart.size(); i++) {
					GameState localWidget = (GameState) rightPart
							.elementAt(i);
					// Only bubbles are placed on the right; other widgets are skipped.
					if (localWidget instanceof PopupBubble) {
						PopupBubble organizedWidget = (PopupBubble) localWidget;
						int itemWidth = organizedWidget.paint
								.stringWidth(organizedWidget.getName()) + 10;
						if (i == (rightPart.size() - 1)) {
							itemWidth = maxWidth - newCurrentWidth;
						} else {
							newCurrentWidth += itemWidth;
						}
						View v = organizedWidget.getView();
						v.setLayoutParams(this.createLayoutParams(itemWidth));
						super.attachChild(rLayout, v);
					}
				}
			}
			state.commit();
		}
	}

	/**
	 * Returns null when the left style has no resolved drawable.
	 */
	private LinearLayout buildDefaultRow(ViewGroup parent) {
		RenderTarget d = ResolverRegistry.getInstance().resolve(leftStyle);
		LinearLayout lLayout = null;

		if (d != null) {
			lLayout = buildRow(parent, d);
		}

		return lLayout;

	}

	private LinearLayout buildRow(ViewGroup parent, RenderTarget d) {
		LinearLayout lLayout = new LinearLayout(context);
		lLayout.setGravity(Gravity.CENTER_VERTICAL);
		// The row is attached to the parent before its background is set.
		attachChild(parent, lLayout);
		if (d != null) {
			Bitmap b = (Bitmap) d
					.getImage();
			lLayout.setBackgroundDrawable(new BitmapDrawable(b));
		}
		return lLayout;
	}

	public ViewGroup.LayoutParams createLayoutParams(int width) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		return params;
	}
}
