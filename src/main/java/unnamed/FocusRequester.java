/*
 * Invalidation task that, when run, moves focus to the child of a component group at a fixed
 * index.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class FocusRequester implements Invalidatable
{
	public final ComponentGroup group;
	public final int childIndex;
	
	public FocusRequester(ComponentGroup _group, int index)
	{
		this.group = _group;
		this.childIndex = index;
	}
	
	@Override
	public void run()
	{
		GameState child = group.getChild(childIndex);
		if(child instanceof AbstractViewComponent)
		{
			AbstractViewComponent viewWrapper = (AbstractViewComponent)child;
			View view = viewWrapper.getView();
			// A plain focusable view takes focus directly. A ViewGroup is asked to pass focus down
			// to a descendant. A null or non-focusable plain view gets nothing.
			if(view != null && !(view instanceof ViewGroup) && view.isFocusable())
			{
				viewWrapper.getView().requestFocus();
			}
			else if(view instanceof ViewGroup)
			{
				viewWrapper.getView().requestFocus(View.FOCUS_DOWN);
			}
		}
		else 
		{
			// A child that is not a view component has no Android view, so the group's own focus
			// index records the choice instead.
			group.focusIndex = childIndex;
		}
	}
}
