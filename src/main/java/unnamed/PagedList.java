/*
 * A paged list. addItem only stores items in a backing Vector, and prepare rebuilds the displayed
 * children for the current page through the parent's addItem. The page size is the column count,
 * and pageCount rounds up. A page after the first opens with a summary row. A page with more pages
 * after it ends with a status row; the last page instead ends with a load-more button when that
 * option is on. Key events go to the selected item first, then to page navigation.
 */
package unnamed;

import android.content.Context;

import java.util.Vector;

public class PagedList extends PagedGrid {
	
	private TextMetrics pageLabel;	
	private Vector items = new Vector();
	/**
	 * When true, the last page ends with a load-more button.
	 */
	private boolean showLastPage = false;

	public PagedList(int anID,int itemCount, int pageRows, int pageColumns,
			boolean showLast, Context aContext,
			AppContext2 aFactory) {
		super(anID,itemCount, pageRows, pageColumns, aContext, aFactory);
		setLayoutContainer(new LinearItemLayout(aContext,aFactory));
		showLastPage = showLast;
		pageLabel = aFactory.getFont(4);
	}

	private void showPageSummary(){
		DataStore strings = factory.getStrings();
		StringSource stringSourceFormatter = factory.getUnitSettings();
		// The page line gets the 1-based page number and the page count as arguments; on page 1 of
		// 3 pages these are "2" and "3".
		String title = stringSourceFormatter.formatWithArgs(strings.getString(2131),new String[]{"" + getColumns()});
		String page = stringSourceFormatter.formatWithArgs(strings.getString(2132),
				new String[]{"" + (this.page + 1),"" + pageCount()});
		WidgetFactory widgetFactory = (WidgetFactory) factory;
		// The widget made for kind 1 must be a SettingsView, or the cast below throws.
		GameState item = widgetFactory.createWidget(null,1);
		((SettingsView)item).setText(title + "\n" + page,true);
		super.addItem(item);
	}
	private void showLoadMore(){
		WidgetFactory widgetFactory = (WidgetFactory) factory;
		GameState button = widgetFactory.createWidget(factory.getStrings().getString(2129),3);
		button.setGravity(factory.getAlignMask() | factory.getEdgeMask());
		super.addItem(button);
	}
	private void showPagingStatus(){
		// Counts the items after the current page, but shows at most one page's
		// worth. Example: 3 pages of 3 on page 0 gives 6 hidden, shown as 3.
		int hiddenItems = items.size() - (page + 1) * getColumns();
		String title = factory.getUnitSettings().formatWithArgs(factory.getStrings().getString(2130),new String[]{(hiddenItems >= getColumns() ? "" + getColumns() :
		           "" + hiddenItems)});
		String page = factory.getUnitSettings().formatWithArgs(factory.getStrings().getString(2132),
				new String[]{"" + (this.page + 1),"" + pageCount()});
		
		WidgetFactory widgetFactory = (WidgetFactory) factory;
		GameState item = widgetFactory.createWidget(null,2);
		((SettingsView)item).setText(title + "\n" + page,true);
		
		item.setGravity(factory.getAlignMask() | factory.getEdgeMask());
		super.addItem(item);
	}
	@Override
	public int pageCount(){
		// Rounds up: 7 items with 3 columns gives 7 / 3 = 2, and 2 * 3 = 6 < 7, so 3 pages; an
		// empty list gives 0.
		int totalPages = items.size() / columns;
		return ((totalPages * columns < items.size()) ? totalPages + 1 : totalPages);
	}
	@Override
	public boolean isCheckable(){
		return false;
	}
	@Override
	public void goNext() {
		// goNext steps the page down through decrementPage; during a key repeat it then selects
		// the last slot of the new page, which is 5 for page 1 with 3 columns.
		decrementPage();
		focused = false;
		selected = true;
		getOwner2().render(this);
		if(((MenuKeyHandler) MenuKeyHandler.getInstance()).isRepeatPending()){
			setSelectedIndex((page + 1 )* columns - 1);
		}
	}
	@Override
	public void goPrevious() {
		// goPrevious steps the page up; during a key repeat it selects the first item of the new
		// page, page * columns, which setSelectedIndex moves past the summary row.
		incrementPage();
		focused = true;
		selected = false;
		getOwner2().render(this);
		if(((MenuKeyHandler) MenuKeyHandler.getInstance()).isRepeatPending()){
			setSelectedIndex(page * columns);
		}
	}

	
	@Override
	public boolean moveSelection() {
		// Only a selected FormScreen with a handler takes part, receiving a synthesized key-right
		// event of type 2; anything else returns false.
		GameState item = getSelectedItem();
		if(item instanceof FormScreen){
			TextCursor evt = 
			factory.createEvent(2, 0, 
					factory.getKeyRight(), (FormScreen)item);
			if(((FormScreen)item).getHandler() != null){
				return ((FormScreen)item).getHandler().handleEvent(evt);
			}
			else return false;
		}
		else return false;
	}
	public boolean hasPrevious(){
		return page > 0;
	}
	public boolean hasNext(){
		return page < pageCount() - 1;
	}
	
	
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}
	
	public boolean isLastPageShown() {
		return showLastPage && (page == (pageCount()-1));
	}
	
	@Override
	public void addItem(GameState item) {
		// Stores only into the backing list; nothing shows until prepare runs again.
		items.add(item);
	}
	
	@Override
	public boolean handleEvent(TextCursor anEvent) {
		GameState item = getSelectedItem();
		boolean result = false;
		if(item != null){
			result = item.handleEvent(anEvent);
		}
		
		if(!result){// not handled by the focused item, try page control
			// Page actions on type 54 events return true at once; every other path, including
			// events the item handled, returns the superclass result.
			if( anEvent.getType() == 54){
				switch(anEvent.getAction()){
					case 1:{
						goNext();
						return true;
					}
					case 2:{
						goPrevious();
						return true;
					}
					case 3:{
						moveSelection();
						return true;
					}
					default:
					break;
				}
			}
		}
		return super.handleEvent(anEvent);
	}
	
	@Override
	public int getSelectedIndex()
	{
		// For a SceneHost selection, the index is that item's own getCount.
		if(getSelectedItem() instanceof SceneHost){
			return ((SceneHost)getSelectedItem()).getCount();
		}
		return super.getSelectedIndex();
	}
	
	@Override
	public void prepare(){
		// Only the displayed children are cleared here; the backing items stay, unlike clearItems,
		// which empties both.
		super.clearItems();
		int itemCount = getItemCount();
		int pages = pageCount();
		int start = 0;
		int end = 0;
		// Nothing is shown for an empty list or a page outside 0 to pages - 1.
		boolean emptyPage = itemCount == 0 || getPage() < 0 || getPage() + 1 > pages;
		if(!emptyPage){
			start = getPage() * getColumns();
			end = (getPage() + 1) * getColumns();
			// end is clamped to the item count. Example: 7 items, 3 columns, page 2 give start 6
			// and end 7, so the page shows a summary row, one item, then load-more if showLast is
			// set.
			end = ( end >= itemCount ? itemCount : end );
			//paging information
			if(hasPrevious()){
				showPageSummary();
			}
			//page item
			for(int i = start ; i<end ;i++){
				GameState item = (GameState)items.get(i);
				// Items that are not AbstractViewComponent are skipped here but still count toward
				// pages.
				if(item instanceof AbstractViewComponent){
					super.addItem(item);
				}
			}
			//paging status
			boolean hasNext = hasNext();
			if(hasNext){
				showPagingStatus();
			}
			else if(isLastPageShown()){
				showLoadMore();
			}
			
		}
	}
	/**
	 * On page 0 the index is used as given; on later pages only its position within the page
	 * counts. Example: with 3 columns, index 5 becomes 5 % 3 + 1 = 3.
	 */
	@Override
	public void setSelectedIndex(int itemIndex) {
		//pages after the first start with a summary item, so shift the index past it.
		super.select(hasPrevious() ? (itemIndex  % columns) + 1 : itemIndex);
	}
	
	@Override
	public boolean onSelect() {
		return false;
	}
	
	@Override
	public boolean canSwipe() {
		return false;
	}
	
	@Override
	public boolean onBack() {
		return false;
	}
	
	@Override
	public void clearItems() {
		super.clearItems();
		if (items != null) {
			items.removeAllElements();
		}
	}
	
	@Override
	public int getCount() {
		// The index of the selected item within the full backing list, or -1 when it is not there.
		return items == null ? -1 : items.indexOf(getSelectedItem());
	}
	
}
