/*
 * Keeps every added item in items and shows, in listModel, the ones that match the search field's
 * text. Each text change runs filter. It clears listModel and re-adds the items in insertion
 * order: always-shown items unconditionally, the others only when matchesFilter accepts them. It
 * then moves the page just past the always-shown block. addItem and setEnabledState feed in new
 * items, and addItem enforces the limit on always-shown items. Event-type 2 and 52 events go
 * through handleEvent, while touch, trackball and raw key callbacks go to MenuKeyHandler.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Vector;

/**
 * FilterableList shows a list of items filtered by the text typed into its
 * search field. Items added as "always exist" are shown whatever the search text.
 */
public class FilterableList extends BaseListPanel implements SceneHost, TextWatcher, InputHandler {
	public Vector items = new Vector(8);
	public Vector alwaysItems = new Vector(4);
    public EditTextField searchField; // user enters search text here
    public Toggleable listModel; // displays the matching items
    /**
     * Upper bound on alwaysItems, enforced by addItem and also passed to createToggleable when
     * listModel is built.
     */
    private int maxAlwaysItems;
    private Vector hiddenItems = new Vector(8);
    
    /**
     * Main constructor, which the shorter constructors delegate to. The search field receives this
     * object, and its inputHandler is set to this list so its input comes back here.
     */
    public FilterableList(String title, String text, int mode, int maxAlwaysItems, int layout, Context context, AppContext2 ctx) {
    	super(mode, context, ctx);
    	this.setLayoutContainer(new LinearItemLayout(
				false,
				context, ctx));
    	this.searchField = new EditTextField(
    			title,
    			text,
    			layout,
    			0,
    			0, 
    			mode,
    			null, 
				false,
				false,
				true,
				-1,
				this,
				context, ctx);
		searchField.inputHandler = this;
		
		this.maxAlwaysItems = maxAlwaysItems;
		this.listModel = ctx.createToggleable(
				mode, 
				1, maxAlwaysItems, 0);
		
    	super.applyStyle(searchField);
    	super.applyStyle((GameState) listModel);
    }

    public FilterableList(String title, String text, int mode, Context context, AppContext2 ctx) {
    	// Defaults the limit to 15 always-shown items.
    	this(title, text, mode, 15, context, ctx);
    }

    public FilterableList(String title, String text, int mode, int maxAlwaysItems, Context context, AppContext2 ctx) {
    	// Defaults the layout argument to 255.
    	this(title, text, mode, maxAlwaysItems, 255, context, ctx);
    }
    
    /**
     * Builds the search field itself with the password, size and height options instead of
     * delegating, then sets up listModel the same way.
     */
    public FilterableList(
    		String title, String description, int maxSendSize, boolean password, int mode, 
    		String text, int maxAlwaysItems, int maxHeight, Context context, AppContext2 ctx) {
    	super(mode, context, ctx);
    	this.setLayoutContainer(new LinearItemLayout(
    			false,
			context, ctx));
		this.searchField = new EditTextField(
				title, 
				description, 
				maxSendSize, 
				password, 
				null, 
				maxHeight, 
				0,
				0,
				mode,
				text,
				false,
				false,
				true,
				-1,
				this,
				1,
				context, ctx);
		this.searchField.inputHandler = this;
		this.maxAlwaysItems = maxAlwaysItems;
		this.listModel = ctx.createToggleable(
				mode, 
				1, maxAlwaysItems, 0);
    	super.applyStyle(searchField);
		super.applyStyle((GameState) listModel);
    }
    
    /**
     * Deletes every occurrence of query by cutting out the first match until none is left, e.g.
     * "<bold>Hi</bold>" with "<bold>" gives "Hi</bold>".
     */
    private String removeAll(String text, String query) {
    	int idx = 0;
    	while((idx = text.indexOf(query)) >= 0) {
    		text = text.substring(0, idx) + text.substring(idx + query.length());
    	}
    	return text;
    }

    public void filter(String query) {
    	// Rebuilds the visible list from scratch, so items that stop matching the query disappear.
    	this.listModel.clear();
    	for(int i = 0; i < this.items.size(); i++) {
    		GameState cs = (GameState)this.items.elementAt(i);
    		// these are always shown
    		if(isAlwaysItem(cs)) {
	    		this.listModel.add(cs);
	    	} else {
	    		if(matchesFilter(cs, query)) {
	    			if(this.listModel.size() != 0 && !this.alwaysItems.isEmpty()) {
	    				this.setIndex(this.alwaysItems.size());
	    			}
    	    		this.listModel.add(cs);
    	    	}
    	    }
    	}
    	// Moves the page past the always-shown block, e.g. 4 always-shown items with 3 columns
    	// gives setIndex(4) and page 1.
    	if(!this.alwaysItems.isEmpty()) {
    		this.setIndex(this.alwaysItems.size());
    	}
    }

