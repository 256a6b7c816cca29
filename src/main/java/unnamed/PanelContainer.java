/*
 * Hosts panels in a TwoColumnLayout and rebuilds a panel's Android views from its GameState
 * children. render clears the panel's ViewGroup, detaches child groups from other parents,
 * attaches each child's view with full-width params, and records the panel as current for the
 * layout. Enter and exit animation pairs start from EventCodes constants and are replaced through
 * the two selection callbacks; applyTransition chooses between them. Static accessors let
 * TwoColumnLayout read this private state.
 */
package unnamed;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class PanelContainer extends BaseViewLayout implements
		SelectionListener3 {

	private ViewGroup container;
	private int landscapeSize;
	private int portraitSize;
	private boolean reversed;
	private GameStateGroup currentPanel;
	private ValueHolder2 enterAnimB = EventCodes.CODE_11023;
	private ValueHolder2 enterAnimA = EventCodes.CODE_11024;
	private ValueHolder2 exitAnimB = EventCodes.CODE_11025;
	private ValueHolder2 exitAnimA = EventCodes.CODE_11026;
	private Display display;

	public PanelContainer(Context context, AppContext2 extProvider, int width, int height, boolean reversed) {
		super(context, extProvider);
		// portraitSize comes from height and landscapeSize from width; resolveLayoutParams picks
		// between them.
		this.portraitSize = height;
		this.landscapeSize = width;
		this.reversed = reversed;
		container = new TwoColumnLayout(this,context);
		WindowManager wm = (WindowManager) context
		.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
	}

	/**
	 * Cases: index up to pageSize gives index - 1 (3 of 5 gives 2); an exact larger multiple gives
	 * index itself, or -1 when reversed (10 of 5); otherwise pageSize minus the remainder (7 of 5
	 * gives 3), one less when reversed (2). pageSize 0 with index above 0 throws
	 * ArithmeticException from the modulo.
	 */
	private int wrapIndex(int index, int pageSize, boolean reversed) {
		int nPage;
		if (index <= pageSize)
			nPage = index - 1;
		else if ((index % pageSize) == 0)
			if (!reversed)
				nPage = index;
			else
				nPage = -1;
		else {
			if (reversed)
				nPage = pageSize - (index % pageSize) - 1;
			else
				nPage = pageSize - (index % pageSize);
		}
		return nPage;
	}

	private void applyTransition(Sizeable item, int widgetW, int pivot,
			int itemPanelIndex, int panelId) {
		// The enter pair is used when panelId is at least itemPanelIndex; otherwise widgetW
		// against pivot decides. reversed flips the side, and an equal widgetW gets the enter pair
		// either way: pivot 100 with widgetW 50 gives enter when reversed, exit otherwise.
		if (panelId >= itemPanelIndex) {
			item.setImages(enterAnimA, enterAnimB);
		} else if (reversed) {
			if (widgetW <= pivot) {
				item.setImages(enterAnimA, enterAnimB);
			} else {
				item.setImages(exitAnimA, exitAnimB);
			}
		} else if (widgetW < pivot) {
			item.setImages(exitAnimA, exitAnimB);
		} else {
			item.setImages(enterAnimA, enterAnimB);
		}
	}

	private int resolveLayoutParams() {
		int ret;
		// Orientation matching either of the first two configured dimension entries uses the
		// portrait size.
		if (display.getOrientation() == DisplaySettings.getInstance().getDimensions()[0]
				|| display.getOrientation() == DisplaySettings.getInstance().getDimensions()[1])
			ret = portraitSize;
		else
			ret = landscapeSize;
		return ret;
	}

	@Override
	public void render(GameStateGroup panel) {
		// beginLayout always runs, but endLayout and the current-panel update happen only when the
		// panel's view is a ViewGroup.
		panel.beginLayout();
		// This local is the panel's own view, not the container field, and it is cleared first so
		// re-rendering does not duplicate children.
		ViewGroup container = null;
		if (panel instanceof AbstractViewComponent) {
			View view = ((AbstractViewComponent) panel).getView();
			if (view instanceof ViewGroup) {
				container = (ViewGroup) view;
			}
		}
		if (container != null) {
			clearChildren(container);
			int count = panel.getChildCount();
			for (int index = 0; index < count; index++) {
				GameState item = panel.getChild(index);
				if (item instanceof GameStateGroup) {
					// A child pane is removed from its previous parent (another group that holds it)
					// before its view is attached here.
					GameStateGroup jsDsDiscriminatorPane = (GameStateGroup) item;
					if (jsDsDiscriminatorPane
							.getParent() != null && jsDsDiscriminatorPane.getParent() != panel) {
						jsDsDiscriminatorPane
								.getParent().removeItem(jsDsDiscriminatorPane.getParent().indexOfItem(jsDsDiscriminatorPane));
					}
				}
				if (item instanceof AbstractViewComponent) {
					AbstractViewComponent item2 = (AbstractViewComponent) item;
					// Children without a view are skipped; each attached view gets new full-width,
					// wrap-content params.
					if (item2.getView() != null) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						View view = item2.getView();
						view.setLayoutParams(params);
						attachChild(container, view);
					}
				}
			}
			panel.endLayout();
			this.currentPanel = panel;
		}
	}

	@Override
	public void onSelectionChanged(ValueHolder2 animA,
			ValueHolder2 animB) {
		// A null argument keeps the existing animation, so each pair can be replaced one half at a
		// time.
		if (animA != null)
			enterAnimA = animA;
		if (animB != null)
			enterAnimB = animB;
	}

	@Override
	public void onSelectionCleared(ValueHolder2 animA, ValueHolder2 animB) {
		if (animA != null)
			exitAnimA = animA;
		if (animB != null)
			exitAnimB = animB;
	}

	@Override
	public boolean isScrollable() {
		return false;
	}

	@Override
	public ViewGroup getContainer() {
		return container;
	}
	
	@Override
	public ViewGroup.LayoutParams createDefaultParams(){
		return new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	// For TwoColumnLayout, which lays out the current panel's items.
	public static GameStateGroup getCurrentPanel(PanelContainer c) { return c.currentPanel; }
	public static int currentSize(PanelContainer c) { return c.resolveLayoutParams(); }
	public static boolean isReversed(PanelContainer c) { return c.reversed; }
	public static int wrapIndexOf(PanelContainer c, int index, int pageSize, boolean reversed) { return c.wrapIndex(index, pageSize, reversed); }
	public static void applyTransitionTo(PanelContainer c, Sizeable item, int widgetW, int pivot, int count, int pageSize) { c.applyTransition(item, widgetW, pivot, count, pageSize); }
}
