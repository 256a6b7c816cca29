package unnamed;

import java.util.Stack;
import java.util.Vector;

/**
 * Controls the POI search screens.
 */
public class PoiSearchPage extends AbstractScreenController implements PageLoader, InputEventHandler,
		Transmitter, CellEditor, Callback {
	/** Module name. */
	public static String moduleName = "PoiSearchModule53";
	/** Results as they were before filters were merged in */
	private Vector items;
	/** True if the search is closed when it completes or fails */
	private boolean resetOnError;
	/** Results shown on the results screen */
	private Vector pageItems;
	/** Result limit reported by the last response */
	private int maxPages;
	/** Set once the result count has been recorded */
	private boolean searchLimm;
	/** Location given when the search was started */
	private Message location;
	
	/** Search type the page was opened with (1, 2: at a location; 4, 7: by list; 6: one shot) */
	private int type;
	/** True if the search has to wait for the map renderer */
	private boolean httpConnectionList;
	/** Notified when the search has to wait for the map renderer */
	private EventHandler pendingCallback;
	/** Queued search query */
	private String pendingQuery;
	/** Queued result count for search query */
	private int finderId;
	/** Queued filter for search query */
	private DataStream pendingFilter;
	/** True if the search sources screen is in map mode */
	private boolean showMap;
	
	/** Selected offset within the current result page */
	public int pageOffset;
	/** Index of the first result on the current page */
	public int pageBase;
	/** Offset used for the next page of results, -1 before the first page */
	private int currentPage;
	/** Starting index for search query */
	private int stateName;
	/** Vector of POI objects */
	private Vector resultCount;
	/** Total number of results reported by the last response */
	private int totalCount2;
	/** Set when the query should be stored in recent searches */
	private boolean firebaseAuth;
	/** Selected result item */
	private PlaceItem selectedItem;
	/** Position used when the search starts */
    private PlaybackState[] list;
    /** Category path or title of the current query */
    private String lastQuery;
    /** Location the search runs at */
    private Message currentLocation;
    /** Category id of the current query, -1 if none */
    private int requestId;

	/** POI objects of the last response */
	private Vector filterResults = null;
	/** Set to true if filters should be displayed in results */
	public boolean hasFilters = false;
	/** List of search option filter objects */
	private Vector filters = new Vector();
	/** Set to true if the selected category uses compact result pages */
	public boolean compact = false;
	/** Selected POI object */
	private SerializableData selectedPoi = null;
	/** User may back through history of filter and query changes */
	private Stack history3 = new Stack();
	
	/** Search mode derived from the location status, 7 to search at the map position */
	private int moduleMask = 0;
	/** Search query */
	private String query = "";
	/** Selected results tab */
	private int tabIndex = 4;
	/** Tab selected before the last tab change */
	private int previousTab = 4;
	/** Set to true if tab has been changed */
	private boolean tabChanged = false;
	/** Allows the next page of results to be loaded */
	private boolean maxResults = true;
	/** Set to true when the last response contained results */
	private boolean firebaseConnection = false;
	/** Set when the query was taken from recent searches */
	private boolean firebaseTimeout = false;
	/** Set when a query was submitted from the search sources screen */
	private boolean querySubmitted = false;
	/** Item indexes of the selected category nodes */
	private Vector pageHistory = new Vector();
	/** Set to true if the search runs at the given location */
	private boolean searchAtLocation = false;
	private boolean firebaseLocked = false;
	
	private RecordStore store;

	public ServerHost callback;

	/** Controller for map focus */
	private LayerOptions navigator;
	
	private SearchResultsPanel resultsHelper;

	/**
	 * Creates search page.
	 */
	public PoiSearchPage(AppHost app, RecordStore store,
			LayerOptions navigator, ServerHost callback) {
		super(app);
		this.store = store;
		this.callback = callback;
		this.navigator = navigator;
		resultsHelper = new SearchResultsPanel(app, this, this);
	}

	/**
	 * Starts a request for the given POI.
	 */
	private void showMapScene(SerializableData poi) {
		firebaseConnection = false;
		app.getScaleBar().createItemMeasurer(app, callback, this).measureFrame(poi);
	}

	/**
	 * Perform search query.
	 *
	 * @param query search text query
	 * @param count number of results to request
	 * @param homeCoords search filter, may be null
	 */
	private void performSearch(String query, int count, DataStream homeCoords) {
		LayoutContext request = app.getScaleBar().createItemMeasurer(app, callback, this);
		Controller zoom = app.getZoomControl();
		Surface renderer = zoom.getRenderer();
		
		// The search runs now unless all of these hold: the type is 4 or 7, the zoom control is
		// not ready, no wait was flagged at start, and a callback was given. In that case the
		// arguments are queued and onAction sends them later with the map viewport.
		if((type != 4 && type != 7) || zoom.isReady() || httpConnectionList || pendingCallback == null) {
			if(zoom.isReady() && renderer != null) {
				// search around the map view
				if(homeCoords != null) {
					// The limit from the last response is used only after the first page
					// (stateName > 0); otherwise the fixed default is sent. clearHistory sets
					// maxPages back to 0.
					int limit = maxPages > 0 && stateName > 0 ? maxPages : 7230;
					request.measureTextWithStyle(query, count, renderer, homeCoords, getRequestId(), limit, moduleMask, stateName, 5, compact, getTabIndex(), resetOnError);
				} else {
					int limit = maxPages > 0 && stateName > 0 ? maxPages : 7230;
					request.measureText(query, count, renderer, getRequestId(), limit, moduleMask, stateName, 5, compact, getTabIndex(), resetOnError);
				}
			} else if(searchAtLocation) {
				int limit;
				if(maxPages > 0 && stateName > 0) {
					limit = maxPages;
				} else {
					limit = 7230;
				}
				// search at the first point of the current route if there is one
				Surface surface = app.getSurfaceFactory().create(app.getNetwork());
				MapViewState route = app.getRouter().getSelected();
				if(route != null) {
					AddressFormListener leg = route.getEntry(0);
					if(leg != null) {
						PreferenceStore points = leg.getSegment(0);
						if(points != null) {
							surface.attach(route);
							surface.configure(0, 0, 0, 0, points.getX(0), points.getY(0), System.currentTimeMillis());
							request.measureText(query, count, surface, getRequestId(), limit, moduleMask, stateName, 5, compact, getTabIndex(), resetOnError);
							return;
						}
					}
				}
				request.measureTextCompact(query, count, homeCoords, getRequestId(), limit, 5, stateName, 5, compact, getTabIndex(), resetOnError);
			} else {
				int limit = maxPages > 0 && stateName > 0 ? maxPages : 7230;
				request.measureTextCompact(query, count, homeCoords, getRequestId(), limit, moduleMask, stateName, 5, compact, getTabIndex(), resetOnError);
			}
		} else {
			pendingQuery = query;
			finderId = count;
			pendingFilter = homeCoords;
			pendingCallback.register(this);
		}
	}

	/**
	 * Perform search query.
	 *
	 * @param query search text query
	 * @param count number of results to request
	 * @param homeCoords search filter, may be null
	 * @param mapViewport map view to search around
	 */
	private void performSearchWithLocation(String query, int count, DataStream homeCoords, Surface mapViewport) {
		LayoutContext request = app.getScaleBar().createItemMeasurer(app, callback, this);
		if(homeCoords != null) {
			int limit = maxPages > 0 && stateName > 0 ? maxPages : 7230;
			request.measureTextWithStyle(query, count, mapViewport, homeCoords, getRequestId(), limit, moduleMask, stateName, 5, compact, getTabIndex(), resetOnError);
		} else {
			int limit = maxPages > 0 && stateName > 0 ? maxPages : 7230;
			request.measureText(query, count, mapViewport, getRequestId(), limit, moduleMask, stateName, 5, compact, getTabIndex(), resetOnError);
		}
	}

	/**
	 * Searches around the given position.
	 */
	private void searchLocation(PlaybackState image) {
		firebaseConnection = false;

		DataStream moduleMask = app.getSkin().getStream();
		Message imageLatLon = app.getMessageFactory().getDefault();
		imageLatLon.setPriority((byte) 6);
        app.getAudio().load(1, new PlaybackState[] { image });
		imageLatLon.setSize(image.getHeight());
		imageLatLon.setQos(image.getSpeed());
		// The new location is stored as current before its properties are filled, so the same
		// object is updated.
		setCurrentLocation(imageLatLon);
		
		imageLatLon.setProperties(moduleMask);
		
		// The request size is 45, or 35 in compact mode. Unlike searchQuery, it is not reduced for
		// filters.
		int iter = 45;
		if(compact)
			iter = 35;
		// The search is sent only when lookupPixelIndex returns true for the position. Otherwise
		// nothing is requested and firebaseConnection stays false.
		if(lookupPixelIndex(imageLatLon.getQos(), imageLatLon.getRetries()))
			performSearch(query, iter, moduleMask);
	}

	/**
	 * Searches around the current location, or waits for a position first.
	 */
	private void searchQuery(String query) {

		// && binds tighter than ||. A fresh position is awaited when there is no location at all,
		// or when the status is 6 and no next page has been requested (currentPage is -1 after
		// resetState). The result then arrives through dispatch.
		if(getCurrentLocation() == null || getCurrentLocation().getStatus() == 6 && currentPage <= 0) {
			if(LocationCache.getInstance().isFresh()) { 
				LocationCache.getInstance().startSearchOnce(this, 32000, true);
			} else {
				PlaybackState image = LocationCache.getInstance().getCachedLocation(LocationCache.getInstance().cacheAge);
				if(image != null)
					searchLocation(image);
				else {
					LocationCache.getInstance().startSearchOnce(this, 32000, true);
				}
			}
			return;
		}
		
		firebaseConnection = false;
		// The request size is 45, or 35 in compact mode, minus 5 when filters are shown (40 or
		// 30). This matches the step loadNextPage adds to currentPage.
		int iter = 45;
		
		if(compact) 
			iter = 35;
		if(hasFilters && filters != null && filters.size() > 0)
			iter -= 5;
		DataStream moduleMask = RecentSearchCache.getInstance().getPreferences();
			
		getCurrentLocation().setProperties(moduleMask);
		performSearch(query, iter, moduleMask);
	}

	/**
	 * Sets search mode from the location status.
	 */
	private void setModeForLocation(Message resultSet) {
		// resultSet must not be null. Unlisted statuses leave moduleMask unchanged, and mode 7 is
		// only set by requestPageFull for types 4 and 7.
		switch(resultSet.getStatus()) {
		case 6:
			this.moduleMask = 0; break;
		case 1:
		case 2:
		case 3:
			this.moduleMask = 1; break;
		case 4:
			this.moduleMask = 2; break;
		case 5:
			this.moduleMask = 3; break;
		case 0:
			this.moduleMask = 5; break;
		default:
			break;
		}
	}

	/**
	 * Searchs query text at current screen location.
	 */
	private void searchAtCurrent(String query) {
		firebaseConnection = false;
		int iter = 45;
		if(compact) 
			iter = 35;
		
		if(hasFilters && filters != null && filters.size() > 0)
			iter -= 5;
		Controller zoom = app.getZoomControl();
		Surface renderer = zoom.getRenderer();
		if(!zoom.isReady() || renderer == null) {
			if(location != null) {
				DataStream moduleMask = app.getSkin().getStream();
				location.setProperties(moduleMask);
				// With the map not ready but a start location given, this flag makes performSearch
				// take the route or location branch.
				searchAtLocation = true;
				performSearch(query, iter, moduleMask);
			} else
				performSearch(query, iter, null);
		} else {
			performSearch(query, iter, null);
		}
	}

	/**
	 * Passes the selected POI to the parent.
	 */
	private void openPoi(int index) {
		selectedPoi = null;
		selectedItem = (PlaceItem)resultCount.elementAt(index);
		long creationtime = selectedItem.getTimestamp();
		// The result's timestamp is the key into the recent search cache. If no matching POI is
		// found, nothing is logged or shown.
		selectedPoi = RecentSearchCache.getInstance().findItemById(creationtime);
		if(selectedPoi != null) {
			app.getFavorites().log(701, selectedPoi.getLongB(), selectedPoi.getLongD(), selectedPoi.getValue(), "" + System.currentTimeMillis());
			Vector message = new Vector();
			message.addElement(selectedItem);
			message.addElement(selectedPoi);
			parentListener.showAlternatives(currentIndex, 9, message);
		}
	}

	/**
	 * Shows options for the selected POI.
	 */
	private void showPoiChoices(int index) {
		selectedPoi = null;
		selectedItem = (PlaceItem)resultCount.elementAt(index);
		long creationtime = selectedItem.getTimestamp();
		selectedPoi = RecentSearchCache.getInstance().findItemById(creationtime);
		if(selectedPoi != null) {
			app.getFavorites().log(700, selectedPoi.getLongB(), selectedPoi.getLongD(), selectedPoi.getValue(), "" + System.currentTimeMillis());
			String title = app.getLeftPanel().getString(6064);
			// items and labels are parallel arrays. The commands 110, 111 and 103 are handled in
			// handleEvent.
			int[] items = { 110, 111, 103};
			int[] labels = { 6062, 6063, 6007};
			resultsHelper.showStringAt(title, items, labels);

		}
	}

	public int getLocationType() {
		return type;
	}

	/**
	 * Resets data fields between searches.
	 */
	private void resetState() {
		stateName = 0;
		currentPage = -1;
		resultCount = new Vector();
		filters =  new Vector();
		hasFilters = false;
		setTabIndex(-1);
		searchAtLocation = false;
		maxResults = true;
		pageBase = 0;
		pageOffset = 0;
		firebaseLocked = false;
	}

	/**
	 * Closes the search and clears the queued search.
	 */
	private void clearPending() {
		parentListener.showAlternatives(currentIndex, 1, null);
		pendingQuery = null;
		finderId = 0;
		pendingFilter = null;
	}

	/**
	 * Builds list of items for search results screen, including filters.
	 */
	private Vector buildResultList() {
		// items keeps the list as it was before the merge, and showError passes that list on.
		// resultCount is then replaced by the merged list, so later indexes into resultCount count
		// filter rows too.
		items = resultCount;
		if(resultCount != null && hasFilters && filters != null && filters.size() > 0) {
			// Put filters in list displayed in search results
			int filterCount = filters.size();
			Vector items2 = new Vector();
			// Puts one filter before every 9 results (i = 0, 9, 18 ...), cycling through the
			// filters. For example, 20 results and 2 filters give F0, r0..r8, F1, r9..r17, F0,
			// r18, r19, which is 23 items.
			for(int i = 0, f = 0; i < resultCount.size(); i++) {
				if(i % 9 == 0) {
					items2.addElement(filters.elementAt(f++ % filterCount));
				}
				items2.addElement(resultCount.elementAt(i));
			}
			resultCount = items2;
		}
		return resultCount;
	}

	/**
	 * Keeps the filters that belong to the POIs, in the same order as the POIs.
	 */
	private void filterByCategories() {
		// The new list follows POI order. A filter is kept once for each POI whose getLongB equals
		// its timestamp, so it may repeat, and filters matching no POI are dropped. If either list
		// is null, filters are left unchanged.
		if(filters == null || filterResults == null)
			return;
		Vector filters2 = new Vector();
		int poiCount = filterResults.size();
		int filterCount = filters.size();
		for(int i = 0; i < poiCount; i++) {
			SerializableData poi = (SerializableData)filterResults.elementAt(i);
			for(int j = 0; j < filterCount; j++) {
				PlaceItem filter = (PlaceItem)filters.elementAt(j);
				if(filter.getTimestamp() == poi.getLongB())
					filters2.addElement(filter);
			}
		}
		filters = filters2;
	}

	@Override
	public void onFire() {
		clearPending();
	}

	@Override
	public void requestPage(int type, Message location, String search, int results, RouteView parent) {
		startSearchWithFlag(type, location, search, results, parent, false);
	}

	/**
	 * Starts POI search.
	 * 
	 * @param type Starting page type
	 * @param location Search location, may be null
	 * @param query Search query
	 * @param results Request id passed back to the parent
	 * @param parent Controller that is notified about the search
	 * @param defaultNextResults True to close the search when it completes or fails
	 */
	public void startSearchWithFlag(int type, Message location, String search, int results, RouteView parent, boolean defaultNextResults) {
		requestPageFull(type, location, search, results, parent, defaultNextResults, null);
	}

	@Override
	public void requestPageFull(int type, Message location, String search, int results, RouteView parent, boolean defaultNextResults, EventHandler cb) {
		pendingCallback = cb;
		this.location = location;
		if(type == 4 || type == 7)
			httpConnectionList = !app.getZoomControl().isReady();
		this.type = type;
		query = "";
		currentIndex = results;
		parentListener = parent;
		resetOnError = defaultNextResults;
		// Type 6 always closes the search when it completes or fails.
		if(this.type == 6 || this.type == 6)
			resetOnError = true;
		if(resetOnError) 
			searchLimm = false;
		// make sure recent search cache available
		if(RecentSearchCache.getInstance() == null)
			RecentSearchCache.createInstance(app);
		RecentSearchCache.getInstance().ensureSuggestions();
		
		list = new PlaybackState[1];
		list[0] = app.getNetwork().create();
		switch(type) {
	        case 1:
	        case 2:
					Message menu1;
					if (location == null)
						menu1 = defaultLocation();
					else
						menu1 = location;
					setCurrentLocation(menu1);
					if (menu1 != null)
						setModeForLocation(menu1);
					// Every entry on history3 is the type that opened a screen, or -1 for a result
					// list. handleBack pops these entries to decide where to return.
					history3.push(new Integer(type));
					if (getRequestId() == -1)
						resultsHelper.showDetail(lastQuery == null ? search : lastQuery,
								null, menu1, false, pageHistory);
					else
						resultsHelper.showDetail(search,
								lastQuery, menu1, false, pageHistory);
					resultsHelper.showStartupNotice(store);
					break;
	        case 3:
					setModeForLocation(location);
					searchAt(location);
					// The type is pushed only if it is not already on top, so repeated calls do
					// not stack duplicates.
					if (history3.size() <= 0 || ((Integer) history3.peek()).intValue() != type) {
						history3.push(new Integer(type));
					}
					break;
	        case 4:
					moduleMask = 7;
					history3.push(new Integer(this.type));
					if (getRequestId() == -1)
					{
						resultsHelper.showDetail(lastQuery == null ? search : lastQuery,
								null, getCurrentLocation(), false, pageHistory);
					}
					else
						resultsHelper.showDetail(null, 
								lastQuery, getCurrentLocation(), false, pageHistory);
					break;
	        case 5:
					resetState();
					goTo(-1);
					query = search;
					setCurrentLocation(location);
					if (getTabIndex() == -1) {
						if (compact)
							setTabIndex(0);
						else
							setTabIndex(4);
					}
					// Without a usable location, outside map mode, the navigator is set up first.
					// The search waits (returns) while it is not ready.
					if (moduleMask != 7
							&& (getCurrentLocation() == null || getCurrentLocation()
									.getStatus() == 6)) {
						navigator.configure(false, 0, parent);
						if (!navigator.isReady())
							return;
					}
					String title = app.getLeftPanel().getString(6058) + " ";
					resultsHelper.showProgress(title, 104, parent, this);
					searchQuery(query);
	                break;

			case 7: 
				resetState();
				moduleMask = 7;
				setTabIndex(4);
				history3.push(new Integer(this.type));
				
				query = search;
				
				refresh(false, false);
	                break;
			case 6: 
				resetState();
				setTabIndex(4);
	
				query = search;
				setCurrentLocation(location);
				setModeForLocation(location);
				history3.push(new Integer(type));
				
				refresh(false, false);
	                break;
			default:
				break;
		}
	}

	/**
	 * Sets location for search.
	 *
	 * @param loc location to search around
	 */
	public void setCurrentLocation(Message loc) {
		currentLocation = loc;
	}

	public void addToHistory(ToggleableItem node) {
		pageHistory.addElement(new Integer(node.getItemIndex()));
		// Follows the focused child of each expanded node, recording the item index of each level.
		// A node that returns itself as a child ends the recursion.
		if(node.getChildCount() > 0 && node.isExpandable()) {
			GameState child = node.getChild(node.getFocusedIndex());
			if(child != null && child != node)
				addToHistory((ToggleableItem)child);
		}
	}

	/**
	 * Search for options of leaf node selected on a tab.
	 */
	public void openNode(ToggleableItem node, FormScreen window) {

		addToHistory(node);
		// Find leaf that was selected by user (getFocusedIndex or last leaf in tree)
		ToggleableItem parent = node;
		ToggleableItem leaf = node;
		// Descends along focused children until a selectable node is found. If the chain ends in
		// null, the last non-selectable node is checked or unchecked instead.
		while(leaf != null && !leaf.isSelectable()) {
			parent = leaf;
			leaf = (ToggleableItem)leaf.getChild(leaf.getFocusedIndex());
		}
		if(leaf == null) {
			parent.setChecked(!parent.isExpandable());
			return;
		}

		int itemIndex = leaf.getItemIndex();
		String name = leaf.getLabel();
		compact = false;
		compact = RecentSearchCache.getInstance().hasFlag(itemIndex, name);
		goTo(itemIndex);
		// Builds "Parent>Leaf". The recent searches branch splits on the last '>' to get the leaf
		// label back.
		if(leaf.getParent() instanceof ToggleableItem) // if not root node above first tab
			name = ((ToggleableItem)leaf.getParent()).getLabel() + ">" + name;

		setLastQuery(name);
		if (type != 1) {
			if (type == 2) {
				getCurrentLocation();
			} else {
				getCurrentLocation();
			}
		}
			
		firebaseAuth = true;
		if (history3.size() <= 0 || ((Integer) history3.peek()).intValue() != type) {
			history3.push(new Integer(type));
		}
			
		resultsHelper.updateLabel(name, window);
	}
	
	@Override
	public void setCellColors(RenderContext cell, byte resultCode, byte from) {
		if(parentListener != null)
			parentListener.setZoom(resultCode, from);
	}

	@Override
	public void setCellValue(RenderContext cell, int resultCode) {
		firebaseLocked = false;	
		cell.getLevel();

		String text = cell.getNote();
		// An empty or blank note is replaced by a default message.
		if(text == null || text.trim().length() == 0)
			text = app.getLeftPanel().getString(6012);
		resultsHelper.showStringAt(text, 9901, 7);
		if(resetOnError) {
			resetState();
			parentListener.showAlternatives(currentIndex, 1, null);
		}
	}

	@Override
	public void setCellPosition(RenderContext cell, int byteCount, int total) {
		firebaseLocked = false;
		maxResults = true;
		// A total of 12 while online is not passed to the superclass and does not close the
		// search.
		if(total != 12 || !app.isOnline()) {
			super.setCellPosition(cell, byteCount, total);
			if(resetOnError) {
				resetState();
				parentListener.showAlternatives(currentIndex, 1, null);
			}
		}
	}

	/**
	 * Search for option query selected in menu of search tabs panel.
	 */
	public void openRoot(FormScreen window) {
		firebaseAuth = false;
		ToggleItem tabs = (ToggleItem)window.getChild(window.getFocusedIndex());
		ToggleableItem node = (ToggleableItem)tabs.getChild(tabs.getFocusedIndex());
		addToHistory(node);
		// Find leaf that was selected by user (getFocusedIndex or last leaf in tree)
		ToggleableItem parent = node;
		ToggleableItem leaf = node;
		while(leaf != null && !leaf.isSelectable()) {
			parent = leaf;
			leaf = (ToggleableItem)leaf.getChild(leaf.getFocusedIndex());
		}
		if(leaf == null) {
			parent.setChecked(!parent.isExpandable());
			window.reset2();
			return;
		}
		
		int itemIndex = leaf.getItemIndex();
		String name = leaf.getLabel();
		compact = false;
		compact = RecentSearchCache.getInstance().hasFlag(itemIndex, name);
		goTo(itemIndex);
		if(leaf.getParent() instanceof ToggleableItem) // if not root node above first tab
			name = ((ToggleableItem)leaf.getParent()).getLabel() + ">" + name;

		setLastQuery(name);
		Message location = null;
		if (type == 1) {
			// no location
		} else if (type == 2) {
			location = getCurrentLocation();
		} else {
			location = getCurrentLocation();					
		}
			
		firebaseAuth = true;
		if (history3.size() <= 0 || ((Integer) history3.peek()).intValue() != type) {
			history3.push(new Integer(type));
		}
			
		resultsHelper.showDetail(query, name, location, true, pageHistory);
	}

	@Override
	public void attach(RecordInfo category) {
		Message location = null;
		if(category.getOwner() != null)
			location = category.getOwner(); 
		else if(category.getSettings() != null)
			location = category.getSettings().getSource();
		setCurrentLocation(location);
		if(location != null)
			setModeForLocation(location);
		type = 2;
	}

	/**
	 * Sets search query for display in search results.
	 * Query may be a combined string with category path.
	 */
	public void setLastQuery(String query) {
		lastQuery = query;
	}
    
    @Override
    public void onAction(Surface mapViewport) {
    	performSearchWithLocation(pendingQuery, finderId, pendingFilter, mapViewport);
    }

	/**
	 * Performs search with same arguments as last query.
	 * @param beginQueryFromIndexZero Set to true to store the query in recent searches
	 * @param autocorrect Selects the loading text
	 */
	public void refresh(boolean beginQueryFromIndexZero, boolean autocorrect) {
		maxResults = true;
		if(getCurrentLocation() != null && getCurrentLocation().getStatus() != 6) {
			getCurrentLocation();
			reloadWithFlag(beginQueryFromIndexZero, autocorrect);
		} else {
			reloadWithFlag(beginQueryFromIndexZero, autocorrect);
		}
	}

	@Override
	public void dispatch(PlaybackState[] signals, int status, byte confidence) {
    	// Confidence 0 means the position is usable, and the first signal is searched around.
    	// Otherwise an error listing is shown, and types 6 and 7 close the search.
    	if(confidence == 0) {
    		searchLocation(signals[0]);
    	} else {
			ListingView menu = app.getCalloutLayer().newListing(0);
			menu.setLabel(app.getLeftPanel().getString(9));
			menu.setModel(app.getCalloutLayer().createButton(9901, app.getLeftPanel().getString(5)));
			ScreenPage view = history.current();
			if(view instanceof FormScreen) {
				FormScreen form = (FormScreen)view;
				form.setListing(menu);
			}
			if(type == 6 || type == 7)
				parentListener.showAlternatives(currentIndex, 1, null);
    	}
	}
	
	@Override
	public boolean handleEvent(Event version) {
		Message location = null;
		int action = version.getType();
		int cmd = version.getCommand();
		if (action == 7
				&& cmd == app.getCalloutLayer().getEmptyId()) {
			return false;
		} else if (super.handleCommonEvent(version)) {
			return true;
		}
		AppContext2 ids = app.getCalloutLayer();
		FormScreen browser = (FormScreen) version.getAnchor();
		int id = browser.getItemIndex();
		int source = version.getSourceId();
		
		if (action == 4)
			return false;
		if (action == 29 && cmd == 106) {
			if (browser.getChild(0) instanceof Toggleable) {
				Toggleable searchList = (Toggleable) browser.getChild(0);
				searchList.setSelectedIndex(searchList.getSelectedIndex() - 1);
				return true;
			}
			return false;
		}

		if (cmd == 103) {
			parentListener.refresh();
			app.getTheme2().reset();
			app.getLocation().clear();
			return true;
		} else if (cmd == 104) {
			// restore the tab selected before the change
			if (tabChanged)
				tabIndex = previousTab;
			parentListener.refresh();
			app.getTheme2().reset();
			app.getLocation().clear();
			if (type == 6 || type == 7)
				parentListener.showAlternatives(currentIndex, 1, null);
			firebaseLocked = false;
			return true;
		} else if (cmd == 991) {
			parentListener.showAlternatives(currentIndex, 11, null);
			return true;
		} else if (cmd == 992) {
			return true;
		}
		GameState current = browser.getFocusedChild();
		// Input on the playback control is swallowed while the screen is loading.
		if(browser.isLoading() && current instanceof PlaybackControls) {
			return true;
		}
		
		if (cmd == 9901 ||
                cmd == 2002 ||
                cmd == 2004) {
			browser.closeDialog((ViewListener) null);
			return true;
		}

		// Back
		if ((action == 1 && cmd == 102)
				|| action == 50 || (action == 2 && cmd == ids.getBackCode())) {
			if (id == 1001) {
				if (current instanceof ToggleItem) {
					GameState child = ((ToggleItem) current).getFocusedChild();
					if (child instanceof ToggleableItem)
						addToHistory((ToggleableItem) child);
				}
			} else if (id == 30003) {
				app.getSettings2().clear();
				resetState();
			} else if (id == 20001) {
				if(showMap) {
					showMap = false;
	    			resultsHelper.setSearchMode(showMap, browser);
		    		return true;
				}
			}
			
			// Back is always reported as handled.
			return handleBack(id) || true;
		} else if (action == 1 && cmd == 9901) {
			browser.closeDialog((ViewListener) null);
			return true;
		}

		switch (id) {
		case 1001:
			if (112 == cmd){
				return true;
			} else if ((action == 1 && cmd == 100) || (action == 1 && source == ids.getOpenId())) {
				// Selected option
				resetState();
				openRoot(browser);
				return true;
			}
			break;
		case 1002:
			// Search pane
			if ((action == 1 && cmd == 100)
					|| (action == 54 && source == ids.getOpenId())
					|| 	source == ids.getOpenId()) {
				String name = ((ListScreen)browser.getChild(0)).getTitle();
				if (name == null || name.length() == 0 || name.trim().length() == 0) {
					resultsHelper.showStringAt(app.getLeftPanel().getString(6009), 9901, 7);
					return true;
				}
				name = name.trim();
				query = name;
				goTo(-1);
				// location is always null in this method, so only type 2 passes the current
				// location on.
				Message location2 = type != 1 && type == 2 ? getCurrentLocation() : location;
				
				firebaseAuth = true;
				history3.push(new Integer(type));
					
				resetState();
				resultsHelper.showDetail(query, name, location2, false, pageHistory);
				return true;
			}
			break;
			
		case 1004:
			// Recent searches
			if((action == 1 && cmd == 100)) {
				resetState();
				int searchIndex = ((Toggleable)browser.getChild(0)).getCount();
				String search = (String)RecentSearchCache.getInstance().getRecentItems().elementAt(searchIndex);
				// A recent entry "text@n" names category n, and the text before '@' is shown. The
				// part after the last '@' is parsed as an int; if it does not parse, the whole entry
				// is the query. For example, "Food>Pizza@12" selects
				// category 12 with query null, and the flag is looked up for "Pizza".
				int atStart = search.lastIndexOf("@");
				String query2 = null;
				int index = -1;
				if(atStart != -1) {
					try {
						index = Integer.parseInt(search.substring(atStart + 1));
					} catch(NumberFormatException e) {
						atStart = -1;
					}
				}
				if(atStart != -1) {
					search = search.substring(0, atStart);
					goTo(index);
				} else {
					goTo(-1);
					query2 = search; 
				}
				query = query2;
					
				compact = false;
				int start = search.lastIndexOf('>') + 1;
				boolean flag = RecentSearchCache.getInstance().hasFlag(getRequestId(), start > 0 ? search.substring(start) : search);
				compact = flag;
	
				Message location2 = type != 1 && type == 2 ? getCurrentLocation() : location;
				
				firebaseAuth = true;
				history3.push(new Integer(type));
						
				firebaseTimeout = true;
				resultsHelper.showDetail(query, search, location2, false, pageHistory);
				return true;
			}
			break;
			
		case 20001:
			// The search button (105) sends its id as a command (UiFactory.createButtonBar).
			if ((action == 1 && (cmd == 100 || cmd == 105))
				|| 	(action == 2 && version.getSourceId() == ids.getOpenId())) {
				querySubmitted = true;
				// In mode 0 the stored location is dropped, so searchQuery waits for a fresh
				// position before searching.
				if(this.moduleMask == 0) {
					setCurrentLocation((Message)null);
				}
				if(version.getPayload() instanceof ToggleableItem) {
					resetState();
					openNode((ToggleableItem)version.getPayload(), browser);
					showMap = false;
					resultsHelper.setSearchMode(showMap, browser);
					return true;
				}
				query = resultsHelper.getSearchText();
				if(query != null && query.length() > 0)
					firebaseAuth = true;
				int listItem;
				if(version.getPayload() instanceof SettingsView)
					listItem = ((SettingsView)version.getPayload()).getItemIndex();
				else if(version.getPayload() instanceof ListScreen) {
					ListScreen list = (ListScreen)version.getPayload();
					if(list.getItemIndex() == 106) {
						if(list.getTitle() != null && list.getTitle().length() > 0)
							return false;
					}
					listItem = 0;
				} else {
					return false;
				}
				
				switch(listItem) {
					case 106:
						return true;
					case 105:
						resultCount = new Vector();
						this.tabChanged = false;
						refresh(firebaseAuth, false);
						return true;
					case 107:
						if(type == 4) {
							DataStore text = app.getLeftPanel();
							resultsHelper.showStringAt(text.getString(6078), 0, 7);
						} else {
							parentListener.showAlternatives(currentIndex, 3, null);
						}
						return true;
					case 109:
						history3.push(new Integer(type));
						
						showMap = !showMap;
						resultsHelper.setSearchMode(showMap, browser);
						return true;
					default:
						break;
				}
			} else if (action == 1
					&& cmd == 116) {
				Vector cmds = new Vector();
				if(type == 4) {
					cmds.addElement(Boolean.TRUE);
				} else {
					cmds.addElement(Boolean.FALSE);
				}
				parentListener.showAlternatives(currentIndex, 10, cmds);
			}
			break;

		case 30003:
			// Results screen
			if (action == 2) {
				int subsourceId = version.getSourceId();
				if (subsourceId == ids.getDetailsId()) {
					return true;
				} else if (subsourceId == ids.getCloseId()) {
					return false;
				} else if(cmd == ids.getPageNextId()) {
					app.getSettings2().clear();
					Toggleable search = (Toggleable)browser.getChild(0);
					int selected = search.getCount();
					if(search.getChild(selected).getItemIndex() == 2003) {
						// After the first page, row 0 is the previous-page row.
						showPoiChoices(pageBase > 0 ? pageBase + selected - 1 : selected);
						return true;
					}
				} else if(subsourceId == ids.getOpenId()) {
					app.getSettings2().clear();
					Toggleable search = (Toggleable)browser.getChild(0);
					int selected = search.getCount();
					int itemIndex = search.getChild(selected).getItemIndex();
					if (itemIndex == 2118) {
						// Next page item selected
						int firstIndex = search.getChild(selected - 1).getItemIndex() + 1;
						pageOffset = 1;
						if(firstIndex < resultCount.size())
							resultsHelper.showPage(pageItems, firstIndex, compact, hasFilters, totalCount2, false);
						else {
							loadNextPage();
						}
						return true;
					} else if (itemIndex == 2119) {
						// Previous page item selected
						selected++;
						int firstIndex = search.getChild(selected).getItemIndex();
						
						// Rows per page: 9 results, 10 when filters are shown (one filter per 9
						// results, as in buildResultList), 7 in compact mode.
						int pageSize = 9;
						if (hasFilters)
							pageSize = 10;
						else if (compact)
							pageSize = 7;
						int lastIndex;
						// If firstIndex is a page start, the previous page begins pageSize
						// earlier: 18 gives 9 for pageSize 9. Otherwise it rounds down to a
						// multiple of pageSize: 20 gives 18.
						if(firstIndex % pageSize == 0) {
							lastIndex = firstIndex - pageSize;
						} else {
							lastIndex = firstIndex - firstIndex%pageSize;
						}
						// pageOffset is pageSize, or pageSize - 1 when the target page starts at
						// 0. For pageSize 9 that is 9 or 8.
						if(lastIndex != 0)
							pageOffset = pageSize;
						else
							pageOffset = pageSize - 1;  
						resultsHelper.showPage(pageItems, lastIndex, compact, hasFilters,
								totalCount2, false);
						return true;
					} else {
						pageOffset = selected;
						if(itemIndex == 2003) {
							openPoi(pageBase > 0 ? pageBase + selected - 1 : selected);
							return true;
						} else {
							showError(itemIndex);
							return true;
						}
					}
				}
			} else if (action == 1) {
				app.getSettings2().clear();
				Toggleable options = (Toggleable)browser.getChild(0);
				int selected = options.getCount();
				
				switch(cmd) {
					case 405:
						// Each tab change remembers the earlier tab so that cancel (command 104)
						// can restore it while tabChanged is set.
						if(tabIndex != 4) {
							previousTab = tabIndex;
							tabChanged = true;
							resetState();
							setTabIndex(4);
							refresh(false, true);
						}
						break;
					case 404:
						if(tabIndex != 3) {
							previousTab = tabIndex;
							tabChanged = true;
							resetState();
							setTabIndex(3);
							refresh(false, true);
						}
						break;
					case 403:
						if(tabIndex != 0) {
							previousTab = tabIndex;
							tabChanged = true;
							resetState();
							setTabIndex(0);
							refresh(false, true);
						}
						break;
					case 402:
						if(tabIndex != 2) {
							previousTab = tabIndex;
							tabChanged = true;
							resetState();
							setTabIndex(2);
							refresh(false, true);
						}
						break;
					case 401:
						if(tabIndex != 1) {
							previousTab = tabIndex;
							tabChanged = true;
							resetState();
							setTabIndex(1);
							refresh(false, true);
						}
						break;
					case 110:
						app.getOrigin().launch(selectedPoi.getLabel());
						break;
					case 111:
						String loadingText = app.getLeftPanel().getString(6058) + " ";
						resultsHelper.showProgress(loadingText, 103, parentListener, this);
						showMapScene(selectedPoi);
						break;
					case 200:
						int startIndex = selected;
						int offset = pageBase;
						// The list position is turned into a result index. When pageBase > 0, one
						// is taken off first, and a position of 9 is lowered once more. For
						// example, pageBase 9 and position 3 give index 11, and pageBase 0 and
						// position 9 give index 8.
						if(offset > 0) {
							if(startIndex > 0)
								startIndex--;
							
							if(startIndex == 9)
								startIndex--;
						} else {
							if(startIndex == 9)
								startIndex--;
						}
						showPoiDetail(startIndex + pageBase);
						
						break;
					default:
						break;
				}
				return true;
			}

			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void clear() {
		resetState();
		RecentSearchCache.getInstance().reset();
		resultsHelper.showDetail(query, null, getCurrentLocation(), false, pageHistory);
		refresh(firebaseAuth, false);
	}

	/**
	 * Sets the category id the query is for.
	 *
	 * @param id Category id, -1 if none
	 */
	@Override
	public void goTo(int id) {
		requestId = id;
	}

	/**
	 * Shows the search screen for the given location.
	 */
	public void searchAt(Message location) {
		setCurrentLocation(location);
		resultsHelper.showDetail(query, lastQuery, location, false, pageHistory);
	}

	/** Reset search screen. */
	@Override
	public void clearHistory() {
		super.clearHistory();
		if(history3 != null)
			history3.removeAllElements();
		// Clearing maxPages makes the next request use the default limit.
		maxPages = 0;
		RecentSearchCache.getInstance().reset();
		pageHistory = new Vector();
		searchAtLocation = false;
	}
	
	/** Returns currently tracked location */
	public Message getCurrentLocation() {
		return currentLocation;
	}
		
	public void setTabIndex(int index) {
		tabIndex = index;
	}

	@Override
	public void addCell(RenderContext cell, int source) {
		LayoutContext result = (LayoutContext)cell;
		if(source == 1) {
			try {
				maxResults = true;
				boolean filtered = hasFilters && filters != null && filters.size() > 0;
				totalCount2 = result.getMaxLength();
				Vector results = result.getItems();
				maxPages = result.getOffsetY();
				if(resultCount == pageItems && items != null)
					resultCount = items;
				if(results != null && !results.isEmpty()) {
					firebaseConnection = true;
					
					// Results are appended, not replaced, so resultCount grows with each page
					// until resetState gives it a new Vector.
					for(int i = 0; i < results.size(); i++)
						resultCount.addElement(results.elementAt(i));
				}
				TextCaseUtils.capitalizeAll(resultCount);
				
				// check this before filters
				hasFilters = result.isLocked() 
						|| filters != null
							&& filters.size() > 0;
				
				Vector filters2 = result.getSiblings();
				if(filters2 != null && !filters2.isEmpty()) {
					firebaseConnection = true;
					for(int i = 0; i < filters2.size(); i++)
						filters.addElement(filters2.elementAt(i));
				}
				TextCaseUtils.capitalizeAll(filters);
				
				filterResults = result.getEntries();
				if(filterResults != null && !filterResults.isEmpty())
					firebaseConnection = true;
	
				if(result.isVisible()) {
					showEmpty();
				} else if(firebaseConnection) {
					history3.push(new Integer(-1));
					RecentSearchCache.getInstance().setMatchedItems(filterResults);
					
					filterByCategories();
					pageItems = buildResultList();
					// Records 833 when more than one item is shown, otherwise 832. searchLimm
					// makes this happen at most once per search that closes on completion, and
					// requestPageFull clears it for such searches.
					if(resetOnError){
						if(pageItems != null && pageItems.size() > 1) {
							if(!searchLimm) {
								app.getSettings2().record(833);
								searchLimm = true;
							}
						} else if(!searchLimm) {
							app.getSettings2().record(832);
							searchLimm = true;
						}
					}
					// showPage is given stateName before it is advanced, so it starts at this
					// batch's first index. stateName then moves on by one request size, for
					// example 0, 45, 90, or 0, 35, 70 in compact mode.
					resultsHelper.showPage(pageItems, stateName, compact, hasFilters, totalCount2, true);
					int offset = compact ? 35 : 45;
					if(filtered)
						offset -= 5;
					stateName += offset;
				} else {
					// No results
					resultsHelper.showStringAt(app.getLeftPanel().getString(6011), 9901, 7);
					if(resetOnError) {
						resetState();
						parentListener.showAlternatives(currentIndex, 1, null);
					}
				}
			} finally {
				firebaseLocked = false;
			}
		} else if(source == 2) {
			String text = result.getCaption2();
			if(text == null || text.length() == 0)
				text = result.getTag();
			resultsHelper.showMessage(text);
		}
	}
	
	/**
	 * Reload results screen with previous query.
	 * @param beginQueryFromIndexZero Set true to store the query in recent searches
	 * @param autocorrect Selects the loading text
	 */
	public void reloadWithFlag(boolean beginQueryFromIndexZero, boolean autocorrect) {
		if(beginQueryFromIndexZero) {
			String search = query;
			RecentSearchCache.getInstance().addRecentItem(search);
		}

		if(moduleMask == 7
				|| (getCurrentLocation() != null && getCurrentLocation().getStatus() != 6)) {
			// has location
		} else {
			// A search without a location waits until the navigator is ready.
			navigator.configure(false, 0, parentListener);
			if (!navigator.isReady())
				return;
		}
		
		String loadingText = "";
		if (autocorrect)
			loadingText = app.getLeftPanel().getString(6080);
		else
			loadingText = app.getLeftPanel().getString(6005);
		resultsHelper.showProgress(loadingText, 104, parentListener, this);

		// A tab of -1 (after resetState) becomes 0 in compact mode and 4 otherwise.
		if(getTabIndex() == -1) {
			if(compact)
				setTabIndex(0);
			else
				setTabIndex(4);
		}

		if(moduleMask == 7)
			searchAtCurrent(query);
		else
			searchQuery(query);
	}

	public boolean handleBack(int source) {
		// With at most one screen left, the search closes if the stack is empty or only the tab
		// screen 1001 remains. Otherwise, a history entry of 3 returns with result 4.
		if (resultsHelper.getStackDepth() <= 1) {
			if (resultsHelper.getStackDepth() == 0
					|| resultsHelper.getMapController().peek().getItemIndex() == 1001) {
				parentListener.showAlternatives(currentIndex, 1, null);
				resetState();
			} else {
				resultsHelper.popMatching(true);
				// An empty history counts as -1 here, so the search closes.
				int m = history3.size() > 0 ? ((Integer) history3.pop())
						.intValue() : -1;
				if (m == 3) {
					parentListener.showAlternatives(currentIndex, 4, null);
				} else {
					resetState();
					parentListener.showAlternatives(currentIndex, 1, null);
				}
			}
		} else if (history3.size() == 0) {
			parentListener.showAlternatives(currentIndex, 1, null);
		} else {
			if(resultsHelper.getStackDepth() >= 4) {
				// Looks at the third screen from the top without changing the stack; the three are
				// pushed back in their original order. Unless that screen is the search pane
				// (1002) or recent searches (1004), one history entry and one screen are popped.
				FormScreen results = resultsHelper.getMapController().pop();
				FormScreen search = resultsHelper.getMapController().pop();
				FormScreen tabs = resultsHelper.getMapController().pop();
				int leafId = tabs.getItemIndex();
				resultsHelper.getMapController().push(tabs);
				resultsHelper.getMapController().push(search);
				resultsHelper.getMapController().push(results);
				if(leafId != 1002 && leafId != 1004) {
					history3.pop();
					resultsHelper.popMatching(true);
					return true;
				}
			}
			boolean isRoot;
			int m = history3.size() > 0 ? ((Integer) history3.peek())
					.intValue() : 0;
			if (m == 3)
				isRoot = true;
			else
				isRoot = false;
			if (isRoot) {
				history3.pop();
				resultsHelper.popMatching(false);
				parentListener.showAlternatives(currentIndex, 4, null);
			} else {
				history3.pop();
				// Returning from a query that was taken from recent searches. Two screens are
				// popped, -1 replaces the history entries, and the recent list is shown again.
				if(source == 20001 && firebaseTimeout && querySubmitted) {
					// back to the recent searches list
					history3.pop();
					resultsHelper.popMatching(false);
					resultsHelper.popMatching(false);
					history3.push(new Integer(-1));
					resultsHelper.showNumberedList(RecentSearchCache.getInstance().getRecentItems());
					firebaseTimeout = false;
					querySubmitted = false;
				} else {
					resultsHelper.popMatching(true);
				}
			}
		}
		return true;
	}

	public int getRequestId() {
		return requestId;
	}

	/**
	 * Passes the selected result item to the parent.
	 *
	 * @param itemIndex Item index of the selected entry
	 */
	public void showError(int itemIndex) {
		Vector errorResult = new Vector();
		errorResult.addElement(new Integer(itemIndex));
		// The payload is the item index, the list before filters were merged, and whether the
		// search closes on completion.
		errorResult.addElement(items);
		errorResult.addElement(new Boolean(resetOnError));
		parentListener.showAlternatives(currentIndex, 2, errorResult);
	}

	public int getTabIndex() {
		return tabIndex;
	}
	
	public void showPoiDetail(int cursor) {
		// cursor indexes resultCount, which may include filter rows. Entries without a source only
		// show a message.
		if(((PlaceItem)resultCount.elementAt(cursor)).getSource() != null) {
			Vector cmds = new Vector();
			cmds.addElement(new Integer(cursor));
			cmds.addElement(resultCount);
			parentListener.showAlternatives(currentIndex, 6, cmds);
		} else {
			DataStore app1 = app.getLeftPanel();
			resultsHelper.showMessage(app1.getString(6079));
		}
	}

	/**
	 * Returns the search mode.
	 */
	public int getMode() {
		return moduleMask;
	}

	public Message defaultLocation() {
		Message location;
		// May return null when the current record has neither an owner nor settings. With no
		// current record a fixed default point is used, and in the other branch an empty message
		// with priority 6 is returned.
		if (app.getSearchResults().getState() != 1
				&& !CarrierBuild.info.restricted) {
			RecordInfo current = app.getStatusBar().getCurrent();
			if (current != null) {
				location = current.getOwner();
				if (location == null && current.getSettings() != null) {
					location = current
							.getSettings().getSource();
				}
			} else {
				// default point
				location = app.getMessageFactory().getDefault();
				location.setPriority((byte) 0);
				location.setSize(3735550);
				location.setQos(-12195424);
				location.setSubject("Santa Clara");
				location.setGroup("CA");
			}
		} else {
			location = app.getMessageFactory().getDefault();
			location.setPriority((byte) 6);
		}
		return location;
	}
	
	/**
	 * Loads next page of POI results.
	 */
	public void loadNextPage() {
		if(maxResults) {
			maxResults = false;
			if(totalCount2 > 0) {
				// currentPage starts at -1, so the first call gives 44, or 39 with filters, and 34
				// in compact mode.
				currentPage = (compact ? 35 : 45) + currentPage;
				if(hasFilters) 
					currentPage -= 5;
				
				tabChanged = false;
				refresh(false, false);
			}
		}
	}

	/**
	 * Clears the result screens and displays a notice.
	 */
	public void showEmpty() {
		resultsHelper.clearPages();
		// history3 is cut back to the current type, so back from the notice closes the search.
		history3.removeAllElements();
		history3.push(new Integer(type));
		resultsHelper.showActions(null);
		resultsHelper.showStringAt(app.getLeftPanel().getString(6025), 100, 7);
	}

	@Override
	public boolean isRestrictedScreen(int command) {
    	boolean handled;
		if(command == 20001) {
			resultsHelper.showDetail(query, lastQuery, getCurrentLocation(), true, pageHistory);
			
			handled = true;
		} else if(command == 30003) {
			if(compact) {
			}
			resultsHelper.showPage(pageItems, pageBase, compact, hasFilters, totalCount2, false);
			handled = true;
		} else {
			handled = false;
		}

      return handled;
	}
}
