package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * Slot that lays its children out as the rows of a table (ModelTableLayout), one child view per
 * row; with stretch set, the columns share the whole width.
 */
public class TableViewGroup extends BaseViewLayout implements ViewState {
	private ModelTableLayout table;

	public TableViewGroup(boolean stretch, Context context, AppContext2 host) {
		super(context, host);
		this.table = new ModelTableLayout(this, context);
		this.table.setStretchAllColumns(stretch);
	}

	@Override
	public ViewGroup getContainer() {
		return this.table;
	}

	@Override
	public boolean isScrollable() {
		return false;
	}

	@Override
	public ViewGroup.LayoutParams createDefaultParams() {
		return new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void render(GameStateGroup state) {
		if (state == null) {
			return;
		}
		state.beginLayout();
		// Rows are rebuilt on every render, so repeated renders do not stack duplicates.
		for (int i = 0; i < this.table.getChildCount(); i++) {
			View row = this.table.getChildAt(i);
			if (row instanceof ViewGroup) {
				clearChildren((ViewGroup) row);
			}
		}
		clearChildren(this.table);
		for (int i = 0; i < state.getChildCount2(); i++) {
			GameState item = state.getChild(i);
			if (item instanceof AbstractViewComponent && ((AbstractViewComponent) item).getView() != null) {
				TableRow row = new TableRow(this.context);
				row.addView(((AbstractViewComponent) item).getView());
				this.table.addView(row, createDefaultParams());
			}
		}
		state.endLayout();
	}
}
