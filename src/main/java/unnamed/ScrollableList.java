/*
 * A paged list that forwards commands to the selected item and turns a select-key press into a
 * width-54 event naming itself and its index. setIndex clamps to the last item. Selecting or
 * swiping moves the owner's selection to this list when the base class accepts; otherwise it asks
 * the callback's isValidPair with code 64.
 */
package unnamed;

import android.content.Context;

public class ScrollableList extends PagedList {

	private ActionHandler callback;
	private boolean autoAdvance = true;
	private int currentSize;
	
	public ScrollableList(int size, ActionHandler callback,
			boolean autoAdvance, Context context, AppContext2 ctx) {
		super(size, 1, 10, 1, false, context, ctx);
		
		this.callback = callback;
		this.autoAdvance = autoAdvance;
	}
	
	public void removeItemFor(TextCursor e) {
		if(autoAdvance && e.getCode() >= AppContext.getNum0Key() && e.getCode() <= AppContext.getNum9Key()) {
			int m = e.getCode() - AppContext.getNum0Key();
			int index = page * pageSize;
			int min = index + (pageSize  - 1);
			
			GameState g = getItem(index + m - 1);
			if(g != null && callback.isValidPair(g.getItemIndex(), 1)) {
				
			}
		}
	}
	
	public boolean onCommand(TextCursor e) {
		boolean result = false;
		GameState g = getSelectedItem();
		if(g != null) {
			result = g.handleEvent(e);
		}
		
		// Runs after the item has seen the event, so later handlers get the rewritten event while
		// the item saw the original select key.
		if(2 == e.getWidth() && AppContext.getSelectKey() == e.getHeight()) {
			e.setTarget(this);
			e.setCount(getItemIndex());
			e.setWidth(54);
		}
		
		return result;
	}
	
	/**
	 * Indices past the end go to the last item; with zero items this passes -1.
	 */
	public void setIndex(int index) {
		if(index < getItemCount())
			super.setIndex(index);
		else
			super.setIndex(getItemCount() - 1);
	}
	
	public void onSizeChanged(int l) {
		currentSize = l;
	}
	
	public boolean onSelect() {
		if(super.onSelect()) {
			getOwner().select(getOwner().indexOf(this));
			return true;
		}
		else if(isSelectable() && callback != null) {
			return callback.isValidPair(getSelectedIndex(), 64);
		}
		
		return false;
	}
	
	public boolean canSwipe() {
		if(super.canSwipe()) {
			getOwner().select(getOwner().indexOf(this));
			return true;
		}
		else if(isSelectable() && getSelectedIndex() == getItemCount() - 1 && callback != null) {
			return callback.isValidPair(getSelectedIndex(), 64);
		}
		
		return false;
	}
}
