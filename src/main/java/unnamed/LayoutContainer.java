package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Slot that lays its children out in a GravityLayout instead of scrolling; render rebuilds every
 * child view from the given navigation state.
 */
public class LayoutContainer extends BaseViewLayout
{
    private GravityLayout viewGroup;
    
    private GameStateGroup contents;
    
    public LayoutContainer(Context context, AppContext2 host)
    {
        super(context, host);
        
        viewGroup = new GravityLayout(this, context);
    }

    @Override
    public ViewGroup getContainer() {
        return this.viewGroup;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public ViewGroup.LayoutParams createDefaultParams() {
        // The params ask for the full width and the child's own height; GravityLayout measures
        // each child itself, at most as wide as its row has left.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return params;
    }
    
    @Override
    public void render(GameStateGroup newContents) {
        // A null argument keeps the previous contents and views.
        if(newContents != null)
        {
            contents = newContents;
            
            contents.beginLayout();
            // All views are removed before re-adding, so repeated renders do not duplicate
            // children.
            clearChildren(viewGroup);        
            
            for(int i = 0; i < newContents.getChildCount2(); i++) {
                GameState item = newContents.getChild(i);
                if(item instanceof GameStateGroup) {
                    GameStateGroup group = (GameStateGroup)item;
                    // Nested groups with a host are announced to it before their own view, if any,
                    // is added here.
                    if(group.getParentHost() != null) {
                        group.getParentHost().render(group);
                    }
                }
                
                if(item instanceof AbstractViewComponent) {
                    View view = ((AbstractViewComponent)item).getView();                    
                    viewGroup.addView(view, createDefaultParams());
                }
            }
            contents.endLayout();
        }
    }    
    
    /**
     * Returns the first child whose view is this exact instance, or null when contents is unset or
     * nothing matches.
     */
    private GameState findItemForView(View view)
    {
        GameState item = null;
        for(int i = 0; contents != null && i < contents.getChildCount2(); i++)
        {
            GameState child = contents.getChild(i);
            if(child instanceof AbstractViewComponent && ((AbstractViewComponent)child).getView() == view)
            {
                item = child;
                break;
            }            
        }
        return item;
    }

    // For GravityLayout, which places the views of this container.
    static GameState findItemForView(LayoutContainer container, View view) {
        return container.findItemForView(view);
    }
}