    /**
     * Compares upper-cased text, preferring the item's secondary text and falling back to its
     * name. A null text rejects the item, and a null or empty query accepts any item that has
     * text.
     */
    public boolean matchesFilter(GameState item, String query) {
       	String text = ((SettingsView)item).getSecondary();
    	if(text == null || text.length() == 0) {
    		text = ((SettingsView)item).getName();
    	}
    	if(text == null) {
    		return false;
    	}
    	// Strips the bold markup and turns newlines into spaces so that tags and line breaks do
    	// not block a prefix match.
    	text = removeAll(removeAll(text, "<bold>"), "</bold>");
    	text = text.replace('\n', ' ').toUpperCase();
    	if(query == null || query.length() == 0) {
    		return true;
    	}
    	query = query.toUpperCase();
    	if(text.startsWith(query)) {
    		return true;
    	} else {
    		// otherwise try the query against the start of every following word
        	int nextIdx = 0;
        	// Each pass drops everything up to the first space, trims, and retries, e.g. "BIG RED
        	// CAR" with query "RE" fails on "BIG RED CAR" and then matches "RED CAR". A space as
        	// the last character ends the search with false.
        	while(true) {
        		nextIdx = text.indexOf(" ");
        		if(nextIdx == -1) {
        			return false;
        		} else if((nextIdx + 1) < text.length()) {
        			text = text.substring(nextIdx + 1).trim();
    	    		if(text.startsWith(query)) {
    	    			return true;
    		        }
        		} else {
        			break;
        		}
        	}
        	return false;
    	}
    }
    
    /**
     * The limit is checked before the item joins items and alwaysItems, so after the exception it
     * is in neither vector.
     */
    public void addItem(GameState item, boolean isAlwaysExist){
    	if (isAlwaysExist && alwaysItems.size() >= this.maxAlwaysItems) {
    		throw new IllegalArgumentException(
    				"The always exist's items are too many...");
    	}
    	items.addElement(item);    	
    	if (isAlwaysExist) {	    		
    		alwaysItems.addElement(item);
    		this.listModel.add(item);
    	} else {
    		// An ordinary item appears at once only if it matches the current search text;
    		// otherwise it waits in items until a later filter accepts it.
    		if(matchesFilter(item, searchField.getTitle())) {
    			this.listModel.add(item);
    		}
    	}
    	if(item instanceof PopupBubble) {
    		((PopupBubble)item).setMode(
    				PopupBubble.MODE_DOUBLE_FOCUS);
    	}
    	// Repositions the page after the always-shown items, just as filter does.
    	this.setIndex(this.alwaysItems.size());
    }
    
    @Override
    public int getCount() {
    	// Position of the selection within the visible list, or -1 when nothing is selected.
    	return this.getSelected() == null? -1: this.listModel.indexOf((GameState)this.getSelected());
    }
    
    @Override
    public String getTitle() {
    	return this.searchField.getTitle();
    }

	@Override
	public Object getValue() {
		return this.getSelected();
	}

	@Override
	public Object getSelected() {
		return this.listModel.getSelected();
	}

	/** The selected item is the list's payload (SceneHost). */
	public Object getPayload() {
		return this.getSelected();
	}

