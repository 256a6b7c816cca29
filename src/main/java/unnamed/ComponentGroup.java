/*
 * Keeps an ordered Vector of GameState children and acts as their group. Colour, border and
 * expansion settings are pushed down to the children, and painting and enabled-reset recurse
 * through them. Events go to the focused child, and unhandled ones bubble up the parent chain. The
 * Android view is not owned here but borrowed from the host set by setOwner, which must be a
 * BaseViewLayout. Adding or removing a child asks that host to render the group again.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;

import java.util.Vector;

public abstract class ComponentGroup extends AbstractViewComponent implements GameStateGroup
{
    private boolean enabledFlag = true;

    /**
     * Stored by handleEvent(ExtendedListener) and returned by getTooltip; it reaches the view only
     * when it is also a LayoutAnimationController.
     */
    public ExtendedListener layoutAnimation;
    private boolean childrenAttached;
    /**
     * Focus manager set directly on this group; while it is null, getFocusManager asks the owner
     * instead.
     */
    private TextMetrics layoutParams;
    public boolean visibleFlag = true;
    public int focusIndex;
    /**
     * Host that supplies the view and re-renders the group; null until setOwner is called.
     */
    public ViewState parentHost;

    public Vector children = new Vector();

    public ComponentGroup(int paramInt, Context paramContext, AppContext2 host){
        super(paramInt, paramContext, host);
    }

    @Override
    public int size()
    {
        return (this.children == null) ? 0 : this.children.size();
    }

    @Override
    public GameState getItem(int paramInt)
    {
        // An index outside 0..size-1 yields null instead of the exception Vector would throw.
        if ((paramInt >= 0) && (paramInt < this.children.size()))
            return (GameState)this.children.elementAt(paramInt);
        return null;
    }

    @Override
    public void setBorderColors(int paramInt1, int paramInt2)
    {
        super.setBorderColors(paramInt1, paramInt2);
        for (int i = 0; i < getChildCount2(); ++i)
            getChild(i).setBorderColors(paramInt1, paramInt2);
    }

    @Override
    public void setFocusManager(TextMetrics paramLayoutParams)
    {
        this.layoutParams = paramLayoutParams;
    }

    @Override
    public void handleEvent(ExtendedListener paramLayoutAnimation)
    {
        this.layoutAnimation = paramLayoutAnimation;
        // Without a ViewGroup view, or with a listener that is not a controller, the value is only
        // stored.
        if (((getView() instanceof ViewGroup )) && ((this.layoutAnimation instanceof LayoutAnimationController)))
            ((ViewGroup )getView()).setLayoutAnimation((LayoutAnimationController)this.layoutAnimation);
    }

    @Override
    public void setOwner(ViewState host)
    {
        this.parentHost = host;
    }

    /**
     * Walks nested ComponentGroup children depth first, skipping all others, and hands the same
     * paint object down unchanged.
     */
    public void propagateState(RenderSink paramPaint)
    {
        for (int i = 0; i < this.children.size(); ++i)
        {
            if (!(this.children.elementAt(i) instanceof ComponentGroup )){
                continue;
            }
            ComponentGroup localDialogGroup = (ComponentGroup)this.children.elementAt(i);
            localDialogGroup.propagateState(paramPaint);
        }
    }

    @Override
    public void onPaint(RenderSink paint,boolean flag)
    {
        if ((this.children != null) && (!(this.children).isEmpty()))
        {
            for (int i = 0; i < this.children.size(); ++i)
            {
                if (!(this.children.elementAt(i) instanceof GameState)){
                    continue;
                }
                GameState localGameState = (GameState)this.children.elementAt(i);
                localGameState.onPaint( paint, flag);
            }
        }
    }

    @Override
    public void addItem(GameState paramGameState)
    {
        // Owner and parent component are set before the child is added, so the re-render triggered
        // next sees a fully linked child.
        paramGameState.setOwner(this);
        paramGameState.setParentComponent(getParentComponent());
        this.children.addElement(paramGameState);
        notifyHostChanged();
    }

    @Override
    public boolean handleEvent(TextCursor paramCommand)
    {
        GameState localGameState = getFocusedChild2();
        if (localGameState == null)
            return false;
        // The command counts as handled when the focused child handles it, or when its width is 52
        // even if the child declines. With no focused child it is never handled.
        if ((!localGameState.handleEvent(paramCommand)) && 
                (paramCommand.getWidth() != 52))
            return false;
        return true;
    }

    public void notifyHostChanged()
    {
        // Re-renders only when the view exists and already holds child views, and only through an
        // owner. The cast assumes the view is a ViewGroup.
        if ((getView() == null) || (((ViewGroup )getView()).getChildCount() <= 0))
            return;
        ViewState container = getOwner2();
        if (container == null)
            return;
        container.render(this);
    }

    @Override
    public int indexOfItem(GameState paramGameState)
    {
        return this.children.indexOf(paramGameState);
    }

    @Override
    public GameState getSelectedItem() {
        if ((getView() instanceof ViewGroup )) {
            View currentView;
            // descend to the innermost focused view
            for ( currentView = ((ViewGroup )getView()).getFocusedChild();
                (currentView instanceof ViewGroup ) &&
                (((ViewGroup )currentView).getFocusedChild() != null);
                    currentView = ((ViewGroup )currentView).getFocusedChild()){
                ;
            }
            GameState localDialogGroup2;
            // The deepest focused view maps to a GameState only when it is a Snapshotter;
            // otherwise there is no selection.
            if ((currentView instanceof Snapshotter))
                localDialogGroup2 = ((Snapshotter)currentView).getSnapshot();
            else
                localDialogGroup2 = null;
            if (localDialogGroup2 == null)
                return localDialogGroup2;
            // climb up to the direct child of this group
            while (true) {
                // Example: focus inside grandchild G, owned by child C, which is owned by this
                // group, returns C. If the climb runs off the top without meeting this group, null
                // is returned.
                if (equals(localDialogGroup2.getOwner()))
                    return localDialogGroup2;
                localDialogGroup2=localDialogGroup2.getOwner();
                if (localDialogGroup2 == null){
                    break;
                }
            }
            return localDialogGroup2;
        }
        return null;
    }

    @Override
    public void removeItem(int paramInt)
    {
        this.children.removeElementAt(paramInt);
        notifyHostChanged();
    }

    @Override
    public void setValid(boolean paramBoolean)
    {
        this.enabledFlag = paramBoolean;
        // Only enabling is forwarded to the owner; disabling leaves the owner as it is.
        if ((this.enabledFlag) && (this.owner != null))
            this.owner.setEnabledFlag(true);
    }

    @Override
    public boolean onEventUnhandled(TextCursor paramCommand)
    {
        // Passes the command to the parent component, which, when it is a ComponentGroup, passes
        // it on again. With no parent the command is unhandled.
        if (getParentComponent() != null)
            return getParentComponent().onEventUnhandled(paramCommand);
        return false;
    }

    @Override
    public View getView() {
        // Without a parent host there is no view. The host must be a BaseViewLayout or the cast throws.
        if (this.parentHost == null)
            return null;
        return ((BaseViewLayout)this.parentHost).getContainer();
    }

    @Override
    public int getSelectedIndex()
    {
        return this.children.indexOf(getFocusedChild2());
    }

    @Override
    public void select(int paramInt)
    {
        Object localObject = null;
        try
        {
            // Focus is normally requested later on the UI thread through a FocusRequester. If
            // posting throws, focus is set right away below.
            UiTaskRunner.get().post(new FocusRequester(this,paramInt));
        }
        catch (Throwable ex)
        {
        	GameState child = getChild(paramInt);
        	
            if (child instanceof AbstractViewComponent)
            {
            	View localView = null;                 
            	localObject = (AbstractViewComponent)child;                
            	localView = ((AbstractViewComponent)localObject).getView();
                
                // A plain view is focused only when it is focusable. A ViewGroup gets requestFocus
                // with FOCUS_DOWN so it can hand focus to a descendant. A null view is left alone,
                // and a child with no view only has its index recorded.
                if (localView != null &&  (!(localView instanceof ViewGroup )) && (localView).isFocusable()){                                
                    ((AbstractViewComponent)localObject).getView().requestFocus();
                }
                else if (localView instanceof ViewGroup ){
                     
                    ((AbstractViewComponent)localObject).getView().requestFocus(View.FOCUS_DOWN);
                }
            }
            else
            {
               focusIndex = paramInt;
            }
        }
    }

    @Override
    public void setColors(int paramInt1, int paramInt2)
    {
        super.setColors(paramInt1, paramInt2);
        for (int i = 0; i < getChildCount2(); ++i){
            getChild(i).setColors(paramInt1, paramInt2);
        }
    }

    @Override
    public void setWrapping(boolean paramBoolean)
    {
        this.childrenAttached = paramBoolean;
    }

    @Override
    public ViewState getOwner2()
    {
        return this.parentHost;
    }

    @Override
    public void setExpanded(boolean paramBoolean)
    {
        super.setExpanded(paramBoolean);
        for (int i = 0; i < getChildCount2(); ++i)
            getChild(i).setExpanded(paramBoolean);
    }

    @Override
    public void onReset()
    {
    }

    /** Redraws the group's view, from any thread. */
    @Override
    public void invalidate()
    {
        View view = getView();
        if (view != null)
            view.postInvalidate();
    }

    @Override
    public TextMetrics getFocusManager()
    {
        if (this.layoutParams != null)
            return this.layoutParams;
        if (this.owner != null)
            return this.owner.getFocusManager();
        return null;
    }

    @Override
    public void setPreferredHeight(int margin)
    {
        // Preferred height and minimum size map onto the top and left margins, not onto any size.
        this.setMarginTop(margin);
    }

    @Override
    public void setMinimumSize(int margin)
    {
        this.setMarginLeft(margin);
    }

    @Override
    public boolean isWrapping()
    {
        return this.childrenAttached;
    }

    @Override
    public void resetEnabled()
    {
        this.enabledFlag = true;
        // Only children that are groups are reset, recursively; other children keep their state.
        for (int i = 0; i < getChildCount2(); ++i)
        {
            GameState localGameState = getChild(i);
            if ((localGameState instanceof GameStateGroup ))
                ((GameStateGroup )localGameState).resetEnabled();
        }
    }

    @Override
    public int getSlotWidth(int paramInt)
    {
        int i;
        GameState localGameState = getFocusedChild2();
        // A focused child other than this group itself supplies the width when it reports a
        // positive one. Otherwise the group's own slotWidths entry is used, so paramInt must index
        // that array. Example: the child returns 0 for slot 1, so slotWidths[1] is returned.
        if ((localGameState != null) && (!(equals(localGameState))))
        {
            i = localGameState.getSlotWidth(paramInt);
            if (i > 0)
                return i;
        }
        i = this.slotWidths[paramInt];
        return i;
    }

    @Override
    public void clearItems()
    {
        // Child views are detached before the vector is emptied. Unlike removeItem, this does not
        // ask the host to render again.
        if ((getView() instanceof ViewGroup ))
            ((ViewGroup )getView()).removeAllViews();
        this.children.removeAllElements();
    }

    @Override
    public ExtendedListener getTooltip()
    {
        return this.layoutAnimation;
    }
}
