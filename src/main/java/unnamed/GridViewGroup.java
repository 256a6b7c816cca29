package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

/**
 * Slot that lays its children out row by row in a grid (the place popups' button panel); with
 * stretch set, the columns share the whole width, as many of the given columns as the widest
 * child fits in (the buttons' image is half the screen wide less the gap, IconResolver 10026, so
 * two a row on a narrow screen). The spacing is the gap around each child.
 */
public class GridViewGroup extends BaseViewLayout implements ViewState {
	private GridLayout grid;
	private final int columns;
	private boolean stretch;
	private int spacing;

	public GridViewGroup(int rows, int columns, boolean stretch, Context context, AppContext2 host) {
		super(context, host);
		this.grid = new GridLayout(context);
		this.grid.setRowCount(rows);
		this.grid.setColumnCount(columns);
		this.columns = columns;
		this.stretch = stretch;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public ViewGroup getContainer() {
		return this.grid;
	}

	@Override
	public boolean isScrollable() {
		return false;
	}

	@Override
	public ViewGroup.LayoutParams createDefaultParams() {
		GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
				GridLayout.spec(GridLayout.UNDEFINED, this.stretch ? 1f : 0f));
		params.setMargins(this.spacing / 2, this.spacing / 2, this.spacing / 2, this.spacing / 2);
		if (this.stretch) params.width = 0; // the columns share the row's width, whatever their content's
		return params;
	}

	@Override
	public void render(GameStateGroup state) {
		if (state == null) {
			return;
		}
		state.beginLayout();
		// Cells are rebuilt on every render, so repeated renders do not stack duplicates.
		clearChildren(this.grid);
		for (int i = 0; i < state.getChildCount2(); i++) {
			GameState item = state.getChild(i);
			if (item instanceof AbstractViewComponent && ((AbstractViewComponent) item).getView() != null) {
				View view = ((AbstractViewComponent) item).getView();
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				this.grid.addView(view, createDefaultParams());
			}
		}
		if (this.stretch) {
			int widest = 1;
			for (int i = 0; i < this.grid.getChildCount(); i++) {
				this.grid.getChildAt(i).measure(0, 0);
				widest = Math.max(widest, this.grid.getChildAt(i).getMeasuredWidth());
			}
			int width = this.context.getResources().getDisplayMetrics().widthPixels;
			this.grid.setColumnCount(Math.max(1, Math.min(this.columns, (width + this.spacing) / (widest + this.spacing))));
		}
		state.endLayout();
	}
}
