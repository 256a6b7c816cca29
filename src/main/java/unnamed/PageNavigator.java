/*
 * Steps through the pages of a root control by slot: slot i is the start of page i, and the extra
 * final slot, equal to the page count, is the end of the last page. current holds the slot. next
 * and previous keep it within 0 to pages.size() if it starts in that range. The getters read
 * titles, offsets, kinds, lengths and first or last items through this same numbering.
 */
package unnamed;

public class PageNavigator {
	
	private MapViewState pages = null;
	
	private DisplayController controller;
	
	private int current;
	
	private AppHost host;
	

	public PageNavigator(DisplayController mc,int current,AppHost host) { 
		super();
		controller = mc;
		this.current = current;
		pages = mc.getRootControl();
		this.host = host;
	}


	
	public MapViewState getPageList(){
		return pages;
	}
	
	public String getPageTitle(int pageIndex){
		return pageIndex < pages.size() ? pages.getEntry(pageIndex).getLabel() : null;
	}
	
	public int getPageTotal(){
		return controller.getCount();
	}
	
	public int getPageStart(int pageIndex){
		// Slot 0 starts at 0; any other slot starts at the previous page's offset, so slot 2
		// returns page 1's getOffset().
		return pageIndex <= 0 ? 0 : pages.getEntry(pageIndex - 1).getOffset();
	}
	
	
	public int getSlotCount(){
		// One more than the page count, to include the end slot.
		return this.pages.size() + 1;
	}
	
	public int getPageHeight(int pageIndex){
		// The page's turn kind; slot 0, the start, has the fixed kind 28.
		return pageIndex <= 0 ? 28 : (int) this.pages.getEntry(pageIndex - 1).getKind();
	}
	
	/**
	 * Length of the page that the slot names (getPageTitle); the final slot has none.
	 */
	public int getDistance(int pageIndex){
		return pageIndex < pages.size() ? this.pages.getEntry(pageIndex).getLength() : 0;
	}
	
	public String getCurrentTitle(){
		return this.getPageTitle(this.current);
	}
	
	public boolean isCurrent( int pageIndex){
		return pageIndex == this.current;
	}
	
	public int getCurrentStart(){
		return getPageStart(current);
	}
	
	public void setCurrent(int current){
		this.current = current;
	}
	
	public int getCurrentHeight(){
		return getPageHeight(current);
	}
	
	public int getCurrent() {
		return current;
	}

	public int getCurrentX() {
		// At the end slot the value comes from the last item of page current-1, read at its last
		// index; at any other slot it comes from item 0 of the current page, read at index 0. A
		// missing page or item gives 0.
		if(current == pages.size()){
			AddressFormListener r = pages.getEntry(current - 1);
			if(r != null){
				PreferenceStore e = r.getItem(r.getCount() - 1);
				if(e != null){
					return e.setHeight(e.getCount() - 1);
				}
			}
		}else{
			AddressFormListener r = pages.getEntry(current);
			if(r != null){
				PreferenceStore e = r.getItem(0);
				if(e != null){
					return e.setHeight(0);
				}
			}
		}
		return 0;
	}


	public int getCurrentY() {
		// Same choice of page and item as getCurrentX, read through setFlags instead.
		if(current == pages.size()){
			AddressFormListener r = pages.getEntry(current - 1);
			if(r != null){
				PreferenceStore e = r.getItem(r.getCount() - 1);
				if(e != null){
					return e.setFlags(e.getCount() - 1);
				}
			}
		}else{
			AddressFormListener r = pages.getEntry(current);
			if(r != null){
				PreferenceStore e = r.getItem(0);
				if(e != null){
					return e.setFlags(0);
				}
			}
		}
		return 0;
	}
	
	public PreferenceStore getCurrentRow(){
		// Slot 0 gives the first item of page 0; any other slot gives the last item of the page
		// before it, or null if that page is missing.
		if(this.current == 0){
			AddressFormListener r = pages.getEntry(0);
			return r.getItem(0);
		}
		AddressFormListener r = pages.getEntry(current - 1);
		if(r != null){
			return r.getItem(r.getCount() - 1);
		}else{
			return null;
		}
	}

	public void next() {
		if(current < pages.size()){
			++this.current;
		}
		
	}

	public void previous() {
		if(current > 0){
			--this.current;
		}
		
	}

	public int getFirstX() {
		// Page 0 is read without a null check, so at least one page must exist.
		AddressFormListener r = pages.getEntry(0);
		PreferenceStore e = r.getItem(0);
		if(e != null){
			return e.setHeight(0);
		}else{
			return 0;
		}
	}
	
	
	public int getFirstY() {
		AddressFormListener r = pages.getEntry(0);
		PreferenceStore e = r.getItem(0);
		if(e != null){
			return e.setFlags(0);
		}else{
			return 0;
		}
	}
	
	public int getLastX() {
		AddressFormListener r = pages.getEntry(this.pages.size() - 1);
		if(r != null){
			PreferenceStore e = r.getItem(r.getCount() - 1);
			if(e != null){
				return e.setHeight(e.getCount() - 1);
			}
		}
		return 0;
	}


	public int getLastY() {
		AddressFormListener r = pages.getEntry(this.pages.size() - 1);
		if(r != null){
			PreferenceStore e = r.getItem(r.getCount() - 1);
			if(e != null){
				return e.setFlags(e.getCount() - 1);
			}
		}
		return 0;
	}
	
}
