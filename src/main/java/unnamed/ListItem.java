/*
 * A single-row PagedGrid that passes events to its selected child and reports selection through an
 * ActionHandler. Digit keys pick a child on the current page. The select key turns the cursor into
 * an event aimed at this item. onSelect and canSwipe ask the handler with code 64 when the grid
 * itself does not take the action. setIndex keeps the index at or below the last child.
 */
package unnamed;

import android.content.Context;

public class ListItem extends PagedGrid {

	private ActionHandler selector;
	private boolean selectable ;
	/** The last size the list was given (ScrollableList keeps it as currentSize). */
	private int value;
	
	
	public ListItem(int hSizeColumns, ActionHandler actionHandler,boolean selection, Context context,
			AppContext2 parent) {
		super(hSizeColumns, 1, 10, 0, context, parent);
		selectable = true;
		selector = actionHandler;
		selectable = selection;
	}
	
	@Override
	public void removeItemFor(TextCursor textcursor)
	{
			if(selectable)
			{
				// Only key codes from num0 to num9 inclusive are handled; the rest return at once.
				if (textcursor.getCount() < AppContext.getNum0Key() || textcursor.getCount() > AppContext.getNum9Key())
				{
					return;
				}else
				{
					
					// Digit d picks the child at page*columns + d - 1, e.g. page 2 with 4 columns
					// and key 3 gives index 10. Key 0 gives page*columns - 1, the last child of
					// the previous page.
					int currIdx = textcursor.getCount() - AppContext.getNum0Key();
					
					int rightLimit = page * columns + columns - 1;
					int leftLimit = page * columns;
		
					GameState item = getChild(leftLimit+currIdx-1);
					
					if (item != null){
						if(selector.isValidPair(item.getItemIndex() , 1))
						{
						}
					}
					
				}
			}
	}
	
	@Override
	public boolean handleEvent(
			TextCursor textcursor) {
		boolean flag = false;
		GameState welement = getSelectedItem();
		if (welement != null)
		{
			flag = welement.handleEvent(textcursor);
		}
		// The child handles the cursor first. Then a cursor with width 2 and the select key as
		// height is aimed at this item, carries its index and gets width 54. The returned flag
		// still comes only from the child.
		if (2 == textcursor.getWidth() && AppContext.selectKey() == textcursor.getHeight())
		{
			textcursor.setTarget(this);
			textcursor.setCount(getItemIndex());
			textcursor.setWidth(54);
		}
		return flag;
	}

	@Override
	public void setIndex(int index)
	{
		// Any index at or past the end becomes getCount() - 1, which is -1 for an empty grid.
		// Negative indexes pass through unchanged.
		if (index < getCount())
		{
			super.setIndex(index);
		} else
		{
			super.setIndex(getCount() - 1);
		}
	}

	@Override
	public void onSizeChanged(int value)
	{
		this.value = value;
	}

	@Override
	public boolean onSelect()
	{
		// When the grid accepts the selection, the owner also selects this row, found through its
		// position in the owner.
		if(super.onSelect())
		{
			getOwner().select(getOwner().indexOf(this));
			return true;
		}
		
		// Falls back to the handler only when the grid declined, the item is selectable and a
		// handler was given.
		if (isSelectable()&& selector!= null) {
			return selector.isValidPair(id, 64);
		}
		return false;		
	}

	@Override
	public boolean canSwipe()
	{
		if(super.canSwipe())
		{
			getOwner().select(getOwner().indexOf(this));
			return true;
		}
		
		// only the last item may be selected here
		if (isSelectable()&& getSelectedIndex()==(getCount()-1)&& selector != null) {
			return selector.isValidPair(id, 64);
		}
	
		return false;
	}	
}