	/**
	 * For every change of the input, re-display the items filtered w/ the input.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The query is the search field's title. The page is then reset to the first one so the
		// new results are rendered from the start.
		this.filter(this.getTitle());
		((PagedList)this.listModel).page = 0;
		this.listModel.getOwner2().render(this.listModel);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
								  int count, int after) {
	}

	/**
	 * Returns whether the searched for item is one that is in alwaysItems.
	 */
	public boolean isAlwaysItem(GameState cs) {
		// Linear scan using equals, so an equal but distinct object also counts as always-shown.
		for(int j = 0; j < this.alwaysItems.size(); j++) {
			if(cs.equals(this.alwaysItems.elementAt(j))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getSlotWidth(int slot) {
    	// Uses the selected item's width for this slot when it is positive, otherwise the list's
    	// own slotWidths entry.
    	Object field = this.getValue();
        if(field instanceof GameState) {
        	int width = ((GameState)field).getSlotWidth(slot);
        	// the selected item's own width wins if it has one
        	if(width > 0) {
        		return width;
        	}
        }
        return this.slotWidths[slot];
	}

	@Override
	public MenuEntry[] getSlot(int slot) {
    	Object field = this.getValue();
        MenuEntry[] result = null;
        // The selected item's entries are used only when they are non-null and non-empty;
        // otherwise the list's own slots entry is used.
        if(field instanceof GameState && ((result = ((GameState)field).getSlot(slot)) != null) && result.length > 0) {
        	return result;
        }
        return this.slots[slot];
	}

	/**
	 * Adds the item through the task runner, or directly if that fails.
	 */
	@Override
	public void setEnabledState(GameState cs, boolean isAlwaysExist) {
		try {
			// Posts a DeferredAction carrying the item and flag. If posting throws anything, the
			// item is added right away on the calling thread instead.
			UiTaskRunner.getInstance().post(new DeferredAction(this, cs, isAlwaysExist));
		} catch (Throwable t) {
			this.addItem(cs, isAlwaysExist);
		}		
	}

	@Override
	public boolean onBack() {
		return ((PagedList)this.listModel).onBack();
	}

	@Override
	public boolean onSelect() {
		return ((PagedList)this.listModel).onSelect();
	}

	@Override
	public void selectIndex(int index) {
		// Moves the search field's offset, not the list selection.
		this.searchField.setOffset(index);
	}

	@Override
	public void setIndex(int index) {
		// A negative index counts as 0. Only an index above the column count changes the page, to
		// index divided by columns, e.g. 7 with 3 columns gives page 2.
		if(index < 0) {
			index = 0;
		}
		if(index > ((PagedList)this.listModel).columns) {
			((PagedList)this.listModel).page = index / ((PagedList)this.listModel).columns;
			int rem = index - (((PagedList)this.listModel).page * ((PagedList)this.listModel).columns);
		}
	}

	@Override
	public void reset3() {
	}

	@Override
	public Vector getItems() {
		return this.items;
	}

	/**
	 * Clears the list's selected and focused flags first. Type 2 events go to listModel, type 52
	 * events go only to the selected item, and every other type is reported as unhandled.
	 */
	@Override
	public boolean handleEvent(Event event) {
		((PagedList)this.listModel).selected = false;
		((PagedList)this.listModel).focused = false;

		boolean result;
		if(event.getType() == 2) {
	    	int code = event.getCode();
	    	// as in SearchableListView: the left key in style 8, the right key in style 9, also goes to
	    	// the selected item
	    	boolean doUpdate = false;
	    	// The style mode picks which key, compared with the event's count, is also forwarded
	    	// to a selected ValueHolder: the left key in mode 8, the right key in mode 9.
	    	if(8 == ((UiFactory)this.appContext).getStyleMode()) {
	    		if(event.getCount() == this.appContext.getKeyLeft()) {
			    	doUpdate = true;
		    	}
	    	} else if(9 == ((UiFactory)this.appContext).getStyleMode()) {
	    		if(event.getCount() == this.appContext.getKeyRight()) {
			    	doUpdate = true;
	    		}
	    	}
	    	if(doUpdate) {
	    		if(this.getSelected() instanceof ValueHolder) {
	    			((ValueHolder)this.getSelected()).handleEvent(event);
	    		}
	    	}
	    	result = this.listModel.handleEvent(event);
	    	// The back key with empty search text counts as handled, whatever the list returned.
	    	if(code == this.appContext.getBackKey() && this.searchField.getTitle().length() == 0) {
	    		result = true;
	    	}
	    	// After each type 2 event, an owner that is a FormScreen gets reset2.
	    	if (getOwner() instanceof FormScreen) {
				((FormScreen) getOwner()).reset2();
			}
		} else if(event.getType() == 52) {
			// Handled only if the selected item is a GameState and it handles the event itself.
			result = (this.getSelected() instanceof GameState && ((GameState)this.getSelected()).handleEvent(event));
		} else {
			result = false;
		}
	    return result;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Touch, trackball and raw key callbacks are all delegated to the shared MenuKeyHandler,
		// with this list as the target.
		return MenuKeyHandler.getInstance().onHover(this, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return MenuKeyHandler.getInstance().onTouch(this, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return MenuKeyHandler.getInstance().onKeyDown(this, keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return MenuKeyHandler.getInstance().onKeyMultiple(this, keyCode, repeatCount, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return MenuKeyHandler.getInstance().onKeyUp(this, keyCode, event);
	}
}
