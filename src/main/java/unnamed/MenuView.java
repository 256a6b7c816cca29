/*
 * Represents one menu node in a ComponentGroup tree and holds its title, a checked flag and the
 * ModelLayout that contains its row views. MenuItemView sets that container through setLayout.
 * getFocusedComponent reads the container's focused row, and getSelectedIndex climbs from it to
 * the direct child of this menu. setToggled rebuilds the container and moves focus back to
 * focusView. The static accessors give MenuItemView the factory and the checked flag.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public class MenuView extends ComponentGroup implements ToggleableItem {

	private String title;

	private ModelLayout container;

	private TargetKey menuModel;

	private boolean checked = false;

	/**
	 * Left inset in pixels before the icon in MenuItemView.onDraw.
	 */
	public int gap = 2;

	private MenuItemView focusView;

	public MenuView(int level, String label, boolean checked, TextMetrics metrics, Context context, AppContext2 containerRef) {
		super(level, context, containerRef);
		this.title = label;
		this.checked = checked;
		this.setFocusManager(metrics);
		this.parentHost = new LinearPanel(context, containerRef);
	}

	public void setFocusView(MenuItemView view) {
		this.focusView = view;
	}

	@Override
	public boolean handleEvent(TextCursor cursor) {
		// Only cursors of width 52 are consumed. Every other cursor is rejected without being
		// touched.
		if (cursor.getWidth() == 52) {
			return true;
		}

		return false;
	}

	@Override
	public GameState getFocusedComponent() {
		if (this.container != null) {
			View view = this.container.getFocusedChild();

			// Only MenuItemView rows count. Any other focused view, or no container at all, yields
			// null.
			if (view instanceof MenuItemView) {
				return ((MenuItemView) view).getSnapshot();
			}
		}

		return null;
	}

	@Override
	public int getSelectedIndex() {
		GameStateGroup parent;
		// Walks up the parents until a node's parent is this menu, then returns that node's index.
		// When focus sits on a grandchild, its parent's index is returned. With no focused row, or
		// focus outside this menu, the result is -1.
		GameStateGroup view = (GameStateGroup) this.getFocusedComponent();

		while (view != null) {
			parent = view.getParent();
			if (this.equals(parent)) {
				return this.indexOfItem(view);
			} else {
				view = parent;
			}
		}

		return -1;
	}

	@Override
	public void setToggled(boolean field) {
		// The flag is stored even without a container. The rebuild, then the refocus through
		// toggle, then the relayout happen only once setLayout has run.
		this.checked = field;
		if (this.container != null) {
			this.container.removeAllViews();
			this.container.populate();

			this.toggle();
			this.container.requestLayout();
		}
	}

	@Override
	public String getLabel() {
		// The label is resolved again on every call, and the last good title is kept whenever
		// resolution returns null.
		if (this.menuModel != null) {
			String resolved = ResourceResolver.getInstance().resolve(
					this.menuModel);
			if (resolved != null) {
				this.title = resolved;
			}
		}
		return this.title;
	}

	@Override
	public boolean isExpandable() {
		return this.checked;
	}

	@Override
	public boolean isSelectable() {
		// A menu without children counts as selectable. MenuItemView treats such rows as leaves
		// that report to MenuKeyHandler.
		return this.getChildCount2() == 0;
	}

	@Override
	public void toggle() {
		if (this.focusView != null) {
			this.focusView.requestFocus();
		}
	}

	public int getIconGap() {
		// The width of image 325 plus 4, so 16 gives 20. When the image is missing the gap is 4.
		RenderTarget expanded = this.factory.getImage(325);

		if (expanded != null) {
			return expanded.getWidth() + 4;
		} else {
			return 4;
		}
	}

	// Accessors used by MenuItemView

	public static AppContext2 getResourcesA(MenuView menuView) {
		return menuView.factory;
	}

	public static AppContext2 getResourcesB(MenuView menuView) {
		return menuView.factory;
	}

	public static AppContext2 getResourcesC(MenuView menuView) {
		return menuView.factory;
	}

	public static AppContext2 getResourcesD(MenuView menuView) {
		return menuView.factory;
	}

	public static AppContext2 getResourcesE(MenuView menuView) {
		return menuView.factory;
	}

	public static AppContext2 getResourcesF(MenuView menuView) {
		return menuView.factory;
	}

	public static AppContext2 getResourcesG(MenuView menuView) {
		return menuView.factory;
	}

	public static AppContext2 getResourcesH(MenuView menuView) {
		return menuView.factory;
	}

	public static AppContext2 getResourcesI(MenuView menuView) {
		return menuView.factory;
	}

	public static AppContext2 getResourcesJ(MenuView menuView) {
		return menuView.factory;
	}

	public static AppContext2 getResourcesL(MenuView menuView) {
		return menuView.factory;
	}

	public static AppContext2 getResourcesM(MenuView menuView) {
		return menuView.factory;
	}

	public static boolean isChecked(MenuView menuView) {
		return menuView.checked;
	}

	public static ModelLayout setLayout(MenuView menu, ModelLayout panel) {
		menu.container = panel;

		return panel;
	}
}
