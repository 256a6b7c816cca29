/*
 * Lays out the views of a component group in left-to-right rows that wrap when their summed
 * measured width passes the screen width. render clears the group's own ViewGroup and opens a
 * first row with addRow. It then walks the group's items: a nested group is first re-rendered by
 * its parent host, and each item with a view is measured and attached to the current row or to a
 * fresh one. Each row is a horizontal LinearLayout inside a RelativeLayout wrapper, aligned to the
 * centre or the left according to centered. setFullWidth switches to one stretched row with no
 * measuring, and must be set before render to take effect.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class FlowLayout extends BaseViewLayout implements ViewState {

    /**
     * Leaves centered false, so only the mask constructor can turn centring on.
     */
    public FlowLayout(Context context, AppContext2 appContext) {
        super(context, appContext);
        this.rootContainer = new VerticalFocusLayout(this, context);
    }

    public FlowLayout(Context context, AppContext2 appContext, long mask) {
        super(context, appContext);
        this.rootContainer = new VerticalFocusLayout(this, context);
        // Centring is on when any bit of mask is also set in the app context's flags, e.g. flags
        // 0b0110 with mask 0b0100 gives true, while mask 0b1001 gives false.
        if ((appContext.getFlags() & mask) != 0) {
            this.centered = true;
        } else {
            this.centered = false;
        }
    }

    private ViewGroup rootContainer;
    private ViewGroup rowContainer;
    /**
     * Field initializers run after super() but before the rest of the constructor body, so this
     * false does not overwrite the mask constructor's assignment.
     */
    private boolean centered = false;
    private boolean fullWidth = false;

    /**
     * Creates one row and attaches it, through a RelativeLayout wrapper, as the next child of
     * group; the caller stores the returned row as rowContainer so later items land in it. The
     * wrapper params are MATCH_PARENT wide when fullWidth is set and WRAP_CONTENT otherwise, with
     * WRAP_CONTENT height in both cases.
     */
    private ViewGroup addRow(ViewGroup group) {
        LinearLayout row = new LinearLayout(this.context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout wrapper = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams params = fullWidth ? new RelativeLayout.LayoutParams(-1, -2) : new RelativeLayout.LayoutParams(-2, -2);
        if (this.centered) {
            // CENTER_HORIZONTAL puts the row in the middle of the wrapper; the else branch uses
            // ALIGN_PARENT_LEFT.
            params.addRule(14);
        } else {
            params.addRule(9);
        }
        wrapper.addView(row, params);
        attachChild(group, wrapper);
        return row;
    }

    @Override
    public void render(GameStateGroup state) {
        state.beginRender();
        ViewGroup cont = null;
        if (state instanceof AbstractViewComponent) {
            View v = ((AbstractViewComponent) state).getView();
            if (v instanceof ViewGroup) {
                cont = (ViewGroup) v;
            }
        }
        // Items are placed only when the group's own view is a ViewGroup; otherwise nothing is
        // added.
        if (cont != null) {
            // Removing the old children first lets render be called again: each call rebuilds
            // every row from scratch.
            clearChildren(cont);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(-2, -2);
            // An empty group gets no row at all.
            if (state.size() > 0) {
                this.rowContainer = addRow(cont);
                WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
                // Row breaks are judged against the full display width, not the width of the
                // container.
                int screenWidth = wm.getDefaultDisplay().getWidth();
                int rowWidth = 0;
                for (int i = 0; i < state.size(); i++) {
                    GameState item = state.get(i);
                    if (item instanceof GameStateGroup) {
                        GameStateGroup nested = (GameStateGroup) item;
                        // A nested group with an owner is rendered by its own host before its
                        // view, if it has one, is placed in a row here.
                        if (nested.getOwner() != null) {
                            if (nested.getParentHost() != null) nested.getParentHost().render(nested);
                        }
                    }
                    if (item instanceof AbstractViewComponent) {
                        AbstractViewComponent component = (AbstractViewComponent) item;
                        if (component.getView() == null) {
                            continue;
                        }
                        if (!fullWidth) {
                            // A MeasureSpec of 0 is UNSPECIFIED, so the view reports its natural
                            // width; an item that measures 0 wide is not attached at all.
                            component.getView().measure(0, 0);
                            int itemWidth = component.getView().getMeasuredWidth();
                            if (itemWidth > 0) {
                                rowWidth += itemWidth;
                                // With a 1080 px screen and items 600, 600 and 1200 wide: the
                                // first stays in row one (600), the second overflows into a new
                                // row (rowWidth 600), and the third overflows and, being at least
                                // as wide as the screen, gets a row of its own followed by a new
                                // empty row, with rowWidth reset to 0.
                                if (rowWidth > screenWidth) {
                                    if (itemWidth < screenWidth) {
                                        // Start a new row with this item.
                                        this.rowContainer = addRow(cont);
                                        View child = component.getView();
                                        child.setLayoutParams(linearLayoutParams);
                                        attachChild(this.rowContainer, child);
                                        rowWidth = itemWidth;
                                    } else {
                                        // The item fills a row on its own.
                                        this.rowContainer = addRow(cont);
                                        View child = component.getView();
                                        child.setLayoutParams(linearLayoutParams);
                                        attachChild(this.rowContainer, child);
                                        this.rowContainer = addRow(cont);
                                        rowWidth = 0;
                                    }
                                } else {
                                    View child = component.getView();
                                    child.setLayoutParams(linearLayoutParams);
                                    attachChild(this.rowContainer, child);
                                }
                            }
                        } else {
                            // In full-width mode every item goes into the single first row, and a
                            // child that already has LinearLayout params keeps them instead of
                            // being forced to WRAP_CONTENT.
                            View child = component.getView();
                            if (child.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                                child.setLayoutParams(child.getLayoutParams());
                            } else {
                                child.setLayoutParams(linearLayoutParams);
                            }
                            attachChild(this.rowContainer, child);
                        }
                    }
                }
            }
            state.endRender();
        }
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public ViewGroup getContainer() {
        return rootContainer;
    }

    @Override
    public ViewGroup.LayoutParams createDefaultParams() {
        // Children added through this layout default to full width and content height.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }
}
