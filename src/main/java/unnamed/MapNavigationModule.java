/*
 * Runs the map screen of a navigation module. It builds a menu screen with a header and commands,
 * moves the shared map view by copying its GameConfig, editing the copy and pushing it back with
 * setState, and reacts to keys, menu commands and location updates. Three display modes share this
 * state: search results paged in groups of nine, a route fitted to its bounding grid, and tracking
 * of the device location that arrives in dispatch. One of the open overloads must run first,
 * because it sets parentListener, menuScreen and routeLayer, which the handlers use. closeRoute
 * sets closing, wakes a waiting dispatch and stops location work.
 */
package unnamed;

import android.content.Context;

import java.util.Vector;

public class MapNavigationModule extends AbstractScreenController implements MapModule, Transmitter, InputEventHandler,
		StateController, CellEditor, ViewCallback, NavigationHost, MapEventListener, OverlayTapListener {
	public static String TAG = "MapModule";
	/**
	 * Highest valid index into ZoomTables.levels; each open resets zoomCeiling to it before
	 * applying the tighter search or route limits.
	 */
	public static final int maxZoom = ZoomTables.levels.length - 1;
	public static final int defaultMaxZoom = MapNavigationModule.maxZoom;
	/**
	 * Point count above which a single-segment route shown in action mode 2 raises minZoom to 6
	 * (see applySegment).
	 */
	public static int zoomCutoff = 500;
	private boolean noticeShown;
	private MapOverlay streetPlateOverlay;
	private RoutePoint streetPlate;
	private Track tileLoader;
	private boolean fullScreen;
	/**
	 * Set by command 1008 just before the screen is left. While it is true, dispatch still builds
	 * its state but does not push it to the map view. refreshRouteView and navigateHistory clear
	 * it.
	 */
	private boolean redrawPending;
	private boolean showHint;
	private boolean closing;
	private boolean hasLocation;
	private RouteGuidanceScreen routeRequest;
	/**
	 * Set only by openRoute. When true, buildRouteScreen builds its header from the route task's
	 * data, findRouteSegment keeps long routes as they are, and closeRoute clears and refreshes
	 * the route data.
	 */
	private boolean offlineMode;
	private int initialZoom;
	private int savedIndex;
	/**
	 * Chosen by the highlightMode passed to showStreetSearch. dispatchResult reports modes 1, 2
	 * and 3 with result codes 3, 21 and 22 and drops the record for any other value.
	 */
	private int menuOp;
	private boolean markerShown;
	public MainView routeLayer;
	private int selectedMenu;
	/**
	 * Working copy of the map state. Handlers edit it and then push it, or a copy of it, to the
	 * map view. navigateHistory restores it when no more specific snapshot applies.
	 */
	public GameConfig currentSegment;
	/**
	 * Snapshot that handleEvent takes when selectedMenu is 3 and selectedIndex is 2.
	 * navigateHistory restores it once and then nulls it.
	 */
	public GameConfig callSegment;
	/**
	 * Snapshot taken by command 1008, together with the view height in savedIndex. navigateHistory
	 * restores both when selectedMenu is 7.
	 */
	public GameConfig savedSegment;
	/**
	 * Non-null means search-result mode. Elements are read as PlaceItem and are shown in pages of
	 * nine.
	 */
	private Vector searchResults;
	/**
	 * Absolute index of the highlighted result, so its page starts at resultIndex / 9 * 9. For
	 * example, 11 lies on the page starting at 9.
	 */
	private int resultIndex;
	private FormScreen menuScreen;
	private DisplayController routeData;
	private boolean trafficEnabled;
	private boolean routeActive;
	private boolean isRouteMode;
	private boolean hasWaypoints;
	private boolean paused;
	private boolean labelsVisible = true;
	/**
	 * Action mode passed to open. Mode 2 selects the full menu, a specific hint, the call-key
	 * report and label handling in applySegment.
	 */
	public int selectedIndex = -1;
	/**
	 * Time of the last throttled location update, or -1 before the first one. dispatch
	 * waits on updateLock until 1.5 s have passed since this time.
	 */
	private long lastUpdateTime = -1L;
	/**
	 * dispatch waits on this lock to throttle updates. closeRoute and toggleRouteMode notify it so
	 * that a waiting dispatch continues at once.
	 */
	private Object updateLock = new Object();
	private boolean followingUser = false;
	/**
	 * Index into the zoom tables. It is always converted with zoomValueAt before it reaches
	 * config.setZoom.
	 */
	private int currentZoomIndex = 1;
	/**
	 * While true, showLocationWithAccuracy refits the zoom to the accuracy radius.
	 * findZoomForSegment sets it to false, and nothing in this class sets it back.
	 */
	private boolean useDefaultZoom = true;
	/**
	 * Lower and upper zoom bounds. findNearestIndex clamps to both, and onZoomChanged disables the
	 * zoom commands 1001 and 1002 at these bounds.
	 */
	private int minZoom = 0;
	private int zoomCeiling = ZoomTables.levels.length - 1;
	/**
	 * Lets only the first update that takes dispatch's tracking path (the one not given an
	 * accurate fresh fix) reset the zoom and start or cancel tracking. No code in this class sets
	 * it back to true.
	 */
	private boolean recomputeZoom = true;
	/**
	 * Lets dispatch close getListener() only on the first update after each open.
	 */
	private boolean firstLoad = false;
	private MapOverlay routeOverlay = null;
	private MapOverlay trafficOverlay = null;
	private boolean suspended = false;
	/**
	 * Timestamp of the last accurate fix that dispatch drew. A repeat of the same timestamp is not
	 * redrawn, and any other kind of update resets it to -1.
	 */
	private long lastTileId = -1L;
	private LayerOptions mapContext;
	public ActivityHost mapHost;
	/**
	 * One-element array holding the last known location. The location cache and the tracker calls
	 * fill it in place.
	 */
	private PlaybackState[] tileSet;
	private RecordStore mapView;
	private LayerFactory mapLayerSource;
	private NoticePresenter viewController;
	/**
	 * Slot that CarrierRegion.toSlot gives for the last centered position. It is passed to the
	 * Prefs.isEnabled feature checks.
	 */
	private int regionCode;
	public Context appContext;

	/**
	 * Seeds tileSet with the location source's last location, creates the notice presenter,
	 * registers as a listener on the map view, and takes the Android Context from the UI object.
	 * That object must be a DisplayFactory, or the cast throws ClassCastException.
	 */
	public MapNavigationModule(AppHost compat, RecordStore view, ActivityHost mapHost, TileDrawListener menu,
			LayerFactory host, LayerOptions mapContext) {
		super(compat);
		this.mapContext = mapContext;
		this.mapHost = mapHost;
		this.tileSet = new PlaybackState[1];
		tileSet[0] = compat.getLocationSource().getLastLocation();
		this.mapView = view;
		this.mapLayerSource = host;
		viewController = new NoticePresenter(this, compat, this);
		app.getMapView().addListener(this);
		this.regionCode = 0;
		this.appContext = ((DisplayFactory) compat.getUi()).getContext();
	}

	/**
	 * Returns the root route state, except online when its length exceeds 50000. In that case it
	 * returns the selected detailed state. If no detailed state is available yet, it shows a
	 * loading notice, sets suspended, requests the entry under the root's id and returns null.
	 * open then stops before refreshRouteView.
	 */
	private MapViewState findRouteSegment() {
		DisplayController r = app.getRouteData();
		MapViewState segment = r.getRootControl();
		int zoomTmp = segment.getId();
		// long routes are replaced by their detailed form, which may have to be requested first
		if (!offlineMode && segment.getLength() > 50000) {
			segment = r.getSelected();
			if (segment == null) {
				viewController.showLoading(-1, -1, 110, this, this);
				suspended = true;
				r.addEntry(zoomTmp, this);
			}
		}
		return segment;
	}

	/**
	 * Removes the position-marker overlay and redraws if one exists. markerShown is cleared in
	 * every case, which lets showRouteHighlight(true) show its banner again.
	 */
	private void clearRouteOverlay() {
		MainView main = (MainView) app.getMapView().getViewHolder();
		if (routeOverlay != null) {
			routeOverlay.setVisible(false);
			main.removeOverlay(routeOverlay.getKey());
			routeOverlay = null;
			main.redraw();
		}
		markerShown = false;
	}

	/**
	 * Offline, the screen comes from the route task's data. Otherwise it is form screen 30011 with
	 * the map view holder as its header, command 1009 in slot 1 and the menu from buildMenuItems.
	 * menuScreen must be assigned before buildMenuItems runs, because that method writes flags
	 * onto menuScreen.
	 */
	private FormScreen buildRouteScreen() {
		FormScreen state;
		if (offlineMode) {
			state = buildRouteScreenFromData();
		} else {
			WidgetFactory screenBuilder = (WidgetFactory) app.getUi();
			DataStore ui = app.getStrings();
			GameState rt = app.getMapView().getViewHolder();
			if (Prefs.get().isOn("titleBar")) {
				menuScreen = screenBuilder.createScreen(30011, 0,
						Prefs.get().compactMode ? ui.getString(718) : ui.getString(712), null, null);
				menuScreen.setHeader(rt);
			} else {
				menuScreen = screenBuilder.createScreen(30011, 0, (GameStateGroup) null);
				menuScreen.setHeader(rt);
			}
			MenuEntry callBtn = screenBuilder.createMenuItem(1009, ui.getString(6), 2, 1);
			menuScreen.setCommand(callBtn, 1);
			menuScreen.setListener(this);
			menuScreen.setMenu(buildMenuItems(), 0);

			MainView main = (MainView) app.getMapView().getViewHolder();
			main.setListener(this);

			// Two carrier profiles also get a crosshair overlay on the map.
			if (CarrierBuild.profile.carrier.equalsIgnoreCase("SprintPcs")
					|| CarrierBuild.profile.carrier.equalsIgnoreCase("Telcel")) {
				MapOverlay searchPlate = screenBuilder.createCrosshair();
				searchPlate.setVisible(true);
				main.addOverlay(searchPlate);
			}

			// followingUser here still holds the value from an earlier buildMenuItems or
			// applyRouteStep, which is the traffic preference check.
			if (followingUser) {
				main.setTrafficButtonVisible(followingUser);
				main.setTrafficEnabled(trafficEnabled);
			}
			// Hint choice: action mode 2 gets 20054. With results, Android's keyboard value 1
			// (KEYBOARD_NOKEYS) gets 21112, touchscreen value 1 (TOUCHSCREEN_NOTOUCH) gets 21111,
			// and any other device gets 21114. Without results the hint is 20022.
			switch (selectedIndex) {
			case 2:
				menuScreen.setHint(ui.getString(20054));
				break;
			default:
				if (hasSearchResults()) {
					if (appContext.getResources().getConfiguration().keyboard == 1) {
						menuScreen.setHint(ui.getString(21112));
						break;
					}
					if (appContext.getResources().getConfiguration().touchscreen == 1) {
						menuScreen.setHint(ui.getString(21111));
						break;
					}
					menuScreen.setHint(ui.getString(21114));
					break;
				}
				menuScreen.setHint(ui.getString(20022));
				break;
			}

			state = menuScreen;
		}
		return state;
	}

	/**
	 * Builds the offline header from tileLoader, the route task that onResult creates, so that
	 * task must exist before this runs. The header shows the task's name, formatted distance,
	 * description and formatted duration. When the title bar preference is on, the header cell
	 * also gets a header-text row sized to that text.
	 */
	private FormScreen buildRouteScreenFromData() {
		AppContext2 screenBuilder = app.getUi();
		DataStore ui = app.getStrings();

		TextTarget iconTextTarget = app.getGestureHandler().createDelegate(30011, screenBuilder);
		iconTextTarget.setTitle(tileLoader.getName());
		iconTextTarget.setSubtitle(app.getFormatter().formatDistance(tileLoader.getDistance(), true));
		iconTextTarget.setDescription(tileLoader.getDescription());
		iconTextTarget.setDetail(app.getFormatter().formatDuration(tileLoader.getDuration()));

		GameState routeIcon;
		if (Prefs.get().isOn("titleBar")) {
			TextListener navState = ((WidgetFactory) app.getUi()).createText(EventCodes.HEADER_TEXT, 0);
			navState.onTexts(Prefs.get().compactMode ? new String[] { ui.getString(718) }
					: new String[] { ui.getString(712) });

			GameStateGroup navSubState = screenBuilder.createRow(0);
			navSubState.setContent(navState);
			navSubState.setHeight(navState.getHeight());
			routeIcon = ((LayoutFactory) app.getGestureHandler()).createCell(30011, app.getMapCanvas(),
					iconTextTarget, navSubState, screenBuilder).getSnapshot();
		} else {
			routeIcon = app.getGestureHandler().createHandler(30011, app.getMapCanvas(), iconTextTarget,
					screenBuilder).getSnapshot();
		}

		menuScreen = screenBuilder.createScreen(30011, 0, (GameStateGroup) null);
		menuScreen.setHeader(routeIcon);

		MenuEntry callBtn = screenBuilder.createMenuItem(1009, ui.getString(6), 2, 1);
		menuScreen.setCommand(callBtn, 1);
		menuScreen.setListener(this);
		menuScreen.setMenu(buildMenuItems(), 0);
		menuScreen.setHint(ui.getString(20022));
		return menuScreen;
	}

	/**
	 * Pushes and shows menuScreen, then either draws the current result page or disables the four
	 * paging buttons. It then activates the header. In route mode with tracking available, it
	 * configures mapContext and marks the map busy, or asks the tracker for a fix with a 32000 ms
	 * limit. Last, it sets up the traffic button when not in route mode.
	 */
	private void refreshRouteView() {
		if (hasSearchResults()) {
			// A selected result without a position ends the refresh before anything is pushed to
			// history.
			if (searchResults == null || ((PlaceItem) searchResults.elementAt(resultIndex)).getRawPosition() == null) {
				return;
			}
			history.push(menuScreen);
			history.show(menuScreen);
			// While a detailed route is still loading, no keypad prompt is shown. The prompt id
			// follows the same keyboard and touchscreen test as the hint.
			if (!suspended) {
				if (appContext.getResources().getConfiguration().keyboard == 1) {
					viewController.showPromptById((short) 0, TAG, 21108);
				} else if (appContext.getResources().getConfiguration().touchscreen == 1) {
					viewController.showPromptById((short) 0, TAG, 21107);
				} else {
					viewController.showPromptById((short) 0, TAG, 21109);
				}
			}
			// A zoomArea of -1 makes showResultList fit the zoom to the whole page of results.
			showResultList(searchResults, resultIndex, -1, currentSegment);
		} else {
			history.push(menuScreen);
			history.show(menuScreen);
			// no results to page through: the four paging buttons off, as command 1009 leaves them
			routeLayer.setNextItemEnabled(false);
			routeLayer.setNextPageEnabled(false);
			routeLayer.setPreviousItemEnabled(false);
			routeLayer.setPreviousPageEnabled(false);
		}

		GameState oldFocus = menuScreen.getHeader();
		if (oldFocus != null) {
			oldFocus.activate();
		}

		if (app.getFeatures().isTrackingAvailable() && isRouteMode) {
			mapContext.configure(false, 0, parentListener);
			// If mapContext is not ready, the method returns here and skips the traffic button
			// setup below.
			if (!mapContext.isReady()) {
				return;
			}
			redrawPending = false;

			PlaybackState[] xstates = { app.getLocationSource().getLastLocation() };
			if (hasLocation) {
				setMapBusy(true);
			} else {
				app.getLocationTracker().request(1, xstates, 32000L, this);
			}
		} else {
			this.routeActive = false;
		}

		MainView main = (MainView) app.getMapView().getViewHolder();
		main.setListener(this);
		if (!isRouteMode && app.getFeatures().isTrafficSupported()
				&& Prefs.get().isEnabled(0, this.regionCode)) {
			// A routeData state of 7 keeps the traffic button hidden. In every case traffic starts
			// off.
			if (routeData != null && routeData.getState() != 7) {
				main.setTrafficButtonVisible(true);
				this.followingUser = true;
			}
			trafficEnabled = false;
			main.setTrafficEnabled(trafficEnabled);
		}
	}

	private boolean isRouteActive() {
		return routeActive;
	}

	private boolean hasSearchResults() {
		return searchResults != null;
	}

	private boolean hasRoute() {
		return routeData != null && routeData.getRootControl() != null;
	}

	/**
	 * Fills a 20-slot scratch array and copies only the used slots into the returned array, here
	 * the items with ids 14 and 11.
	 */
	private MenuEntry[] createShortMenu() {
		MenuEntry[] xmenuList = new MenuEntry[20];
		WidgetFactory screenBuilder = (WidgetFactory) app.getUi();
		DataStore ui = app.getStrings();
		int logListIdx = 0;

		xmenuList[logListIdx++] = screenBuilder.createMenuItem(14, ui.getString(49), 4, 0, 20115);
		xmenuList[logListIdx++] = screenBuilder.createMenuItem(11, ui.getString(3), 4, 0, 20016);

		MenuEntry[] xteamList = new MenuEntry[logListIdx];

		System.arraycopy(xmenuList, 0, xteamList, 0, logListIdx);
		return xteamList;
	}

	/**
	 * In fullScreen only the short menu is used. Otherwise the menu is item 7, a view submenu 8
	 * (items 1 and 10, plus item 2 when routeData's state is not 7, traffic is supported and
	 * compact mode is off), a tools submenu 9 (items 3, 4 and 5, or only 5 with limitedTools),
	 * then items 6 and 11. handleEvent handles these ids as commands.
	 */
	private MenuEntry[] createFullMenu() {
		if (fullScreen) {
			return createShortMenu();
		}
		MenuEntry[] xmenuList = new MenuEntry[20];
		WidgetFactory screenBuilder = (WidgetFactory) app.getUi();
		DataStore ui = app.getStrings();
		int logListIdx = 0;
		xmenuList[logListIdx++] = screenBuilder.createMenuItem(7, ui.getString(5000), 4, 0, 20012);

		TreeNode treeNode = screenBuilder.createSubmenu(8, ui.getString(5076), 20013);
		MenuEntry[] viewItems;
		if (routeData != null && routeData.getState() != 7 && app.getFeatures().isTrafficSupported()
				&& !Prefs.get().compactMode) {
			viewItems = new MenuEntry[3];
			viewItems[2] = screenBuilder.createMenuItem(2, ui.getString(15), 4, 0);
		} else {
			viewItems = new MenuEntry[2];
		}
		viewItems[0] = screenBuilder.createMenuItem(1, ui.getString(13), 4, 0);
		viewItems[1] = screenBuilder.createMenuItem(10, ui.getString(14), 4, 0);
		treeNode.setChildren(viewItems);
		xmenuList[logListIdx++] = treeNode;

		TreeNode toolMenu = screenBuilder.createSubmenu(9, ui.getString(5077), 20014);
		MenuEntry[] toolItems;
		if (!Prefs.get().limitedTools) {
			toolItems = new MenuEntry[3];
			toolItems[0] = screenBuilder.createMenuItem(3, ui.getString(11), 4, 0);
			toolItems[1] = screenBuilder.createMenuItem(4, ui.getString(12), 4, 0);
			toolItems[1].setStyle(2);
			toolItems[2] = screenBuilder.createMenuItem(5, ui.getString(10), 4, 0);
		} else {
			toolItems = new MenuEntry[] { screenBuilder.createMenuItem(5, ui.getString(10), 4, 0) };
		}

		toolMenu.setChildren(toolItems);
		xmenuList[logListIdx++] = toolMenu;
		xmenuList[logListIdx++] = screenBuilder.createMenuItem(6, ui.getString(16), 4, 0, 20015);
		xmenuList[logListIdx++] = screenBuilder.createMenuItem(11, ui.getString(3), 4, 0, 20016);

		MenuEntry[] xteamList = new MenuEntry[logListIdx];

		System.arraycopy(xmenuList, 0, xteamList, 0, logListIdx);

		return xteamList;
	}

	/**
	 * Action mode 2 gets the full menu. Other modes get a list built in order: 1011 to return (not
	 * under a RouteController, with results or offline), 1007 for waypoints (preference slot 4),
	 * 1012 in route mode, then two system items with icons. i is the position argument for each
	 * added item. The screen flags are two fixed masks chosen by mode.
	 */
	private MenuEntry[] buildMenuItems() {
		int i = 1;
		MenuEntry[] mymenus;
		if (2 == selectedIndex) {
			this.menuScreen.setFlags(1152921504606846992L);
			mymenus = createFullMenu();
		} else {
			this.menuScreen.setFlags(1152921504606851344L);
			boolean showRouteIcon = app.getFeatures().isTrafficSupported()
					&& Prefs.get().isEnabled(0, this.regionCode);
			if (app.getNetwork().getType() == 1 && selectedIndex != 2 && !offlineMode
					&& Prefs.get().isEnabled(0, this.regionCode) && Prefs.get().isEnabled(7, this.regionCode)) {
			}

			Vector mainViewItems = new Vector();
			WidgetFactory screenBuilder = (WidgetFactory) app.getUi();
			DataStore ui = app.getStrings();
			DataStore strings = screenBuilder.getSystemStrings();

			// Every rebuild resets followingUser to the traffic preference check.
			this.followingUser = showRouteIcon;
			if (!(parentListener instanceof RouteController) && !hasSearchResults() && !offlineMode) {
				mainViewItems.addElement(screenBuilder.createMenuItem(1011, ui.getString(4032), 4, 1, 20018));
				i = 1 + 1;
			}

			if (hasWaypoints && Prefs.get().isEnabled(4, this.regionCode)) {
				app.getFeatures().update();
				mainViewItems.addElement(screenBuilder.createMenuItem(1007, ui.getString(4029), 4, i, 20019));
				i++;
			}

			if (isRouteMode) {
				String stopText = ui.getString(4031);
				mainViewItems.add(screenBuilder.createMenuItem(1012, stopText, 4, i));
			}

			MenuEntry mi = screenBuilder.createMenuItem(987654323, strings.getString(10), 4, 0);
			mi.setIcon(screenBuilder.getImage(461));
			mainViewItems.add(mi);
			mi = screenBuilder.createMenuItem(987654322, strings.getString(11), 4, 0);
			mi.setIcon(screenBuilder.getImage(462));
			mainViewItems.add(mi);

			mymenus = new MenuEntry[mainViewItems.size()];
			for (int j = 0; j < mainViewItems.size(); j++) {
				mymenus[j] = (MenuEntry) mainViewItems.elementAt(j);
			}
		}
		return mymenus;
	}

	/**
	 * Closes the parent's waiting UI and reports the map center instead of a lookup result. The
	 * kind of report follows menuOp.
	 */
	private void reloadMapView() {
		this.parentListener.close();
		dispatchResult(createCenterRecord());
	}

	/**
	 * Clears routeActive, rebuilds the menu, sets the traffic button, and pushes a copy of the map
	 * state with traffic visibility set and follow mode off.
	 */
	private void applyTrafficState() {
		routeActive = false;
		menuScreen.setMenu(buildMenuItems(), 0);
		MainView main = (MainView) app.getMapView().getViewHolder();
		main.setTrafficEnabled(trafficEnabled);

		GameConfig current = app.getMapView().getState();
		if (current != null) {
			GameConfig updated = current.copy();
			updated.setTrafficVisible(trafficEnabled);
			updated.setFollowMode(routeActive);
			if (!routeActive) {
			}
			app.getMapView().setState(updated, true);
		}
	}

	/**
	 * Finds the largest row and column distance, in map units, from target to any waypoint. It
	 * then takes the first zoom level at which half the screen, projected around target, spans
	 * more than both distances, and clamps the result to [minZoom, zoomCeiling]. For example,
	 * distances of 40 and 30 against half-screen spans of 50 by 45 at level 3 give level 3. If no
	 * level fits, the loop ends at the last level.
	 */
	private int findNearestIndex(Vector waypoints, int selectedIdx, int[] target) {
		int width = menuScreen.getWidth();
		int height = menuScreen.getHeight();
		ZoomTables ts = app.getZoomTables();
		int searchRow = ts.toMapY(target[1]);
		int searchCol = ts.toMapX(target[0]);
		int deltaXmax = 0;
		int deltaYmax = 0;
		for (int index1 = 0; index1 < waypoints.size(); index1++) {
			PlaceItem pt = (PlaceItem) waypoints.elementAt(index1);
			int col = ts.toMapX(pt.getRawPosition()[0]);
			int dy = Math.abs(ts.toMapY(pt.getRawPosition()[1]) - searchRow);
			int dx = Math.abs(col - searchCol);
			deltaYmax = dy > deltaYmax ? dy : deltaYmax;
			deltaXmax = dx > deltaXmax ? dx : deltaXmax;
		}

		int zoomMax;
		// The canvas data is locked while the projection is forced to orientation 0, so rotation
		// does not change the measured spans. The old orientation is restored before the lock is
		// released.
		synchronized (app.getMapCanvas().getData()) {
			MapEngine currentProvider = app.getMapView().getProjection();
			int orientation = currentProvider.getOrientation();
			currentProvider.setOrientation(0);
			// first zoom level at which all waypoints fit into half of the screen
			for (zoomMax = 0; zoomMax < ZoomTables.levels.length - 1; zoomMax++) {
				int[] pt1 = { 0, 0 };
				int[] pt2 = { width / 2, height / 2 };
				currentProvider.project(pt1, false, zoomMax, searchRow, searchCol);
				currentProvider.project(pt2, false, zoomMax, searchRow, searchCol);

				if (Math.abs(pt2[1] - pt1[1]) > deltaYmax && Math.abs(pt2[0] - pt1[0]) > deltaXmax) {
					break;
				}
			}
			currentProvider.setOrientation(orientation);
		}
		return zoomMax > this.zoomCeiling ? this.zoomCeiling : (zoomMax < this.minZoom ? this.minZoom : zoomMax);
	}

	/**
	 * In result mode it refreshes currentSegment from the map view. When isWifi is true, it places
	 * a marker and an accuracy circle with no location dot. Otherwise it sets the location dot,
	 * clears the marker and marks the map busy. Without results it hands off to the accuracy or
	 * plain location display.
	 */
	private void highlightSegment(int x, int y, int zIdx, boolean isWifi, int rowCount) {
		if (this.hasSearchResults() && this.currentSegment != null) {
			GameConfig current = app.getMapView().getState();
			if (current != null) {
				this.currentSegment = current.copy();
			}
			if (isWifi) {
				this.currentSegment.setMarkerX(x);
				this.currentSegment.setMarkerY(y);
				this.currentSegment.setLocationX(0);
				this.currentSegment.setLocationY(0);
				setMapBusy(false);
				showPositionMarker(x, y, rowCount);
			} else {
				this.currentSegment.setLocationX(x);
				this.currentSegment.setLocationY(y);
				this.currentSegment.setMarkerX(0);
				this.currentSegment.setMarkerY(0);
				setMapBusy(true);
				clearRouteOverlay();
			}
			app.getMapView().setState(this.currentSegment.copy(), true);
		} else if (isWifi) {
			showLocationWithAccuracy(x, y, rowCount);
		} else {
			showLocation(x, y, zIdx);
		}
	}

	/**
	 * A plain location step: not from a search and not continuous, so no marker is placed.
	 */
	private void showRouteStepWithTiles(int x, int y, int zIdx, boolean isWifi, Countable[] tiles) {
		applyRouteStep(x, y, zIdx, isWifi, tiles, false, false);
	}

	/**
	 * Recomputes regionCode for x,y and decides traffic visibility. Traffic stays off in route
	 * mode until a route exists. It then centers a copy of the map state, or a new state, on x,y
	 * at currentZoomIndex with no rotation. It also places the location dot and marker depending
	 * on the cached fix and the two flags, and pushes a copy of the result.
	 */
	private void applyRouteStep(int x, int y, int zIdx, boolean isWifi, Countable[] tiles, boolean fromSearch,
			boolean isContinuous) {
		this.regionCode = CarrierRegion.getInstance().toSlot(x, y);
		MainView main = (MainView) app.getMapView().getViewHolder();
		if (app.getFeatures().isTrafficSupported() && !hasSearchResults()
				&& Prefs.get().isEnabled(0, this.regionCode)) {
			if (!this.hasRoute() && isRouteMode) {
				this.trafficEnabled = false;
			} else {
				this.trafficEnabled = true;
			}
			main.setTrafficButtonVisible(true);
			this.followingUser = true;
		} else {
			this.trafficEnabled = false;
			main.setTrafficButtonVisible(false);
			this.followingUser = false;
		}
		main.setListener(this);
		main.setTrafficEnabled(trafficEnabled);

		GameConfig config = app.getMapView().getState();
		if (config != null) {
			config = config.copy();
		}
		if (config == null) {
			config = app.getStateFactory().newState();
		}
		int p = this.currentZoomIndex;
		int zoomValue = app.getZoomTables().zoomValueAt(p);
		config.setTrafficVisible(followingUser);
		config.setZoom(zoomValue);
		config.setRotation(0);
		config.setFollowMode(isWifi);
		config.setCenterX(x);
		config.setCenterY(y);

		// A cached fix from the location cache (result 1) is used only with hasLocation and not
		// from a search. It is also loaded into audio, and notice 4034 is shown at most once per
		// open.
		if (LocationCache.getInstance().fetchLocation(1, this.tileSet) == 1 && this.hasLocation && !fromSearch) {
			app.getAudio().load(1, this.tileSet);
			if (!noticeShown && !Prefs.get().hideNotices) {
				viewController.showPromptById((short) 3, TAG, 4034);
				noticeShown = true;
			}
			int lat = this.tileSet[0].getX();
			int lon = this.tileSet[0].getY();
			config.setLocationX(lat);
			config.setLocationY(lon);
		} else if (!this.hasLocation) {
			config.setFocusX(x);
			config.setFocusY(y);
		}
		if (fromSearch || this.hasLocation) {
			config.setLocationX(0);
			config.setLocationY(0);
		}

		// A continuous step pins the marker to x,y and animates the move. Otherwise the marker is
		// cleared.
		if (isContinuous) {
			config.setMarkerX(x);
			config.setMarkerY(y);
			config.setAnimated(true);
		} else {
			config.setMarkerX(0);
			config.setMarkerY(0);
		}

		config.setLabelsVisible(labelsVisible);
		config.setMode(10);
		config.setCentered(true);
		app.getMapView().setState(config.copy(), true);
	}

	/**
	 * n is an absolute result index, and indexes at or beyond the list size are ignored.
	 * resultIndex is first synced to the page position of the marker currently selected. If n
	 * falls on that same position and fixFirst is false, n is reported to the parent with code 0
	 * instead of moving. Otherwise n becomes resultIndex and the list is redrawn at the default
	 * zoom. For example, with marker 2 selected, n = 11 gives 11 % 9 = 2, so it is reported.
	 */
	private void showResultAt(int n, boolean fixFirst) {
		app.getUi();
		int currentPerRow = app.getMapCanvas().getDefaultZoom();

		if (n < searchResults.size()) {
			Vector items = currentSegment.getItems();
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					if (((MapItem) items.elementAt(i)).isSelected()) {
						resultIndex = i;
						break;
					}
				}
			}
			if ((n % 9) == resultIndex) {
				if (!fixFirst) {
					Vector results = new Vector();
					results.addElement(new Integer(n));
					parentListener.showAlternatives(this.selectedMenu, 0, results);
				} else {
					resultIndex = n;
					showResultList(searchResults, resultIndex, currentPerRow, currentSegment);
				}
			} else {
				resultIndex = n;
				showResultList(searchResults, resultIndex, currentPerRow, currentSegment);
			}
		}
	}

	/**
	 * Attaches the route. The start is the first point of the first segment of the first entry,
	 * and the end is the last point of the last segment of the last entry. The center and zoom
	 * come from the route's grid. The prior location dot is kept. The state is pushed only when
	 * animated is true. Note that computeZoomForSegment already returns a zoom value, not an
	 * index.
	 */
	private void applySegment(MapViewState r, GameConfig segment, GameConfig prior, boolean animated) {
		segment.setRoute(r);

		PreferenceStore miny = r.getEntry(0).getSegment(0);
		if (miny != null) {
			int startX = miny.getX(0);
			int startY = miny.getY(0);
			segment.setStartX(startX);
			segment.setStartY(startY);
		}
		AddressFormListener regions = r.getEntry(r.size() - 1);
		PreferenceStore minx = regions.getSegment(regions.getSegmentCount() - 1);
		int[] coordinates = computeCenter(r);
		int zoomIndex = computeZoomForSegment(r, coordinates);

		segment.setCenterX(coordinates[0]);
		segment.setCenterY(coordinates[1]);

		if (minx != null) {
			int endX = minx.getX(minx.getPointCount() - 1);
			int endY = minx.getY(minx.getPointCount() - 1);
			segment.setEndX(endX);
			segment.setEndY(endY);
		}

		segment.setZoom(zoomIndex);
		segment.setRotation(0);
		segment.setFollowMode(false);
		segment.setAnimated(true);
		if (this.selectedIndex == 2) {
			segment.setLabelsVisible(labelsVisible);
		}

		if (prior != null) {
			segment.setLocationX(prior.getLocationX());
			segment.setLocationY(prior.getLocationY());
		}

		if (animated) {
			if (hasSearchResults() || selectedIndex == 2) {
				segment.setOffset(0);
			}
			app.getMapView().setState(segment, true);
		}
		// a single very long segment must not be shown at the closest zoom levels
		if (selectedIndex == 2 && r != null && r.size() == 1) {
			AddressFormListener regionpoints = r.getEntry(0);
			if (regionpoints.getSegmentCount() == 1 && regionpoints.getSegment(0) != null) {
				PreferenceStore points = regionpoints.getSegment(0);
				if (points != null && points.getPointCount() > MapNavigationModule.zoomCutoff) {
					this.minZoom = 6;
				}
			}
		}
	}

	/**
	 * Draws the page of nine that holds resultIndex and sets the four paging buttons. For example,
	 * with 23 results and resultIndex 11, the page is 9 to 17. Next page is on because 18 < 23,
	 * previous page is on because 0 >= 0, and marker number 3 is selected. The zoom is refitted
	 * only when zoomArea is -1. The same config goes to the map view and to routeLayer.
	 */
	private void showResultList(Vector searchResults, int resultIndex, int zoomArea, GameConfig config) {
		if (searchResults != null && !searchResults.isEmpty() && resultIndex < searchResults.size()) {
			PlaceItem selected = (PlaceItem) searchResults.elementAt(resultIndex);
			int[] center = new int[] { selected.getRawPosition()[0], selected.getRawPosition()[1] };

			// results are shown in pages of nine
			int idx0 = (resultIndex / 9) * 9;
			Vector subset = new Vector(9);
			for (int idx = idx0; idx < idx0 + 9 && idx < searchResults.size(); idx++) {
				subset.addElement(searchResults.elementAt(idx));
			}
			if (searchResults.size() <= 9) {
				routeLayer.setPreviousPageEnabled(false);
				routeLayer.setNextPageEnabled(false);
			}
			if (idx0 + 9 >= searchResults.size()) {
				routeLayer.setNextPageEnabled(false);
			} else {
				routeLayer.setNextPageEnabled(true);
			}
			if (idx0 - 9 < 0) {
				routeLayer.setPreviousPageEnabled(false);
			} else {
				routeLayer.setPreviousPageEnabled(true);
			}
			if (resultIndex > 0) {
				routeLayer.setPreviousItemEnabled(true);
			} else {
				routeLayer.setPreviousItemEnabled(false);
			}
			if (resultIndex < searchResults.size() - 1) {
				routeLayer.setNextItemEnabled(true);
			} else {
				routeLayer.setNextItemEnabled(false);
			}

			// findNearestIndex returns an index, so both branches pass through zoomValueAt below.
			int zoomIndex = zoomArea == -1 ? findNearestIndex(subset, resultIndex % 9, center) : zoomArea;
			config.setCenterX(center[0]);
			config.setCenterY(center[1]);
			config.setZoom(app.getZoomTables().zoomValueAt(zoomIndex));
			config.setRotation(0);
			config.setFollowMode(false);
			Vector viewpoints = new Vector();
			for (int idx = 0; idx < 9 && idx < subset.size(); idx++) {
				PlaceItem result = (PlaceItem) subset.elementAt(idx);
				MapItem milptSelected = (MapItem) app.getMarkerLayer().getSegment(20);
				milptSelected.setNumber(idx + 1);
				milptSelected.setLabel(result.getName());
				milptSelected.setStyle((byte) 0);
				milptSelected.setPosition(new int[] { result.getRawPosition()[0], result.getRawPosition()[1] });

				if (idx == resultIndex % 9) {
					milptSelected.setSelected(true);
				}

				viewpoints.addElement(milptSelected);
			}

			config.setItemsVisible(true);
			config.setItems(viewpoints);
			config.setAnimated(true);
			config.setLabelsVisible(labelsVisible);

			app.getMapView().setState(config, true);
			routeLayer.setState(config);
		}
	}

	/**
	 * The map is marked busy, and the location cache refreshed, only when busy is requested and no
	 * route exists. Every other call clears the busy state.
	 */
	private void setMapBusy(boolean busy) {
		if (busy && !hasRoute()) {
			app.getUi();
			app.getMapCanvas().setBusy(true);
			LocationCache.getInstance().refresh();
		} else {
			app.getMapCanvas().setBusy(false);
		}
	}

	/**
	 * Shows banner 4041 only when asked, with no route and no position marker. Any older banner is
	 * removed first. Every other call just removes the current banner.
	 */
	private void showRouteHighlight(boolean isSearch) {
		if (isSearch && !hasRoute() && !markerShown) {
			MainView main = (MainView) app.getMapView().getViewHolder();
			if (trafficOverlay != null) {
				main.removeOverlay(this.trafficOverlay.getKey());
			}
			trafficOverlay = ((WidgetFactory) app.getUi()).createBanner(app.getStrings().getString(4041));
			trafficOverlay.setVisible(true);
			main.addOverlay(trafficOverlay);
		} else {
			MainView main = (MainView) app.getMapView().getViewHolder();
			if (trafficOverlay != null) {
				main.removeOverlay(this.trafficOverlay.getKey());
			}
		}
	}

	/**
	 * Three paths. When the focused style is a ConfigSource and traffic is on, the action key
	 * reports it with code 5. With results, letter and digit keys step or select through the
	 * results. Otherwise the sound key switches the audio mode. Keys that are not handled return
	 * false.
	 */
	private boolean handleKeyEvent(Event e) {
		ScreenPage keyPad = e.getSource();
		int scancode = e.getKeyCode();
		int key = e.getGameAction();
		int code = e.getKeyCode();
		Settings focused = app.getMapCanvas().getStyle();
		boolean processed;
		if (focused != null && focused instanceof ConfigSource && isTrafficEnabled()) {
			currentSegment = app.getMapView().getState();
			if (currentSegment != null) {
				currentSegment = currentSegment.copy();
			}

			if (code == app.getUi().getActionKey()) {
				ConfigSource p = (ConfigSource) focused;
				Vector v = new Vector();
				v.addElement(p);
				parentListener.showAlternatives(this.selectedMenu, 5, v);
				processed = true;
			} else {
				processed = false;
			}
		} else if (this.hasSearchResults()) {
			// One screen-size profile uses a different letter row (s, d, f, z, c) next to the
			// digits 4, 5, 6, 7 and 9. Both rows map to previous item, select, next item, previous
			// page and next page.
			if (ResolutionMatcher.getInstance().screenSize.equalsIgnoreCase("Alcatel_OT_980")) {
				if (Character.isLetterOrDigit(e.getChar())) {
					if (key == app.getUi().getCenterKey()) {
						Vector v = new Vector();
						v.addElement(new Integer(resultIndex));
						parentListener.showAlternatives(this.selectedMenu, 0, v);
						return true;
					}
					switch (Character.toLowerCase(e.getChar())) {
					case '4':
					case 's':
						showPreviousItem();
						return true;
					case '5':
					case 'd': {
						Vector v = new Vector();
						v.addElement(new Integer(resultIndex));
						parentListener.showAlternatives(this.selectedMenu, 0, v);
						return true;
					}
					case '6':
					case 'f':
						showNextItem();
						return true;
					case '7':
					case 'z':
						showPreviousPage();
						return true;
					case '9':
					case 'c':
						showNextPage();
						return true;
					default:
						break;
					}
				} else {
					AppContext2 screenBuilder = app.getUi();
					app.getMapCanvas().getDefaultZoom();
					int index;
					if (key == screenBuilder.getCenterKey()) {
						index = resultIndex;
					} else if (scancode >= screenBuilder.getFirstNumberKey()
							&& scancode <= screenBuilder.getLastNumberKey()) {
						// Number keys pick a result on the current page by offset. For example,
						// the third key after the first number key, with resultIndex 11, gives 3 +
						// 9 = 12.
						index = scancode - screenBuilder.getFirstNumberKey() + resultIndex / 9 * 9;
					} else {
						index = -1;
					}
					if (index >= 0) {
						showResultAt(index, false);
						return true;
					}
					// The action key moves to the next page when there is one, and counts as
					// handled either way.
					if (scancode == screenBuilder.getActionKey()) {
						if (resultIndex / 9 * 9 + 9 < searchResults.size()) {
							showNextPage();
						}
						return true;
					}
				}
			} else if (Character.isLetterOrDigit(e.getChar())) {
				if (key == app.getUi().getCenterKey()) {
					Vector v = new Vector();
					v.addElement(new Integer(resultIndex));
					parentListener.showAlternatives(this.selectedMenu, 0, v);
					return true;
				}
				switch (Character.toLowerCase(e.getChar())) {
				case '4':
				case 'r':
					showPreviousItem();
					return true;
				case '5':
				case 't': {
					Vector v = new Vector();
					v.addElement(new Integer(resultIndex));
					parentListener.showAlternatives(this.selectedMenu, 0, v);
					return true;
				}
				case '6':
				case 'y':
					showNextItem();
					return true;
				case '7':
				case 'u':
					showPreviousPage();
					return true;
				case '9':
				case 'o':
					showNextPage();
					return true;
				default:
					break;
				}
			} else {
				AppContext2 screenBuilder = app.getUi();
				app.getMapCanvas().getDefaultZoom();
				int index;
				if (key == screenBuilder.getCenterKey()) {
					index = resultIndex;
				} else if (scancode >= screenBuilder.getFirstNumberKey()
						&& scancode <= screenBuilder.getLastNumberKey()) {
					index = scancode - screenBuilder.getFirstNumberKey() + resultIndex / 9 * 9;
				} else {
					index = -1;
				}
				if (index >= 0) {
					showResultAt(index, false);
					return true;
				}
				if (scancode == screenBuilder.getActionKey()) {
					if (resultIndex / 9 * 9 + 9 < searchResults.size()) {
						showNextPage();
					}
					return true;
				}
			}
			processed = false;
		} else if (code == app.getUi().getSoundKey()) {
			// Audio mode 1 goes to 3. Any other mode goes to 1 when audio is available, or to 3
			// with message 5042 when it is not.
			if (app.getAudioMode().getMode() != 1) {
				if (!app.getAudioMode().isAvailable()) {
					app.getAudioMode().setMode(3);
					DataStore ui = app.getStrings();
					viewController.showStringAt(ui.getString(5042), 9901, 7);
				} else {
					app.getAudioMode().setMode(1);
				}
			} else {
				app.getAudioMode().setMode(3);
			}
			((FormScreen) keyPad).repaint();
			processed = true;
		} else {
			processed = false;
		}
		return processed;
	}

	/**
	 * Replaces the position marker overlay and removes the banner. Setting markerShown keeps
	 * showRouteHighlight(true) from showing the banner again until clearRouteOverlay runs.
	 */
	private void showPositionMarker(int x, int y, int radius) {
		MainView main = (MainView) app.getMapView().getViewHolder();
		if (routeOverlay != null) {
			main.removeOverlay(routeOverlay.getKey());
		}
		routeOverlay = ((WidgetFactory) app.getUi()).createPositionMarker(x, y, radius, app.getCodec(),
				app.getMapView());
		routeOverlay.setVisible(true);
		main.redraw();
		main.addOverlay(routeOverlay);
		showRouteHighlight(false);
		markerShown = true;
	}

	/**
	 * Same zoom stepping as findNearestIndex, but it compares both half-screen spans against
	 * radius around x,y and clamps only to zoomCeiling. It also sets useDefaultZoom to false, so
	 * later accurate fixes keep the current zoom.
	 */
	private int findZoomForSegment(int x, int y, int radius) {
		int width = menuScreen.getWidth();
		int height = menuScreen.getHeight();
		ZoomTables ts = app.getZoomTables();
		int row = ts.toMapY(y);
		int col = ts.toMapX(x);
		int zoomMax;
		synchronized (app.getMapCanvas().getData()) {
			MapEngine currentProvider = app.getMapView().getProjection();
			int orientation = currentProvider.getOrientation();
			currentProvider.setOrientation(0);
			for (zoomMax = 0; zoomMax < ZoomTables.levels.length - 1; zoomMax++) {
				int[] pt1 = { 0, 0 };
				int[] pt2 = { width / 2, height / 2 };
				currentProvider.project(pt1, false, zoomMax, row, col);
				currentProvider.project(pt2, false, zoomMax, row, col);
				if (Math.abs(pt2[1] - pt1[1]) > radius && Math.abs(pt2[0] - pt1[0]) > radius) {
					break;
				}
			}
			currentProvider.setOrientation(orientation);
		}
		int zoom = zoomMax > zoomCeiling ? zoomCeiling : zoomMax;
		useDefaultZoom = false;
		return zoom;
	}

	/**
	 * Uses grid corners 0 and 2 as opposite corners of the route's box and converts them to map
	 * units. It then steps the zoom until the full view width and height, projected around the
	 * center, exceed the box, and returns that level's zoom value with no clamping. The canvas
	 * data lock and orientation reset work as in findNearestIndex.
	 */
	public int computeZoomForSegment(MapViewState curSeg, int[] center) {
		int[][] corners = curSeg.getGrid();
		ZoomTables ts = app.getZoomTables();
		int y = ts.toMapY(center[1]);
		int x = ts.toMapX(center[0]);

		int x0 = corners[0][0];
		int y0 = corners[0][1];
		int x1 = corners[2][0];
		int y1 = corners[2][1];

		int mapY0 = ts.toMapY(y0);
		int mapX0 = ts.toMapX(x0);
		int mapY1 = ts.toMapY(y1);
		int mapX1 = ts.toMapX(x1);

		int width = app.getMapCanvas().getViewWidth();
		int height = app.getMapCanvas().getViewHeight();

		int yDistance = Math.abs(mapY0 - mapY1);
		int xDistance = Math.abs(mapX0 - mapX1);

		int zoomMax;
		synchronized (app.getMapCanvas().getData()) {
			MapEngine currentProvider = app.getMapView().getProjection();
			int orientation = currentProvider.getOrientation();
			currentProvider.setOrientation(0);
			for (zoomMax = 0; zoomMax < ZoomTables.levels.length - 1; zoomMax++) {
				int[] pt1 = { 0, 0 };
				int[] pt2 = { width, height };
				currentProvider.project(pt1, false, zoomMax, y, x);
				currentProvider.project(pt2, false, zoomMax, y, x);
				if (Math.abs(pt2[1] - pt1[1]) > yDistance && Math.abs(pt2[0] - pt1[0]) > xDistance) {
					break;
				}
			}
			currentProvider.setOrientation(orientation);
		}
		return app.getZoomTables().zoomValueAt(zoomMax);
	}

	/**
	 * The hint is shown at most once per open, and not while closing. Its text and placeholder
	 * depend on whether the device reports no touchscreen (Android value 1).
	 */
	@Override
	public void showStartupHint() {
		if (showHint && !closing) {
			DataStore ui = app.getStrings();
			String hint = appContext.getResources().getConfiguration().touchscreen == 1
					? app.getFormatter().format(ui.getString(4039), new String[] { "P" })
					: app.getFormatter().format(ui.getString(4037), new String[] { "-" });
			viewController.showPrompt((short) 4, TAG, hint, ui.getString(31), null);
			showHint = false;
		}
	}

	/**
	 * Shows x,y as a plain step, with follow mode taken from routeActive. zIdx is passed along
	 * unused.
	 */
	@Override
	public void showLocation(int x, int y, int zIdx) {
		showRouteStepWithTiles(x, y, zIdx, isRouteActive(), null);
	}

	/**
	 * Result code 12 applies the selected route segment, redraws and restarts the location search.
	 * Code 2 creates and starts the route task at initialZoom. Code 0 shows the current history
	 * screen again. Code 13 closes the parent and shows message 40.
	 */
	@Override
	public void onResult(int screenId, int evtCode, Vector v) {
		setThreshold((byte) 100);
		if (evtCode == 12) {
			MapViewState curSeg = app.getRouteData().getSelected();
			MapRenderEngine state = app.getMapView();
			GameConfig prior = state != null ? state.getState() : null;

			if (curSeg != null) {
				applySegment(curSeg, currentSegment, prior, true);
				refreshRouteView();
				if (hasLocation) {
					LocationCache.getInstance().startSearch(this, 32000);
				}
			}
		} else if (evtCode == 2) {
			tileLoader = app.getTaskFactory().createRouteTask(app, mapHost, this);
			tileLoader.start(initialZoom);
		} else if (evtCode == 0) {
			FormScreen tmpMenu = history.getCurrent();
			history.show(tmpMenu);
		} else if (evtCode == 13) {
			parentListener.close();
			viewController.showMessage(app.getStrings().getString(40));
		}
	}

	/**
	 * Keeps the point so that onOverlayClicked can report it, and replaces any earlier plate
	 * overlay. The key "STREET_PLATE" is what onOverlayClicked matches on.
	 */
	@Override
	public void showStreetPlate(RoutePoint r) {
		streetPlate = r;
		MainView main = (MainView) app.getMapView().getViewHolder();
		if (streetPlateOverlay != null) {
			main.removeOverlay(streetPlateOverlay.getKey());
		}
		streetPlateOverlay = ((WidgetFactory) app.getUi()).createStreetPlate("STREET_PLATE", app.getMapView(), r,
				app.getStrings());
		streetPlateOverlay.setVisible(true);
		streetPlateOverlay.setListener(this);
		main.addOverlay(streetPlateOverlay);
		main.redraw();
	}

	/**
	 * Switches to offline mode and shows progress, with command 1010 as its cancel. It then
	 * refreshes the route data and requests an entry keyed by zoomState. When the Track created in
	 * onResult completes, onCompleted reopens the screen through open.
	 */
	@Override
	public void openRoute(RouteView m, int menuIndex, int zoomState) {
		offlineMode = true;
		this.parentListener = m;
		this.selectedMenu = menuIndex;
		this.initialZoom = zoomState;
		setThreshold((byte) 80);

		viewController.showProgress(app.getStrings().getString(4036), 1010, this, this);

		app.getRouteData().refresh();
		app.getRouteData().addLongEntry((long) zoomState, (RouteView) this);
	}

	/**
	 * Resets the per-open state, then sets the zoom limits: ceiling 7 with results and 10 in route
	 * mode, the latter set last. The map view is made non-interactive. routeData, searchResults
	 * and selectedIndex must be set before buildRouteScreen, which reads them. routeLayer is set
	 * before refreshRouteView, which writes to it. A route still loading returns early and leaves
	 * the refresh to a later event.
	 */
	@Override
	public void open(RouteView m, int menuIndex, int actionMode, Vector searchResults, int viewIndex, DisplayController r,
			boolean isRouteMode, boolean hasWaypoints, int zoomIndex, boolean hasLocation, RouteGuidanceScreen routeRequest,
			boolean useContinuous) {
		firstLoad = false;
		closing = false;
		minZoom = 0;
		zoomCeiling = maxZoom;

		this.routeRequest = routeRequest;
		this.hasLocation = hasLocation;
		noticeShown = false;
		setThreshold((byte) 100);
		this.fullScreen = useContinuous;
		showHint = true;
		this.isRouteMode = isRouteMode;
		MapRenderEngine cxt = app.getMapView();

		GameConfig prior = cxt.getState();
		cxt.cancelPending();
		cxt.setInteractive(false);
		cxt.setMode(1);
		cxt.invalidate();
		this.routeData = r;
		this.searchResults = searchResults;
		if (hasSearchResults()) {
			minZoom = 0;
			zoomCeiling = 7;
		}
		if (isRouteMode) {
			zoomCeiling = 10;
		}
		this.resultIndex = viewIndex;
		this.isRouteMode = isRouteMode;
		this.hasWaypoints = hasWaypoints;
		this.selectedMenu = menuIndex;
		this.selectedIndex = actionMode;
		this.parentListener = m;
		this.paused = false;

		menuScreen = buildRouteScreen();
		menuScreen.setListener(this);

		if (this.isRouteMode) {
			menuScreen.setNavigation(4, 4, 0);
		} else {
			menuScreen.setNavigation(0, -1, 0);
		}

		this.currentZoomIndex = zoomIndex;
		app.getMapCanvas().reset();
		app.getMapCanvas().setTracking(true);
		app.getMapCanvas().setListener(this);

		currentSegment = app.getStateFactory().newState();
		int z = currentZoomIndex;
		int zoomValue = app.getZoomTables().zoomValueAt(z);
		currentSegment.setZoom(zoomValue);
		currentSegment.setLabelsVisible(labelsVisible);
		suspended = false;

		// With location but no route, the banner is shown and a one-shot 5000 ms location search
		// starts.
		if (hasLocation && !hasRoute()) {
			showRouteHighlight(true);
			LocationCache.getInstance().startSearchOnce(this, 5000, true);
		}

		routeLayer = (MainView) app.getMapView().getViewHolder();

		if (hasRoute()) {
			MapViewState curSeg = findRouteSegment();
			if (curSeg == null) {
				return;
			}
			applySegment(curSeg, currentSegment, prior, true);
		}
		refreshRouteView();
	}

	/**
	 * Same as the other open, except the zoom. startZoom starts at zoomCeiling, after the limits
	 * above are applied, so in route mode it starts at 10. Without startZoom it starts at index 1.
	 */
	@Override
	public void open(RouteView m, int menuIndex, int actionMode, Vector searchResults, int viewIndex, DisplayController r,
			boolean isRouteMode, boolean hasWaypoints, boolean startZoom, boolean hasLocation, RouteGuidanceScreen routeRequest,
			boolean useContinuous) {
		firstLoad = false;
		closing = false;
		minZoom = 0;
		zoomCeiling = maxZoom;

		this.routeRequest = routeRequest;
		this.hasLocation = hasLocation;
		noticeShown = false;
		setThreshold((byte) 100);
		this.fullScreen = useContinuous;
		showHint = true;
		this.isRouteMode = isRouteMode;
		MapRenderEngine cxt = app.getMapView();

		GameConfig prior = cxt.getState();
		cxt.cancelPending();
		cxt.setInteractive(false);
		cxt.setMode(1);
		cxt.invalidate();
		this.routeData = r;
		this.searchResults = searchResults;
		if (hasSearchResults()) {
			minZoom = 0;
			zoomCeiling = 7;
		}
		if (isRouteMode) {
			zoomCeiling = 10;
		}
		this.resultIndex = viewIndex;
		this.isRouteMode = isRouteMode;
		this.hasWaypoints = hasWaypoints;
		this.selectedMenu = menuIndex;
		this.selectedIndex = actionMode;
		this.parentListener = m;
		this.paused = false;

		menuScreen = buildRouteScreen();
		menuScreen.setListener(this);

		if (this.isRouteMode) {
			menuScreen.setNavigation(4, 4, 0);
		} else {
			menuScreen.setNavigation(0, -1, 0);
		}

		if (startZoom) {
			this.currentZoomIndex = zoomCeiling;
		} else {
			this.currentZoomIndex = 1;
		}

		app.getMapCanvas().reset();
		app.getMapCanvas().setTracking(true);
		app.getMapCanvas().setListener(this);

		currentSegment = app.getStateFactory().newState();
		int z = currentZoomIndex;
		int zoomValue = app.getZoomTables().zoomValueAt(z);
		currentSegment.setZoom(zoomValue);
		currentSegment.setLabelsVisible(labelsVisible);
		suspended = false;

		if (hasLocation && !hasRoute()) {
			showRouteHighlight(true);
			LocationCache.getInstance().startSearchOnce(this, 5000, true);
		}

		routeLayer = (MainView) app.getMapView().getViewHolder();

		if (hasRoute()) {
			MapViewState curSeg = findRouteSegment();
			if (curSeg == null) {
				return;
			}
			applySegment(curSeg, currentSegment, prior, true);
		}
		refreshRouteView();
	}

	/**
	 * Ignored while closing. A cancelled Track closes the parent and shows message 4035. Any other
	 * task reports the map center instead.
	 */
	@Override
	public void onCancelled(Reporter tile, int event) {
		if (!closing) {
			if (tile instanceof Track) {
				parentListener.close();
				String route = app.getStrings().getString(4035);
				viewController.showMessage(route);
			} else {
				reloadMapView();
			}
		}
	}

	/**
	 * Not gated by closing. A failed Track closes the parent with message 4035. Other tasks report
	 * the map center, except for reason 12 while the app is exiting.
	 */
	@Override
	public void onFailed(Reporter tile, int event, int reason) {
		if (tile instanceof Track) {
			parentListener.close();
			String route = app.getStrings().getString(4035);
			viewController.showMessage(route);
		} else if (reason != 12 || !app.isExiting()) {
			reloadMapView();
		}
	}

	/**
	 * Wraps the record in a one-element Vector for the parent, then calls closeRoute. That sets
	 * closing, so later callbacks are ignored.
	 */
	public void dispatchResult(RecordInfo data) {
		Vector results;
		switch (this.menuOp) {
		case 1:
			results = new Vector();
			results.addElement(data);
			parentListener.showAlternatives(this.selectedMenu, 3, results);
			this.closeRoute();
			break;
		case 2:
			results = new Vector();
			results.addElement(data);
			parentListener.showAlternatives(this.selectedMenu, 21, results);
			this.closeRoute();
			break;
		case 3:
			results = new Vector();
			results.addElement(data);
			parentListener.showAlternatives(this.selectedMenu, 22, results);
			this.closeRoute();
			break;
		default:
			break;
		}
	}

	/**
	 * Location callback. It loads the update into audio and closes the listener once per open. In
	 * result mode it redraws the highlight and schedules a 32000 ms search. Otherwise it shows an
	 * accurate fresh fix directly, or rebuilds currentSegment around the update or the canvas
	 * position, throttles, and schedules the next fix.
	 */
	@Override
	public void dispatch(PlaybackState[] update, int status, byte cache) {
		app.getAudio().load(1, update);
		if (!firstLoad) {
			if (getListener() != null) {
				getListener().close();
			}
			firstLoad = true;
		}

		if (!closing) {
			if (hasSearchResults() && this.currentSegment != null) {
				showRouteHighlight(false);
				boolean isWifi = update[0].getFixType() == 1;

				highlightSegment(update[0].getX(), update[0].getY(), getCurrentZoom(), isWifi,
						update[0].getAccuracy());

				LocationCache.getInstance().startSearchOnce(this, 32000, true);
			} else {
				System.currentTimeMillis();
				// An accurate fix with cache 0 is drawn once per timestamp. It takes this branch
				// instead of the tracking path below.
				if (cache == 0 && update != null && update.length > 0 && update[0].getFixType() == 1) {
					if (lastTileId <= 0L || update[0].getTimestamp() != lastTileId) {
						lastTileId = update[0].getTimestamp();
						showLocationWithAccuracy(update[0].getX(), update[0].getY(), update[0].getAccuracy());
					}
					LocationCache.getInstance().startSearchOnce(this, 32000, true);
				} else {
					lastTileId = -1L;
					// Only the first pass here resets the zoom to index 1 and starts the busy
					// state (cache 0, no route), or shows the banner and cancels the search (cache
					// not 0).
					if (this.recomputeZoom) {
						this.recomputeZoom = false;

						if (cache == 0) {
							clearRouteOverlay();
							showRouteHighlight(false);

							if (!hasRoute()) {
								this.currentZoomIndex = 1;
								int zoomValue = app.getZoomTables().zoomValueAt(this.currentZoomIndex);

								if (this.currentSegment != null) {
									this.currentSegment.setZoom(zoomValue);
									this.currentSegment.setFocusX(0);
									this.currentSegment.setFocusY(0);
								}
								setMapBusy(true);
								showLocation(update[0].getX(), update[0].getY(), update[0].getRadius());
							}
						} else {
							showRouteHighlight(true);
							setMapBusy(false);
							LocationCache.getInstance().cancelSearch();
						}
					}

					// lat and lon default to the canvas position, which getCenterX and getCenterY
					// also read. With cache 0 they are replaced by the update's coordinates below.
					PageHost viewState = app.getMapCanvas();
					int lat = viewState.getWidth();
					int lon = viewState.getX();
					viewState.updateCenter();
					this.currentSegment = app.getMapView().getState();

					if (this.currentSegment == null) {
						this.currentSegment = app.getStateFactory().newState();
						this.currentSegment.setZoom(130);
					} else {
						this.currentSegment = this.currentSegment.copy();
					}

					if (cache == 0) {
						lat = update[0].getX();
						lon = update[0].getY();

						clearRouteOverlay();
						showRouteHighlight(false);

						if (!hasRoute()) {
							setMapBusy(true);
							LocationCache.getInstance().cancelTask();

							update[0].getAltitude();
							update[0].getSpeed();

							this.currentSegment.setFocusX(0);
							this.currentSegment.setFocusY(0);

							// drop the route markers and keep every other overlay
							Reporter[] tiles = this.currentSegment.getLayers();
							if (tiles != null) {
								Vector v = new Vector();
								for (int i = 0; i < tiles.length; i++) {
									if (!(tiles[i] instanceof Countable)) {
										v.addElement(tiles[i]);
									}
								}
								Reporter[] kept = null;
								if (!v.isEmpty()) {
									kept = new Reporter[v.size()];
									for (int i = 0; i < kept.length; i++) {
										kept[i] = (Reporter) v.elementAt(i);
									}
								}
								this.currentSegment.setLayers(kept);
							}
						}
					} else {
						showRouteHighlight(true);
						setMapBusy(false);

						if (hasRoute()) {
							Countable tile = app.getMarkerFactory().createMarker(-1);
							this.currentSegment.setOverlays(new Countable[] { tile });
						}
					}

					// The map is recentered only if the map view has not updated for 10 s. For
					// example, a last update 12000 ms ago gives 10000 - 12000 = -2000 < 0.
					long now = System.currentTimeMillis();
					if (app.getMapView().getLastUpdateTime() + 10000 - now < 0L) {
						this.currentSegment.setCenterX(lat);
						this.currentSegment.setCenterY(lon);
					}

					this.currentSegment.setLocationX(lat);
					this.currentSegment.setLocationY(lon);
					this.currentSegment.setMode(4);
					this.currentSegment.setAnimated(false);
					// With hasLocation and cache not 0, the location dot is hidden again.
					if (hasLocation && cache != 0) {
						this.currentSegment.setLocationX(0);
						this.currentSegment.setLocationY(0);
					}

					if (!redrawPending) {
						app.getMapView().setState(this.currentSegment, true);
					}

					// updates are throttled to one every 1.5 seconds
					long wait = 1500L + lastUpdateTime - System.currentTimeMillis();
					if (wait > 0L) {
						try {
							synchronized (updateLock) {
								updateLock.wait(wait);
							}
						} catch (Throwable e) {
						}
					}
					// closing is checked again after the wait, because closeRoute may have run and
					// notified the lock. In that case no further fix is requested.
					if (!closing) {
						lastUpdateTime = System.currentTimeMillis();
						if (hasLocation) {
							if (cache != 0) {
								PlaybackState[] xstates = { app.getLocationSource().getLastLocation() };
								LocationCache.getInstance().fetchLocationCached(1, xstates, true);
								if (xstates[0] != null) {
									int x = xstates[0].getX();
									int y = xstates[0].getY();
									if (xstates[0].getFixType() == 1 && xstates[0].getAccuracy() > 0) {
										showLocationWithAccuracy(x, y, xstates[0].getAccuracy());
									}
								}
								LocationCache.getInstance().startSearchOnce(this, 32000, true);
							} else {
								LocationCache.getInstance().startSearch(this, 32000);
							}
						} else if (app.getLocationTracker().getPending() == null) {
							LocationCache.getInstance().requestLocationAsync(1, this.tileSet, 32000L, this);
						}
					}
				}
			}
		}
	}

	/**
	 * Only the street plate overlay is handled. Its stored point is reported with code 27.
	 */
	@Override
	public boolean onOverlayClicked(String keys) {
		boolean retval;
		if ("STREET_PLATE".equals(keys)) {
			Vector v = new Vector();
			v.add(streetPlate);
			this.parentListener.showAlternatives(this.selectedMenu, 27, v);
			retval = true;
		} else {
			retval = false;
		}
		return retval;
	}

	/**
	 * The checks run in this order: the call-key report in action mode 2, type 55 swallowed,
	 * common events, volume types 43 and 42, then any other type clears the hint. Type 2 goes to
	 * handleKeyEvent and type 1 runs a menu command by scancode. Command ids 1 to 14 come from the
	 * menus built above and 1001 to 1015 from this screen.
	 */
	@Override
	public boolean handleEvent(Event e) {
		if (selectedMenu == 3 && selectedIndex == 2 && app.getMapView().getState() != null) {
			this.callSegment = app.getMapView().getState().copy();
		}
		boolean result;
		if (e.getType() == 7 && e.getKeyCode() == app.getUi().getCallKey() && selectedIndex == 2) {
			DialogResultBuilder db = new DialogResultBuilder();
			Surface surface = this.routeRequest == null ? null : this.routeRequest.getBoard();
			db.reportResult(app, this, this.parentListener, this.selectedMenu, 13, surface, null);
			result = true;
		} else if (e.getType() == 55) {
			result = true;
		} else if (super.handleCommonEvent(e)) {
			result = true;
		} else {
			int key = e.getType();
			int scancode = e.getKeyCode();
			ScreenPage src = e.getSource();

			if (key == 43) {
				adjustVolume(-1, src);
				result = true;
			} else if (key == 42) {
				adjustVolume(1, src);
				result = true;
			} else {
				this.showHint = false;
				if (key == 4) {
					result = false;
				} else if (key == 2) {
					result = handleKeyEvent(e);
				} else if (key == 1) {
					switch (scancode) {
					case -10: {
						Vector v = new Vector();
						v.addElement(new Integer(routeRequest.getWidth()));
						v.addElement(new Integer(routeRequest.getHeight()));
						parentListener.showAlternatives(this.selectedMenu, 9, v);
						result = true;
						break;
					}
					case -9:
						parentListener.showAlternatives(this.selectedMenu, 8, null);
						result = true;
						break;
					// Commands 1 to 5 and 7 end the screen the same way: closeRoute stops
					// tracking, the canvas is reset, and then the parent gets its code.
					case 1:
						closeRoute();
						app.getMapCanvas().reset();
						getListener().showAlternatives(selectedMenu, 16, null);
						result = true;
						break;
					case 2:
						closeRoute();
						app.getMapCanvas().reset();
						parentListener.showAlternatives(selectedMenu, 18, null);
						result = true;
						break;
					case 3:
						closeRoute();
						app.getMapCanvas().reset();
						parentListener.showAlternatives(selectedMenu, 10, null);
						result = true;
						break;
					case 4:
						closeRoute();
						app.getMapCanvas().reset();
						parentListener.showAlternatives(selectedMenu, 11, null);
						result = true;
						break;
					case 5:
						closeRoute();
						app.getMapCanvas().reset();
						parentListener.showAlternatives(selectedMenu, 14, null);
						result = true;
						break;
					case 6: {
						Vector params = new Vector(4);
						params.addElement(new Boolean(true));
						params.addElement(routeRequest == null ? null : routeRequest.getBoard());
						params.addElement(null);
						parentListener.showAlternatives(selectedMenu, 13, params);
						result = true;
						break;
					}
					case 7:
						closeRoute();
						app.getMapCanvas().reset();
						parentListener.showAlternatives(selectedMenu, 17, null);
						result = true;
						break;
					// Command 11 asks for confirmation while routeRequest is not ready. The
					// dialog's choices 12 and 13 come back here: 12 proceeds like 11, and 13 does
					// nothing.
					case 11:
						if (routeRequest != null && !routeRequest.isReady()) {
							viewController.addChoice(10200, new int[] { 12, 13 }, new int[] { 7, 2 });
							result = true;
							break;
						}
						getListener().showAlternatives(getCurrentIndex(), 15, null);
						result = true;
						break;
					case 12:
						getListener().showAlternatives(getCurrentIndex(), 15, null);
						result = true;
						break;
					case 13:
						result = true;
						break;
					case 14:
						app.getMapCanvas().reset();
						getListener().showAlternatives(selectedMenu, 19, null);
						result = true;
						break;
					// The page host steps one zoom level: stop() in, release() out.
					case 1001:
						app.getMapCanvas().stop();
						result = true;
						break;
					case 1002:
						app.getMapCanvas().release();
						result = true;
						break;
					case 1003:
						this.trafficEnabled = !this.trafficEnabled;
						applyTrafficState();
						result = true;
						break;
					// Reports a temporary record holding the current map center with code 2.
					case 1006: {
						currentSegment = app.getMapView().getState();
						app.getStrings();
						RecordInfo plate = app.getRecords().createRecord();
						plate.setTemporary(true);
						RoutePoint pointData = app.getPointFactory().createPoint();
						pointData.setX(getCenterX());
						pointData.setY(getCenterY());
						plate.setPoint(pointData);
						Vector v = new Vector();
						v.addElement(plate);
						parentListener.showAlternatives(selectedMenu, 2, v);
						result = true;
						break;
					}
					case 1007:
						this.currentSegment = app.getMapView().getState();
						showStreetSearch(getCenterX(), getCenterY(), 1);
						result = true;
						break;
					// Saves the map state and view height for navigateHistory, and stops dispatch
					// from pushing states while away.
					case 1008:
						currentSegment = app.getMapView().getState();
						savedSegment = currentSegment.copy();
						savedIndex = app.getMapCanvas().getViewHeight();
						redrawPending = true;
						parentListener.showAlternatives(selectedMenu, 7, null);
						result = true;
						break;
					case 1009:
						closeRoute();
						routeLayer.setNextItemEnabled(false);
						routeLayer.setNextPageEnabled(false);
						routeLayer.setPreviousItemEnabled(false);
						routeLayer.setPreviousPageEnabled(false);
						app.getMapCanvas().reset();
						parentListener.showAlternatives(selectedMenu, 1, null);
						result = true;
						break;
					// Cancel for the progress and waiting notices. It closes them, refreshes the
					// session and steps back in history.
					case 1010:
						parentListener.close();
						app.getSession().refresh();
						navigateHistory(true);
						result = true;
						break;
					case 1011:
						currentSegment = app.getMapView().getState();
						closeRoute();
						parentListener.showAlternatives(this.selectedMenu, 4, null);
						result = true;
						break;
					case 1012:
						toggleRouteMode();
						result = true;
						break;
					// Reads a stored position from view 20 under key 10030. Exactly 8 bytes are
					// read as two ints through the codec and mapped by the audio value slots.
					// Anything else uses the built-in coordinates.
					case 1014: {
						byte[] bs = ScreenManager.instance.getView(20).get(new Integer(10030));
						int x = 3737392;
						int y;
						// a stored position is two 4-byte coordinates
						if (bs != null && bs.length == 8) {
							ValueSlots coords = app.getAudio();
							int rawX = app.getCodec().readInt(bs, 0);
							int rawY = app.getCodec().readInt(bs, 4);
							x = coords.getValue(rawX);
							y = coords.getLimit(rawY);
						} else {
							y = -12199934;
						}
						showLocation(x, y, getCurrentZoom());
						result = true;
						break;
					}
					case 1015:
						viewController.showOptions();
						result = true;
						break;
					default:
						result = false;
						break;
					}
				} else {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * After stepping back, an empty history outside fullScreen is reported to the parent with code
	 * 1. Otherwise tracking resumes and one snapshot is restored: callSegment first (mode 2, menu
	 * 3), then savedSegment with its height (menu 7), then currentSegment. Route mode re-requests
	 * a fix if none is pending, and the location search is restarted or stopped.
	 */
	@Override
	public boolean navigateHistory(boolean forward) {
		super.navigateHistory(forward);

		if (!this.fullScreen && !this.getHistory().hasPrevious() && this.parentListener != null) {
			this.parentListener.showAlternatives(this.selectedMenu, 1, null);
		} else {
			this.closing = false;
			this.app.getMapCanvas().setListener(this);
			this.app.getMapCanvas().setTracking(true);
			redrawPending = false;
			if (selectedIndex == 2 && selectedMenu == 3 && callSegment != null) {
				callSegment.setAnimated(true);
				if (!routeActive && hasLocation && LocationCache.getInstance().isFresh()) {
					this.setMapBusy(true);
				}
				this.app.getMapView().setState(callSegment, true);
				callSegment = null;
			} else if (7 == selectedMenu && savedSegment != null) {
				savedSegment.setAnimated(true);
				if (!routeActive && hasLocation && LocationCache.getInstance().isFresh()) {
					this.setMapBusy(true);
				}
				this.app.getMapCanvas().setViewHeight(savedIndex);
				this.app.getMapView().setState(savedSegment, true);
				savedSegment = null;
			} else if (currentSegment != null) {
				currentSegment.setAnimated(true);
				if (!routeActive && hasLocation && LocationCache.getInstance().isFresh()) {
					this.setMapBusy(true);
				}
				this.app.getMapView().setState(currentSegment, true);
			}
			if (this.isRouteMode) {
				RecordedSampleSource callback = this.app.getLocationTracker();
				if (callback.getPending() == null) {
					callback.request(1, this.tileSet, 32000L, this);
				}
			}
			if (hasLocation) {
				if (!LocationCache.getInstance().isFresh()) {
					showRouteHighlight(true);
				}
				LocationCache.getInstance().startSearch(this, 32000);
			} else {
				setMapBusy(false);
				showRouteHighlight(false);
				LocationCache.getInstance().stopSearch();
			}
		}
		return true;
	}

	/**
	 * Midpoint of grid corners 0 and 2. For example, (100, 200) and (300, 600) give (200, 400).
	 * The int division truncates toward zero.
	 */
	public int[] computeCenter(MapViewState curSeg) {
		int[][] corners = curSeg.getGrid();
		int x0 = corners[0][0];
		int y0 = corners[0][1];
		int x1 = corners[2][0];
		int y1 = corners[2][1];

		return new int[] { (x0 + x1) / 2, (y1 + y0) / 2 };
	}

	/**
	 * Stops a pending startup hint from appearing.
	 */
	@Override
	public void cancelHint() {
		showHint = false;
	}

	@Override
	public int getMinZoom() {
		return minZoom;
	}

	@Override
	public boolean isModal() {
		return true;
	}

	/**
	 * The zoom is fitted to the accuracy radius only while useDefaultZoom holds. The marker is
	 * drawn, and the step is applied as from a search and continuous, so the marker is pinned and
	 * the move animated.
	 */
	@Override
	public void showLocationWithAccuracy(int x, int y, int zIdx) {
		if (useDefaultZoom) {
			this.currentZoomIndex = findZoomForSegment(x, y, zIdx);
		}
		setMapBusy(false);
		showPositionMarker(x, y, zIdx);
		applyRouteStep(x, y, 0, isRouteActive(), null, true, true);
	}

	@Override
	public int getCurrentZoom() {
		return app.getMapCanvas().resolveIndex(isRouteActive());
	}

	/**
	 * Keeps the screen awake for 2000 ms and stores the new index. It enables or disables menu
	 * items 1001 and 1002 at minZoom and zoomCeiling. For example, with minZoom 0 and newZoom 0,
	 * item 1001 is disabled.
	 */
	@Override
	public void onZoomChanged(int newZoom) {
		this.app.getUi().keepAwake(2000, true);
		showHint = false;
		this.currentZoomIndex = newZoom;
		this.app.getMapView().invalidate();
		this.app.getMapView().cancelPending();
		MenuEntry[] items = this.menuScreen.getMenu(0);
		for (int i = 0; i < items.length; i++) {
			if (items[i].getId() == 1001) {
				if (newZoom <= minZoom) {
					if (items[i].isEnabled()) {
						items[i].setEnabled(false);
					}
				} else if (!items[i].isEnabled()) {
					items[i].setEnabled(true);
				}
			}
			if (items[i].getId() == 1002) {
				if (newZoom >= this.zoomCeiling) {
					if (items[i].isEnabled()) {
						items[i].setEnabled(false);
					}
				} else if (!items[i].isEnabled()) {
					items[i].setEnabled(true);
				}
			}
		}
	}

	/**
	 * Stores highlightMode in menuOp for dispatchResult and shows a waiting notice with cancel
	 * command 1010. It then starts a lookup at x,y, whose result arrives in onCompleted.
	 */
	public void showStreetSearch(int x, int y, int highlightMode) {
		menuOp = highlightMode;
		MenuEntry cancelItem = app.getUi().createMenuItem(1010, app.getStrings().getString(2), 3, 0);

		parentListener.showWaiting(app.getStrings().getString(7251), -1, cancelItem, this);

		app.getTaskFactory().createStreetSearch(app, mapHost, this).start(x, y);
	}

	/**
	 * A lookup reports its found point, or the map center when it found none. A completed route
	 * Track reopens the screen as a non-route map over the app's route data.
	 */
	@Override
	public void onCompleted(Reporter tile, int event) {
		if (!closing) {
			if (tile instanceof LookupTask) {
				LookupTask task = (LookupTask) tile;
				if (task.getPoint() != null) {
					RoutePoint point = task.getPoint();
					RecordInfo record = app.getRecords().createRecord();
					record.setPoint(point);
					dispatchResult(record);
				} else {
					dispatchResult(createCenterRecord());
				}
			} else if (tile instanceof Track) {
				parentListener.close();
				// useContinuous is true, so fullScreen is set and navigateHistory will not report
				// code 1 when the history is empty.
				open(parentListener, selectedMenu, -1, null, 0, app.getRouteData(), false, false, false, false, null,
						true);
			}
		}
	}

	@Override
	public int getMaxZoom() {
		return zoomCeiling;
	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void resume() {
		paused = false;
	}

	/**
	 * This value is the map center x used by records and street search.
	 */
	public int getCenterX() {
		return app.getMapCanvas().getWidth();
	}

	public int getCenterY() {
		return app.getMapCanvas().getX();
	}

	/**
	 * closing is set before the notify, so a dispatch woken from its wait sees it and requests no
	 * further fix. Route mode stops the location search when hasLocation is true and the tracker
	 * otherwise. Offline route data is cleared.
	 */
	public void closeRoute() {
		this.closing = true;
		synchronized (updateLock) {
			updateLock.notify();
		}
		this.app.getMapCanvas().setListener((StateController) null);
		stopFollowing();
		setMapBusy(false);
		showRouteHighlight(false);

		if (isRouteMode) {
			if (hasLocation) {
				LocationCache.getInstance().stopSearch();
			} else {
				app.getLocationTracker().stop();
			}
		}

		if (offlineMode) {
			app.getRouteData().clearAll();
			app.getRouteData().refresh();
		}
		app.getMapView().cancelPending();
	}

	/**
	 * Flips routeActive and sets traffic to the opposite. It rebuilds the menu, and on leaving
	 * follow mode it re-enables item 1003 and clears the message. On entering follow mode it
	 * invalidates the view, wakes a waiting dispatch and shows prompt 4030 where traffic is on.
	 * The copied state is pushed at the end.
	 */
	public void toggleRouteMode() {
		routeActive = !routeActive;
		GameConfig config = app.getMapView().getState().copy();

		if (routeActive) {
			this.trafficEnabled = false;
			config.setTrafficVisible(trafficEnabled);
			((MainView) app.getMapView().getViewHolder()).setTrafficEnabled(trafficEnabled);
		} else {
			this.trafficEnabled = true;
			config.setTrafficVisible(trafficEnabled);
			((MainView) app.getMapView().getViewHolder()).setTrafficEnabled(trafficEnabled);
		}
		config.setFollowMode(routeActive);

		menuScreen.setMenu(buildMenuItems(), 0);

		if (!routeActive) {
			menuScreen.setNavigation(4, 4, 0);
			MenuEntry[] items = menuScreen.getMenu(0);
			for (int i = 0; i < items.length; i++) {
				if (items[i].getId() != 1003) {
					continue;
				}
				if (!items[i].isEnabled()) {
					items[i].setEnabled(true);
				}
				break;
			}
			config.setMessage((String) null);
		} else {
			app.getMapView().invalidate();
			menuScreen.setNavigation(4, 4, 0);

			synchronized (updateLock) {
				updateLock.notify();
			}
			if (app.getFeatures().isTrafficSupported() && Prefs.get().isEnabled(0, this.regionCode)) {
				viewController.showPromptById((short) 1, TAG, 4030);
			}
		}

		app.getMapView().setState(config, true);
	}

	/**
	 * Re-enables the first 1003 item, skipping null entries, and stops the tracker in route mode.
	 */
	public void stopFollowing() {
		menuScreen.setNavigation(4, 4, 0);
		MenuEntry[] items = this.menuScreen.getMenu(0);
		for (int i = 0; items != null && i < items.length; i++) {
			if (items[i] == null || items[i].getId() != 1003) {
				continue;
			}
			if (!items[i].isEnabled()) {
				items[i].setEnabled(true);
			}
			break;
		}
		if (isRouteMode) {
			app.getLocationTracker().stop();
		}
	}

	public boolean isTrafficEnabled() {
		return this.trafficEnabled;
	}

	/**
	 * A record at the map center, labelled by LocationText.describe.
	 */
	public RecordInfo createCenterRecord() {
		RecordInfo record = app.getRecords().createRecord();
		RoutePoint point = app.getPointFactory().createPoint();
		point.setLabel(LocationText.describe(app));
		point.setX(getCenterX());
		point.setY(getCenterY());
		record.setPoint(point);
		return record;
	}

	/**
	 * Ignores traffic updates.
	 */
	@Override
	public void onTrafficUpdate() {
	}

	/**
	 * Turning traffic off through applyTrafficState also ends follow mode and rebuilds the menu.
	 */
	@Override
	public void disableTraffic() {
		trafficEnabled = false;
		applyTrafficState();
	}

	@Override
	public void enableTraffic() {
		trafficEnabled = true;
		applyTrafficState();
	}

	/**
	 * Steps to the start of the previous page. For example, resultIndex 11 gives 9 - 9 = 0, while
	 * resultIndex 5 gives -9 and does nothing.
	 */
	@Override
	public void showPreviousPage() {
		int prevIdx = resultIndex / 9 * 9 - 9;
		if (prevIdx >= 0) {
			showResultAt(prevIdx, true);
			((GameState) routeLayer).getScreen().repaint();
		}
	}

	/**
	 * Steps to the start of the next page when one exists. For example, with 23 results and
	 * resultIndex 11, 18 < 23 shows 18.
	 */
	@Override
	public void showNextPage() {
		if (resultIndex / 9 * 9 + 9 < searchResults.size()) {
			showResultAt(resultIndex / 9 * 9 + 9, true);
			((GameState) routeLayer).getScreen().repaint();
		}
	}

	/**
	 * Passes fixFirst false, so a target on the page's selected marker is reported to the parent
	 * instead of moved to.
	 */
	@Override
	public void showPreviousItem() {
		int prevIdx = resultIndex - 1;
		if (prevIdx >= 0) {
			showResultAt(prevIdx, false);
			((GameState) routeLayer).getScreen().repaint();
		}
	}

	/**
	 * Passes fixFirst true, so the next result is always moved to, never reported.
	 */
	@Override
	public void showNextItem() {
		if (resultIndex < searchResults.size() - 1) {
			showResultAt(resultIndex + 1, true);
			((GameState) routeLayer).getScreen().repaint();
		}
	}

	// The zoom arrows' names (StateController) for the module's zoom limits, level and hint.
	public int getMinLevel() { return getMinZoom(); }

	/**
	 * Returns zoomCeiling.
	 */
	public int getMaxLevel() { return getMaxZoom(); }

	/**
	 * Goes through onZoomChanged, so the zoom menu items follow the new level.
	 */
	public void setLevel(int level) { onZoomChanged(level); }

	public void activate() { resume(); }

	public void deactivate() { pause(); }

	public void cancel() { cancelHint(); }

	// StateController's first names for the same members
	public int getStateId() { return getMinLevel(); }

	/**
	 * Returns the ceiling, as getMaxLevel does.
	 */
	public int getStateIndex() { return getMaxLevel(); }

	/**
	 * Also goes through onZoomChanged.
	 */
	public void setStateIndex(int index) { setLevel(index); }

	public void start() { activate(); }

	public void stop() { deactivate(); }

	// ViewCallback: the view's start and stop resume and pause the module
	public void onStart() { resume(); }

	/**
	 * Only flips paused; no tracking is stopped here.
	 */
	public void onStop() { pause(); }

	// OverlayTapListener: taps on the map overlay. The four buttons are drawn in keypad order 7/4/6/9
	// (previous page, previous item, next item, next page); the HUD is the traffic button.
	public void onFirstButtonClicked() { showPreviousPage(); }

	public void onSecondButtonClicked() { showPreviousItem(); }

	public void onThirdButtonClicked() { showNextItem(); }

	public void onFourthButtonClicked() { showNextPage(); }

	/**
	 * Turning traffic on also switches follow mode off, through applyTrafficState.
	 */
	public void onHudClicked() { enableTraffic(); }

	/**
	 * Turns traffic off the same way, which also rebuilds the menu.
	 */
	public void onSelectedHudClicked() { disableTraffic(); }

	// The module sets no pending-info label (NavigationScreen's alerts do), so no tap reaches it.
	public void onLabelClicked() { }
}
