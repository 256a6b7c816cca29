/*
 * Renders a group state into its own view. It clears the container's children, prepares the group,
 * attaches each child's view and recurses into child groups through their own layouts, then
 * applies the pending selection and calls onLayout. The layout's own container is an
 * AlignedTableRow using TableRow parameters, and it reports itself as not scrollable.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

public class LayoutTreeView extends BaseViewLayout implements ViewState
{
    private AlignedTableRow table;

    public LayoutTreeView(Context ctx, AppContext2 app)
    {
        super(ctx, app);

        table = new AlignedTableRow(this, ctx);
    }


    @Override
    public void render(GameStateGroup state)
    {
        ViewGroup container = null;
        View view;

        // Only a group whose view is a ViewGroup is rendered; any other state is left untouched.
        if (state instanceof AbstractViewComponent && (view = ((AbstractViewComponent) state).getView()) instanceof ViewGroup)
            container = (ViewGroup) view;

        if (container != null)
        {
            clearChildren(container);

            state.prepare();

            if (state.getCount() > 0)
            {
                for (int i = 0; i < state.getCount(); i++)
                {
                    GameState sub = state.getChildAt(i);

                    // A child whose owner is not this group is re-owned before it is attached.
                    if (!state.equals(sub.getOwner()))
                        sub.setOwner(state);

                    if (sub instanceof GameStateGroup)
                    {
                        GameStateGroup dass = (GameStateGroup) sub;
                        BaseViewLayout slot = (BaseViewLayout) dass.getLayout();

                        if (sub instanceof AbstractViewComponent)
                        {
                            AbstractViewComponent da = (AbstractViewComponent) sub;
                            // A child group with no layout is attached with scale 0, not
                            // scrollable and no fallback parameters. Its layout then renders its
                            // own children after its view has been attached.
                            if (da.getView() != null)
                                attachWithScroll(slot == null ? 0 : slot.scale, slot == null ? false : slot.isScrollable(),
                                                 slot == null ? null : slot.getFallbackParams(),
                                                 container, da.getView());
                        }

                        if (slot != null) slot.render(dass);

                    }
                    else if (sub instanceof AbstractViewComponent)
                    {
                        AbstractViewComponent da = (AbstractViewComponent) sub;
                        if (da.getView() != null) attachChild(container, da.getView());
                    }
                }
            }

            applyPendingSelection(state);
            // Runs after every child is attached and before onLayout notifies the group.
            state.setEnabled(false);
            state.onLayout();

        }
    }

    @Override
    public ViewGroup getContainer()
    {
        return table;
    }

    @Override
    public boolean isScrollable()
    {
        return false;
    }

    @Override
    public ViewGroup.LayoutParams createDefaultParams()
    {
        return new TableRow.LayoutParams();
    }

}
