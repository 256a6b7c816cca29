/*
 * Runs the app's screen flow as a stack of screen controllers and stores the server's reply
 * sections. Screens report back through showAlternatives with a group id and an action id, and
 * each group goes to one private handler. Each handler pushes the next screen and starts it with
 * this object as its callback, pops back, or rebuilds the map screen with switchToMap. indexOf2
 * takes one reply section per call, writes its data into the session store, caches and settings,
 * and answers 1, 2 or 3. Calls share state: the drive panel in driveView, the pending map screen
 * and dialog, and the flags that decide how back actions end.
 */
package unnamed;

import com.fenvovel.app.android.FenvoVelApp;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Extends ViewStack and uses its push, peek, goBack, popAndNotify, popTo, clearHistory and
 * history2 to manage screens; every screen it starts is given this object as its callback, so its
 * result comes back through showAlternatives or handleEvent.
 */
public class RouteController extends ViewStack implements ShapeSink, InputEventHandler {

    /**
     * Asked only for isEmbedded, which together with navigationPending decides whether a back
     * action reports a status to statusReporter or leaves the screen.
     */
    private LocationInfo settings;
    /**
     * Receives the server-message log line written by section 32 of indexOf2.
     */
    private StatusListener log = AppContainer.getInstance().getDataSource();
    private DeepLinkResponder statusReporter;
    /**
     * Set by startRoute when the screen on top reports count 7 or 27, the two codes that stop
     * action 2 passes to its route event; navigation action 6 then clears the top screen's history
     * instead of pausing a RouteSelectScreen.
     */
    private boolean isDriving;
    /**
     * Only switchToMap sets this. Until then, in an embedded setup, navigation actions 1 and 5 and
     * destination action 0 send status 2000 to statusReporter and stay on the screen.
     */
    private boolean navigationPending;
    /**
     * Set by system action 7; while true, stop action 1 and destination action 0 close the main
     * screen.
     */
    private boolean inNavigation;
    /**
     * The task that navigation action 2 queues into resource cache entry 9; navigation action 6
     * cancels it.
     */
    private Playable pendingRequest;
    /**
     * The drive panel made by startRoute, handleCommand 1 or 2 and destination action 11. The
     * waypoint, stop 10, navigation 6 and reroute actions call it directly, so one of those must
     * have run first.
     */
    private PanelListener driveView;
    /**
     * Carrier module pushed by init(10) or requestRouteUpdate; sendRouteState and section 190 of
     * indexOf2 send data to it.
     */
    private RegistrationModule routeRequest;
    private FilterHost searchRequest;
    private ItemActionListener trafficRequest;

    /**
     * Set through setRouteSession and dropped by switchToMap; input 987654322 resumes it and then
     * pauses it before going to the map.
     */
    private NavigationCallback routeSession;

    /**
     * The search screen that switchToMap pushes; request action 0 pops the stack down to it.
     */
    private ResultCallback pendingScreen;
    /**
     * A list handed in by system group 3 as its only item. It is shown on the top page after the
     * next group-12 dialog action and is then cleared.
     */
    private ListingView pendingDialog;
    /**
     * The address plug-in's choice being served (AC, MAP, BIZ or SHA).
     */
    private String pluginChoice;

    public RouteController(LocationInfo locationProvider, DeepLinkResponder listener) {
        super(AppContainer.getInstance(), null);
        settings = locationProvider;
        statusReporter = listener;
    }

    /**
     * Opens the drive panel for the first element of params: a Message, a planned item or a
     * record. A null or empty vector does nothing, and any other type opens the panel with no
     * destination.
     */
    private void startRoute(Vector params) {
        if (params == null || params.size() <= 0) {
            return;
        }

        long startTime = System.currentTimeMillis();

        Message destinationPoint = null;
        Object selectedItem = params.elementAt(0);
        boolean hasReceivedItems = false;

        if (selectedItem instanceof Message) {
            destinationPoint = (Message) selectedItem;
        } else if (selectedItem instanceof PlaceItem) {
            PlaceItem plannedItem = (PlaceItem) selectedItem;
            destinationPoint = plannedItem.getSource();
            // The destination name is taken only when the message id is null; an empty id is kept
            // here, while the waypoint path in handleDestinationEvent treats an empty id as
            // missing too.
            if (destinationPoint != null && destinationPoint.getMessageId() == null) {
                destinationPoint.setDestination(plannedItem.getName());
            }
        } else if (selectedItem instanceof RecordInfo) {
            RecordInfo info = (RecordInfo) selectedItem;
            // Any entry equal to "Received Addresses" sets hasReceivedItems, which goes to the
            // drive panel; several matches give the same result.
            if (info.getEntries() != null) {
                for (int i = 0; i < info.getEntries().size(); i++) {
                    if (info.getEntries().elementAt(i).equals("Received Addresses")) {
                        hasReceivedItems = true;
                    }
                }
            }

            // The record's own owner is used first, and the owner of its settings only when that
            // is null.
            destinationPoint = info.getOwner();
            if (destinationPoint == null) {
                destinationPoint = info.getSettings().getOwner();
            }
            if (destinationPoint != null && destinationPoint.getMessageId() == null) {
                destinationPoint.setDestination(info.getName());
            }
        }

        // Example: a top screen reporting 27 sets isDriving true, and one reporting 3 sets it
        // false. The value stays until the next startRoute and changes what navigation action 6
        // does.
        int caller = peek().getTotalCount();
        if (caller == 7 || caller == 27) {
            isDriving = true;
        } else {
            isDriving = false;
        }

        // The range comes from icon-set keys 0 and 15; when the noRangeLimit preference is on, the
        // upper bound is lifted to Integer.MAX_VALUE, so a max of 500 becomes 2147483647.
        int minRange = AppContainer.getInstance().getIconSet().getInt((short) 0);
        int maxRange = AppContainer.getInstance().getIconSet().getInt((short) 15);
        if (Prefs.getInstance().noRangeLimit) {
            maxRange = Integer.MAX_VALUE;
        }

        // The new panel is pushed before onRangeChanged, so it is already on the stack when it
        // starts. startRoute always passes type 1 and no end point, while handleCommand 1 passes 4
        // when its drive flag is set.
        driveView = AppModuleFactory.getInstance().createCacheScreen();
        push(driveView);
        driveView.onRangeChanged(1, destinationPoint, null, minRange, maxRange, 9, hasReceivedItems, this);

        // The wall-clock time taken to build the panel is logged at level 1; for example, a start
        // of 1000 ms and an end of 1042 ms log "drive to, dt: 42".
        long endTime = System.currentTimeMillis();
        long diff = endTime - startTime;

        AppContainer.getInstance().getDataSource().onMessage("drive to, dt: " + diff, (byte) 1);
    }

    @Override
    public void setZoom(byte c1, byte c2) {
        PlaybackControls menu = AppModuleFactory.getInstance().getViewModel();
        if (c1 == 2) {
            menu.setProgress(25);
        } else if (c1 == 4) {
            if (c2 < 50) {
                menu.setProgress(50);
            } else if (c2 < 90) {
                menu.setProgress(75);
            } else {
                menu.setProgress(100);
            }
        } else if (c1 == 5) {
            menu.setProgress(100);
        }
    }

    /**
     * Group 14: action 0 shows the dashboard, 1 goes back, and 2 opens the tile view for items[0],
     * a Track, and items[1], a boxed Long time. Any other id does nothing.
     */
    private void handleRouteEvent(int id, Vector items) {
        switch (id) {
            case 0: {
                BuildInfo b = AppModuleFactory.getInstance().getBuildInfo();
                b.showDashboard();
            }
            break;
            case 1: {
                goBack(false);
            }
            break;
            case 2: {
                Track track = (Track) items.elementAt(0);
                long time = (Long) items.elementAt(1);
                TileDrawListener tv = AppModuleFactory.getInstance().getTileDrawListener();
                push(tv);
                tv.onTileDrawn(6, this, track, time, 1);
            }
            break;
        }
    }

    /**
     * Group 13: action 1 builds [cached session name, items[0]] and passes it to state action 10,
     * so items[0] becomes the optional owner when it is a Message; action 2 goes back.
     */
    private void handleMapEvent(int id, Vector items) {
        Vector params;
        switch (id) {
            case 1:
                params = new Vector();
                params.addElement(SessionState.getInstance().getCachedSession().getName());
                params.addElement(items.elementAt(0));
                handleStateEvent(10, params);
                break;
            case 2:
                goBack(false);
                break;
        }
    }

    /**
     * Blanks session strings, mostly in group 3, including the keys that indexOf2 sections 31, 150
     * and 151 write and the login key that section 118 writes at (2, 5). The sequence is six puts,
     * open, one put, flush, three puts, close, and that order fixes where each blank falls
     * relative to open, flush and close.
     */
    private void clearSessionData() {
        SessionStore session = AppContainer.getInstance().getSession();
        session.putString((byte) 3, (byte) 11, "");
        session.putString((byte) 3, (byte) 8, "");
        session.putString((byte) 3, (byte) 5, "");
        session.putString((byte) 3, (byte) 17, "");
        session.putString((byte) 3, (byte) 18, "");
        session.putString((byte) 3, (byte) 1, "");
        session.open();
        session.putString((byte) 3, (byte) 0, "");
        session.flush();
        session.putString((byte) 2, (byte) 5, "");
        session.putString((byte) 3, (byte) 7, "");
        session.putString((byte) 3, (byte) 4, "");
        session.close();
    }

    /**
     * Group 9. Actions 1 and 5 are back actions with the embedded status check. Action 2 queues a
     * task, 3 and 4 start route events 18 and 17, 6 ends a route selection, and 7 opens the POI
     * service for a range.
     */
    private void handleNavigationCommand(int id, Vector items) {
        switch (id) {
            case 1: {
                // In an embedded setup before the first switchToMap, back sends status 2000 and a
                // change notice to statusReporter instead of popping.
                if (settings.isEmbedded() && !navigationPending) {
                    statusReporter.notifyEvent("status", "2000");
                    statusReporter.notifyChanged();
                } else {
                    // When the first goBack returns false, a second goBack is made.
                    if (!goBack(false)) {
                        goBack(false);
                    }
                }
            }
            break;
            case 2: {
                // When the top is not a PanelListener, one entry is dropped from history2 and the
                // new top is used. The queued task holds the items and whether build flag 5 is on;
                // debug output is switched off and logging on before it is queued.
                AbstractScreenController screen = peek();
                if (!(screen instanceof PanelListener)) {
                    if (!history2.isEmpty()) {
                        history2.pop();
                    }
                    screen = peek();
                }
                if (screen != null) {
                    PanelListener s = (PanelListener) screen;
                    boolean navigating = AppModuleFactory.getInstance().getBuildInfo().isEnabled(5);
                    Flags.debugEnabled = false;
                    Flags.loggingEnabled = true;
                    pendingRequest = new ActionTask(5, items, null, navigating);
                    ResourceCache.getEntry(9).append(pendingRequest);
                }
            }
            break;
            case 3: {
                RouteEventListener e = AppModuleFactory.getInstance().createDefaultTask();
                push(e);
                e.onRouteEvent(18, null, 1, this, null, null, null, 65535);
            }
            break;
            case 4: {
                RouteEventListener e = AppModuleFactory.getInstance().createDefaultTask();
                push(e);
                e.onRouteEvent(17, null, 1, this, null, null, null, 65535);
            }
            break;
            case 5: {
                if (settings.isEmbedded() && !navigationPending) {
                    statusReporter.notifyEvent("status", "2000");
                    statusReporter.notifyChanged();
                } else if (peek() instanceof RouteSelectScreen) {
                    // Each RouteSelectScreen found anywhere in history2 is resumed, paused and
                    // counted. goBack then repeats until it returns true or the stack is empty.
                    int count = 0;
                    for (int i = 0; i < history2.size(); i++) {
                        if (history2.elementAt(i) instanceof RouteSelectScreen) {
                            RouteSelectScreen r = (RouteSelectScreen) history2.elementAt(i);
                            r.onResume();
                            r.onPause();
                            count++;
                        }
                    }

                    while (!isEmpty()) {
                        if (goBack(false)) {
                            break;
                        }
                    }

                    // With two or more RouteSelectScreens counted, the flow ends on a freshly
                    // built map; with one, it stays where the pops left it.
                    if (count >= 2) {
                        switchToMap(false);
                    }
                } else {
                    goBack(false);
                }
            }
            break;
            case 6: {
                // The request stored by action 2, if any, is cancelled first.
                if (pendingRequest != null) {
                    pendingRequest.cancel();
                }

                // A route started from a drive or non-drive route event (isDriving) clears the top
                // screen's history; otherwise a RouteSelectScreen on top is paused.
                AbstractScreenController c = peek();
                if (isDriving) {
                    c.clearHistory();
                } else if (c instanceof RouteSelectScreen) {
                    RouteSelectScreen r = (RouteSelectScreen) c;
                    r.onPause();
                }

                if (id == 5)  {
                    if (!goBack(false)) {
                        goBack(false);
                    }
                } else {
                    // A RouteSelectScreen still on top is popped, and the drive panel then moves
                    // to index 4.
                    if (peek() instanceof RouteSelectScreen) {
                        goBack(false);
                    }
                    driveView.onIndexChanged(4);
                }
            }
            break;
            case 7: {
                // items[0] and items[1] must be boxed Integers; they give the range passed to the
                // POI service, which becomes trafficRequest.
                int min = (Integer) items.elementAt(0);
                int max = (Integer) items.elementAt(1);

                trafficRequest = AppModuleFactory.getInstance().createPoiService();
                push(trafficRequest);
                trafficRequest.notifyItemWithRange(4, this, min, max);
            }
            break;
        }
    }

    /**
     * Empties the stack and starts a new carrier module with change 2. The state actions fall back
     * to this when the session is not valid now or their feature flag is off, and the module
     * becomes routeRequest for sendRouteState and section 190.
     */
    private void requestRouteUpdate() {
        clearHistory();
        routeRequest = AppModuleFactory.getInstance().createCarrierModule();
        push(routeRequest);
        routeRequest.onChange(2, 3, this);
    }

    /**
     * Group 1. Action 0 is back, 2 starts a route, 3, 8 and 9 set or add a waypoint on the drive
     * panel, 4 opens the route planner, 5 shows items, 10 backs out to the map, and 11 opens a
     * drive panel from a server stream.
     */
    private void handleDestinationEvent(int id, Vector items) {
        switch (id) {
            case 0: {
                if (settings.isEmbedded() && !navigationPending) {
                    statusReporter.notifyEvent("status", "2000");
                    statusReporter.notifyChanged();
                    break;
                }
                // One screen is popped and the new top decides what follows. While navigating, a
                // main screen closes; a guidance screen gets action task 13 queued before it
                // shows; any other screen is shown. With nothing left, the map is rebuilt.
                popAndNotify(false, false);
                Object top;
                if (history2.size() > 0) {
                    top = history2.peek();
                } else {
                    top = null;
                }
                if (top instanceof AbstractScreenController) {
                    AbstractScreenController screen = (AbstractScreenController) top;
                    if (inNavigation && top instanceof MainScreen) {
                        AppModuleFactory.getInstance().getMainScreen().close(false);
                        break;
                    }
                    if (screen instanceof GuidanceScreen) {
                        ActionTask task = new ActionTask(13, null, null, false);
                        ResourceCache.getEntry(9).append(task);
                    }
                    screen.show(true);
                    break;
                }
                switchToMap(false);
            }
            break;
            case 2: {
                startRoute(items);
            }
            break;
            case 3:
            case 8:
            case 9: {
                // The waypoint comes from items[0] as in startRoute, but here a message id that is
                // null or empty takes the item's name. An unknown type leaves the waypoint null.
                if (items != null && items.size() > 0) {
                    Message waypoint = null;
                    Object selectedItem = items.elementAt(0);
                    if (selectedItem instanceof Message) {
                        waypoint = (Message) selectedItem;
                    } else if (selectedItem instanceof PlaceItem) {
                        PlaceItem plannedItem = (PlaceItem) selectedItem;
                        waypoint = plannedItem.getSource();
                        if (waypoint != null && (waypoint.getMessageId() == null || waypoint.getMessageId().length() == 0)) {
                            waypoint.setDestination(plannedItem.getName());
                        }
                    } else if (selectedItem instanceof RecordInfo) {
                        RecordInfo info = (RecordInfo) selectedItem;
                        waypoint = info.getOwner();
                        if (waypoint == null) {
                            waypoint = info.getSettings().getOwner();
                        }
                        if (waypoint != null && (waypoint.getMessageId() == null || waypoint.getMessageId().length() == 0)) {
                            waypoint.setDestination(info.getName());
                        }
                    }
                    // Actions 3 and 9 replace the panel's waypoint and rebuild the stack. The
                    // current top is kept, three screens are popped, and then the kept top and the
                    // drive panel are pushed back so the panel is on top. Action 8 pops one screen
                    // and appends the waypoint.
                    if (id != 8) {
                        driveView.setWaypoint(waypoint);
                        AbstractScreenController screen = peek();
                        popTo(false, false, false);
                        popTo(false, false, false);
                        popAndNotify(false, false);
                        push(screen);
                        push(driveView);
                        driveView.onIndexChanged(2);
                        break;
                    }
                    popAndNotify(false, false);
                    driveView.addWaypoint(waypoint);
                    driveView.onIndexChanged(2);
                }
            }
            break;
            case 4: {
                // A Message or record owner becomes the waypoint; any other first item leaves it
                // null, and then the planner is not opened.
                DisplayController options = AppContainer.getInstance().getDisplayController();
                MapModule planner = AppModuleFactory.getInstance().getRoutePlanner();
                if (items.size() >= 1) {
                    Object selectedItem = items.elementAt(0);
                    Vector stops = new Vector();
                    Message waypoint;
                    if (selectedItem instanceof Message) {
                        waypoint = (Message) selectedItem;
                    } else if (selectedItem instanceof RecordInfo) {
                        RecordInfo info = (RecordInfo) selectedItem;
                        waypoint = info.getOwner();
                        if (waypoint == null) {
                            waypoint = info.getSettings().getOwner();
                        }
                    } else {
                        waypoint = null;
                    }
                    if (waypoint != null) {
                        // A waypoint of type 6 opens the planner with the seventh argument and the
                        // tenth set true and no stops. Other types pass a stop list only when
                        // items has at least three elements. For example, [msg, [s1, s2], 1] opens
                        // with stops s1 and s2 at index 1, while [msg] opens with none.
                        if (waypoint.getType() == 6) {
                            planner.open(this, 2, -1, null, 0, options, true, true, false, true, null, true);
                        } else {
                            int stopIndex;
                            if (items.size() >= 3) {
                                stops = (Vector) items.elementAt(1);
                                stopIndex = (Integer) items.elementAt(2);
                            } else {
                                stopIndex = 0;
                            }
                            if (stops.size() > 0) {
                                planner.open(this, 2, -1, stops, stopIndex, options, false, true, false, false, null, true);
                            } else {
                                planner.open(this, 2, -1, null, 0, options, false, true, false, false, null, true);
                            }
                        }
                        // The map then shows the waypoint at its current zoom.
                        planner.showLocation(waypoint.getLatitude(), waypoint.getLongitude(), planner.getCurrentZoom());
                    }
                }
            }
            break;
            case 5: {
                AppModuleFactory.getInstance().getBuildInfo().showItems(items);
            }
            break;
            case 10: {
                // Up to two goBack calls are tried, and the map is rebuilt only when both return
                // false.
                if (!goBack(false) && !goBack(false)) {
                    switchToMap(false);
                }
            }
            break;
            case 11: {
                if (items != null && items.size() > 0) {
                    // items[0] is a stream whose child 0 is the point and child 1 holds the range
                    // as two longs. The longs are cast to int, so values outside the int range
                    // wrap.
                    DataStream data = (DataStream) items.elementAt(0);
                    DataStream point = data.getChild(0);
                    DataStream range = data.getChild(1);
                    Message waypoint = Services.getEntryProvider().getFor(point);
                    int minRange = (int) range.getLong(0);
                    int maxRange = (int) range.getLong(1);
                    driveView = AppModuleFactory.getInstance().createCacheScreen();
                    push(driveView);
                    driveView.onRangeChanged(1, waypoint, null, minRange, maxRange, 9, false, this);
                }
            }
            break;
        }
    }

    /**
     * Group 11. Actions 1, 2, 3, 4 and 8 need the session to be valid now and a feature flag on,
     * and otherwise run requestRouteUpdate. Action 5 depends on the scroll mode. The other actions
     * open a screen or show a message.
     */
    private void handleStateEvent(int id, Vector items) {
        switch (id) {
            case 0: {
                ItemConsumer c = AppModuleFactory.getInstance().createSettingsScreen();
                push(c);
                c.accept(12, this);
            }
            break;
            case 1: {
                // For example, a valid session with flag 2 off, or an invalid session with the
                // flag on, both go to requestRouteUpdate instead of showMain.
                if (SessionState.getInstance().isValidNow() && Services.getFeatureFlags().isEnabled(2)) {
                    AppModuleFactory.getInstance().getBuildInfo().showMain();
                } else {
                    requestRouteUpdate();
                }
            }
            break;
            case 2: {
                if (SessionState.getInstance().isValidNow() && Services.getFeatureFlags().isEnabled(4)) {
                    AppModuleFactory.getInstance().getBuildInfo().showList(false);
                } else {
                    requestRouteUpdate();
                }
            }
            break;
            case 3: {
                if (SessionState.getInstance().isValidNow() && Services.getFeatureFlags().isEnabled(0)) {
                    // With trip state enabled, the items view opens with no items; otherwise route
                    // event 4 starts.
                    if (Services.getTripState().isEnabled()) {
                        AppModuleFactory.getInstance().getBuildInfo().showItems((Vector) null);
                    } else {
                        RouteEventListener routeListener = AppModuleFactory.getInstance().createDefaultTask();
                        push(routeListener);
                        routeListener.onRouteEvent(4, null, 1, this, null, null, null, 65535);
                    }
                } else {
                    requestRouteUpdate();
                }
            }
            break;
            case 4: {
                if (SessionState.getInstance().isValidNow() && Services.getFeatureFlags().isEnabled(2)) {
                    AppModuleFactory.getInstance().getBuildInfo().showSearch();
                } else {
                    requestRouteUpdate();
                }
            }
            break;
            case 5: {
                ScrollState s = Services.getModeSettings();
                if (s.isReady()) {
                    // Any mode other than 1 empties the stack and starts a carrier module with
                    // change 3; mode 1 rebuilds the map. Nothing happens while the mode settings
                    // are not ready.
                    boolean needsMerge = (s.getMode() == 1 ? false : true);
                    if (needsMerge) {
                        clearHistory();
                        RegistrationModule listener = AppModuleFactory.getInstance().createCarrierModule();
                        push(listener);
                        listener.onChange(3, 3, this);
                    } else {
                        switchToMap(true);
                    }
                }
            }
            break;
            case 7: {
                ResourceInfo r = AppModuleFactory.getInstance().getResourceInfo();
                r.show(5, 13, this);
            }
            break;
            case 8: {
                if (SessionState.getInstance().isValidNow() && Services.getFeatureFlags().isEnabled(4)) {
                    AppModuleFactory.getInstance().getBuildInfo().showList(true);
                } else {
                    requestRouteUpdate();
                }
            }
            break;
            case 10: {
                // items[0] must be the string. A Message at index 1 is optional.
                String info = (String) items.elementAt(0);
                Message owner = null;
                if (items.size() > 1 && (items.elementAt(1) instanceof Message)) {
                    owner = (Message) items.elementAt(1);
                }

                RouteEventListener routeListener = AppModuleFactory.getInstance().createDefaultTask();
                push(routeListener);
                routeListener.onRouteEvent(13, null, 1, this, owner, info, null, 65535);
            }
            break;
            case 11: {
                // items[0] must be a String; it is shown through the messenger.
                String info = (String) items.elementAt(0);
                Services.getMessenger().show(info);
            }
            break;
            case 12: {
                RouteEventListener e = AppModuleFactory.getInstance().createDefaultTask();
                push(e);
                e.onRouteEvent(12, null, 1, this, null, null, null, 65535);
            }
            break;
            case 13: {
                BuildInfo info = AppModuleFactory.getInstance().getBuildInfo();
                info.showSettings();
            }
            break;
        }
    }

    /**
     * Appends to myList each received record that isSameAs matches to none of myList's entries,
     * including entries added earlier in the same call, so duplicates inside received are dropped
     * too. Example: myList [A] and received [A2, B, B2], where A2 matches A and B2 matches B,
     * leave myList [A, B]. received must hold only RecordInfo.
     */
    public void mergeAddresses(Vector myList, Vector received) {
        for (int i = 0; i < received.size(); i++) {
            RecordInfo data = (RecordInfo) received.elementAt(i);
            boolean found = false;
            for (int j = 0; j < myList.size(); j++) {
                RecordInfo sto = (RecordInfo) myList.elementAt(j);
                if (sto.isSameAs(data)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                myList.addElement(data);
            }
        }
    }

    @Override
    public boolean handleEvent(TextCursor item) {
        // Command 9902 and the drive question's picks act; every item is reported as handled.
        if (item.getId() == 9902) {
            switchToMap(false);
        }
        // The drive question of the route long press (handleInput): the second choice (1047)
        // drives with route event 5, the first opens the other flow with event 3.
        if (item.getId() == 1 || item.getId() == 2) {
            RouteEventListener e = AppModuleFactory.getInstance().createDefaultTask();
            push(e);
            // Id 2 maps to route event 5 and id 1 to event 3, the same codes handleInput uses for
            // drive and non-drive.
            e.onRouteEvent(item.getId() == 2 ? 5 : 3, null, 1, this, null, null, null, 65535);
        }
        return true;
    }

    /**
     * Action 10 loads preferences, writes "0" entries into cache view 19 for one or two key groups
     * chosen by carrier, saves and applies, then starts the carrier module with change 1. Action
     * 11 opens the route manager.
     */
    public void init(int id) {
        switch (id) {
            case 10: {
                Prefs p = Prefs.getInstance();
                RecordStore store = CacheManager.shared.getView(19);
                p.load(store, Services);

                String[] items;
                // The first carrier name takes key group 8 and every other carrier takes group 1;
                // the second carrier name then also takes group 0, so for it groups 1 and 0 are
                // written.
                if (CarrierBuild.current.carrier.equalsIgnoreCase("CarrierA")) {
                    items = p.getKeys(8);
                    for (int i = 0; i < items.length; i++) {
                        // The key is the boxed String.hashCode of each name and the value the
                        // bytes of "0", so two names with equal hash codes share one entry.
                        store.put(Integer.valueOf((items[i]).hashCode()), "0".getBytes());
                    }
                } else {
                    items = p.getKeys(1);
                    for (int i = 0; i < items.length; i++) {
                        store.put(Integer.valueOf((items[i]).hashCode()), "0".getBytes());
                    }
                }
                if (CarrierBuild.current.carrier.equalsIgnoreCase("CarrierB")) {
                    items = p.getKeys(0);
                    for (int i = 0; i < items.length; i++) {
                        store.put(Integer.valueOf((items[i]).hashCode()), "0".getBytes());
                    }
                }
                // Preferences are saved and applied before the carrier module starts, so the
                // module sees them.
                p.save();
                p.apply();

                routeRequest = AppModuleFactory.getInstance().createCarrierModule();
                push(routeRequest);
                routeRequest.onChange(1, 3, this);
            }
            break;
            case 11: {
                if (peek() instanceof RouteSelectScreen) {
                    return;
                }
                searchRequest = AppModuleFactory.getInstance().createRouteManager();
                push(searchRequest);
                // Only an empty route manager is filled from the plug-in's route name; the name is
                // then set to "" so it is used once.
                if (searchRequest.getText() == null) {
                    String id1 = PluginData.getInstance().getRouteName();
                    if (id1 != null) {
                        searchRequest.setText(id1, true);
                        PluginData.getInstance().setRouteName("");
                    }
                }
                searchRequest.setItem(14, this);
            }
            break;
        }
    }

    @Override
    public boolean handleInput(Event item, AbstractScreenController screen) {
        int eventType = item.getType();
        int eventId = item.getId();

        boolean itemHandled = false;
        if (eventType == 1) {
            // The list takes the form's title, or string 20999 when there is none, and one item,
            // id 987654324 labeled with string 7, in mode 10. It shows on the top page, or on the
            // current page when no top page exists, and only if that page is a FormScreen.
            if (eventId == 987654323) {
                Object source = item.getSource();
                FormScreen presenter = (FormScreen) source;
                String title = presenter.getTitle();
                AppContext2 s = Services.getUiFactory();
                DataStore strings = Services.getStrings();

                if (title == null) {
                    title = strings.getString(20999);
                }

                ListingView items = s.createList(10000);
                items.setLabel(title);
                items.addItem(s.createItem(987654324, strings.getString(7)));
                items.setMode(10);

                ScreenPage currentView = this.app.getTouchHandler().getTop();
                if (currentView == null) {
                    currentView = this.app.getTouchHandler().getCurrent();
                }
                if (currentView instanceof FormScreen) {
                    FormScreen p = (FormScreen) currentView;
                    p.showList(items);
                }
            } else if (eventId == 987654322) {
                if (routeSession != null) {
                    routeSession.onResume();
                    routeSession.onPause();
                }
                switchToMap(false);
            } else if (eventId == 987654321) {
                AppModuleFactory.getInstance().getUiEventListener().sendLast();
            }
            itemHandled = true;
        } else if (eventType == 7) {
            // While the current form shows a ListingView, exit is consumed and nothing else
            // happens; otherwise the last UI event is sent.
            if (eventId == Services.getUiFactory().getExitCommandId()) {
                ScreenPage s = this.app.getTouchHandler().getCurrent();
                if (s instanceof FormScreen) {
                    FormScreen p = (FormScreen) s;
                    if (p.isShowing() && p.getContent() instanceof ListingView) {
                        return true;
                    }
                }
                AppModuleFactory.getInstance().getUiEventListener().sendLast();
                return true;
            } else if (eventId == Services.getUiFactory().getRouteCommandId()) {
                boolean drive = false;

                // Registry key 21 picks the mode. With 0 and trip state on, a question is asked
                // (see below); with 0 and trip off, event 3 runs. With 1, event 5 runs when trip
                // state is on and event 3 when it is off. Any other value gives event 3.
                int option = Services.getRegistry().getInt((short) 21);
                if (option == 0) {
                    if (Services.getTripState().isEnabled()) {
                        DataStore strings = Services.getStrings();
                        ListingView menu = Services.getUiFactory().createMenu(0, true, false);
                        menu.setLabel(strings.getString(6021));
                        menu.setListener(this);
                        menu.addItem(Services.getUiFactory().createItem(1, strings.getString(1046)));
                        menu.addItem(Services.getUiFactory().createItem(2, strings.getString(1047)));

                        // The question is not modal (the UI thread cannot wait for its own
                        // input): it shows on the top screen, and handleEvent starts the flow
                        // with the pick; leaving it without a pick cancels.
                        ScreenPage top = this.app.getTouchHandler().getTop();
                        if (top == null) {
                            top = this.app.getTouchHandler().getCurrent();
                        }
                        if (top instanceof FormScreen) {
                            ((FormScreen) top).showList(menu);
                        }
                        return true;

                    } else {
                        drive = false;
                    }

                } else if (option == 1) {
                    if (Services.getTripState().isEnabled()) {
                        drive = true;
                    } else {
                        drive = false;
                    }
                }

                RouteEventListener e = AppModuleFactory.getInstance().createDefaultTask();
                push(e);
                if (drive) {
                    e.onRouteEvent(5, null, 1, this, null, null, null, 65535);
                } else {
                    e.onRouteEvent(3, null, 1, this, null, null, null, 65535);
                }
                return true;
            }
        }
        return itemHandled;
    }

    /**
     * Group 17. Action 0 dispatches again after going back. Actions 1 and 2 open a drive panel
     * from the given messages. Action 3 wraps a message in a new record and shows it.
     */
    public void handleCommand(int id, Vector params) {
        Message start = null;
        Message end = null;
        switch (id) {
            case 0: {
                // params[0] and params[1] are boxed Integers naming a group and an action;
                // params[2], when present, must be a Vector. After one goBack the pair runs
                // through showAlternatives, so [1, 2, v] runs destination action 2, that is
                // startRoute(v).
                int category = (Integer) params.firstElement();
                int item = (Integer) params.elementAt(1);
                Vector points = null;
                if (params.size() > 2) {
                    points = (Vector) params.elementAt(2);
                }

                goBack(false);
                showAlternatives(category, item, points);
            }
            break;
            case 1: {
                start = (Message) params.elementAt(0);
                boolean isDriveTo = (Boolean) params.elementAt(1);

                int type = 0;
                // params[1] must be a boxed Boolean: true gives type 4, false type 1.
                if (isDriveTo) {
                    type = 4;
                } else {
                    type = 1;
                }

                driveView = AppModuleFactory.getInstance().createCacheScreen();
                push(driveView);

                int minRange = AppContainer.getInstance().getIconSet().getInt((short) 0);
                int maxRange = AppContainer.getInstance().getIconSet().getInt((short) 15);
                if (Prefs.getInstance().noRangeLimit) {
                    maxRange = Integer.MAX_VALUE;
                }

                driveView.onRangeChanged(type, start, null, minRange, maxRange, 9, false, this);
            }
            break;
            case 2: {
                start = (Message) params.elementAt(0);
                // The end point is optional; with one element the panel gets a null end and type
                // 4.
                if (params.size() > 1) {
                    end = (Message) params.elementAt(1);
                }
                driveView = AppModuleFactory.getInstance().createCacheScreen();
                push(driveView);

                int minRange = AppContainer.getInstance().getIconSet().getInt((short) 0);
                int maxRange = AppContainer.getInstance().getIconSet().getInt((short) 15);
                if (Prefs.getInstance().noRangeLimit) {
                    maxRange = Integer.MAX_VALUE;
                }

                driveView.onRangeChanged(4, start, end, minRange, maxRange, 9, false, this);
            }
            break;
            case 3: {
                goBack(false);
                // With null params, one goBack is made and the items view opens with null.
                // Otherwise it gets a new record owned by params[0], followed by params[1] when
                // one is given.
                Vector items = null;
                if (params != null) {
                    Message waypoint = (Message) params.elementAt(0);
                    RecordInfo data = Services.getRecords().createRecord();
                    data.setOwner(waypoint);

                    items = new Vector();
                    items.add(data);
                    if (params.size() > 1) {
                        items.add(params.elementAt(1));
                    }
                }
                AppModuleFactory.getInstance().getBuildInfo().showItems(items);
            }
            break;
        }
    }

    /**
     * A screen size different from the current one resets the container and sets the new size in
     * slots 0, 1 and 2 before the URL and size are written to session (0, 5) and (0, 4) and the
     * session is closed.
     */
    public void saveServerInfo(String url, String mapScreen) {
        if (!mapScreen.equals(SettingsRegistry.currentScreenSize)) {
            AppContainer.getInstance().resetAll();
            SettingsRegistry.setScreenSize(mapScreen, 0);
            SettingsRegistry.setScreenSize(mapScreen, 1);
            SettingsRegistry.setScreenSize(mapScreen, 2);
        }
        SessionStore session = AppContainer.getInstance().getSession();
        session.putString((byte) 0, (byte) 5, url);
        session.putString((byte) 0, (byte) 4, mapScreen);
        session.close();
    }

    public void setRouteSession(NavigationCallback s) {
        routeSession = s;
    }

    @Override
    public void refresh() {
        ScreenPage screen = AppContainer.getInstance().getTouchHandler().getCurrent();
        if (screen instanceof FormScreen) {
            FormScreen v = (FormScreen) screen;
            // The request is over: the progress panel that addItem showed is taken off the screen.
            UiTaskRunner.getInstance().execute(() -> v.removePanel(AppModuleFactory.getInstance().getViewModel()));
        }
    }

    @Override
    public void addItem(String title, int closeCode, MenuEntry items, InputEventHandler listener) {
        String t = title;
        // A null or blank title, such as "  ", is replaced by string 6 of settings 2.
        if (t == null || t.trim().length() == 0) {
            t = SettingsRegistry.getSettings(2).getString(6);
        }
        PlaybackControls menu = AppModuleFactory.getInstance().getViewModel();
        menu.setTitle(t);
        menu.setCloseCode(closeCode);
        menu.setProgress(0);

        // The menu and listener are set only when both are given; if either is null, both are
        // cleared so an old menu does not stay.
        if (items != null && listener != null) {
            menu.setMenu(items, 1);
            menu.setListener(listener);
        } else {
            menu.setMenu((MenuEntry) null, 1);
            menu.setListener((InputEventHandler) null);
        }

        ScreenPage screen = AppContainer.getInstance().getTouchHandler().getCurrent();
        if (screen instanceof FormScreen) {
            FormScreen m = (FormScreen) screen;
            m.showControls(menu);
        }
    }

    @Override
    public void showAlternatives(int groupId, int actionId, Vector values) {
        switch (groupId) {
            case 3: {
                handleSystemEvent(actionId, values);

                // A single ListingView in the values is kept for the next group-12 action to show.
                if (values != null && values.size() == 1) {
                    Object item = values.get(0);
                    if (item instanceof ListingView) {
                        pendingDialog = (ListingView) item;
                    }
                }

            }
            break;
            case 6: {
                handleRouteDetails(actionId, values);
            }
            break;
            case 7: {
                handleStopEvent(actionId, values);
            }
            break;
            case 8: {
                handleRequestEvent(actionId, values);
            }
            break;
            case 14: {
                handleRouteEvent(actionId, values);
            }
            break;
            case 11: {
                handleStateEvent(actionId, values);
            }
            break;
            case 17: {
                handleCommand(actionId, values);
            }
            break;
            case 10: {
                switchToMap(true);
            }
            break;
            case 15: {
                goBack(false);
            }
            break;
            case 16: {
                // Group 16 action 2 starts a route and then falls into the reroute handler with
                // the same id. handleRerouteEvent acts only on 5, 6 and 7, so action 2 does
                // nothing more there, while 16 with 5, 6 or 7 behaves like group 4.
                if (actionId == 2) {
                    startRoute(values);
                }
            }
            // falls through to the reroute handling
            case 4: {
                handleRerouteEvent(actionId, values);
            }
            break;
            case 12: {
                handleDialogAction(actionId, values);
                // After the dialog action, a list kept by group 3 is shown on the top page, or on
                // the current page, and then dropped whether or not it could be shown.
                if (pendingDialog != null) {
                    ScreenPage p = this.app.getTouchHandler().getTop();
                    if (p == null) {
                        p = this.app.getTouchHandler().getCurrent();
                    }

                    if (p instanceof FormScreen) {
                        FormScreen v = (FormScreen) p;
                        v.showList(pendingDialog);
                    }

                    pendingDialog = null;
                }
            }
            break;
            case 13: {
                handleMapEvent(actionId, values);
            }
            break;
            case 2: {
                handleAuxEvent(actionId, values);
            }
            break;
            case 1: {
                handleDestinationEvent(actionId, values);
            }
            break;
            case 9: {
                handleNavigationCommand(actionId, values);
            }
            break;
            case 18: {
                handlePluginPlace(actionId, values);
            }
            break;
        }
    }

    /**
     * The address plug-in's choice (PluginHandler: selected_menu_item and the one-box address),
     * taken once: the address is looked up (the picker answers under 18), then handlePluginPlace
     * acts on the place.
     */
    public void servePluginChoice() {
        String address = PluginData.getInstance().getRouteName();
        // The menu choice is read into pluginChoice before the address is checked, so it is
        // replaced even when nothing is served.
        pluginChoice = PluginData.getInstance().takeMenuItem();
        if (pluginChoice == null || address == null || address.length() == 0) {
            return;
        }
        AddressPickerScreen picker = AppModuleFactory.getInstance().createAudioService();
        push(picker);
        picker.start(18, this, address);
    }

    /**
     * The looked-up place of the plug-in's choice (code 0; any other code leaves it): AC drives to
     * it, MAP shows it on the map, BIZ opens the place search near it, SHA shares it.
     */
    private void handlePluginPlace(int code, Vector items) {
        // The picker is popped first, so it goes away for any result code.
        goBack(false);
        if (code != 0) {
            return;
        }
        Message place = (Message) items.firstElement();
        RecordInfo record = Services.getRecords().createRecord();
        record.setOwner(place);
        Vector args = new Vector();
        // Example: choice AC calls handleCommand 1 with [place, TRUE], which opens a drive panel
        // of type 4 to the place. MAP shows the new record with TRUE. Any other choice does
        // nothing after the pop.
        if ("AC".equals(pluginChoice)) {
            args.addElement(place);
            args.addElement(Boolean.TRUE);
            handleCommand(1, args);
        } else if ("MAP".equals(pluginChoice)) {
            args.addElement(record);
            args.addElement(Boolean.TRUE);
            AppModuleFactory.getInstance().getBuildInfo().showItems(args);
        } else if ("BIZ".equals(pluginChoice)) {
            RouteEventListener e = AppModuleFactory.getInstance().createDefaultTask();
            push(e);
            e.onRouteEvent(3, null, 1, this, place, null, null, 65535);
        } else if ("SHA".equals(pluginChoice)) {
            // the chosen place, as the share screen takes a picked record
            record.setEnabled(true);
            new DialogPresenter(this, Services).showPage(record);
        }
    }

    /**
     * Group 2: only action 1 acts, going back with true.
     */
    private void handleAuxEvent(int id, Vector items) {
        switch (id) {
            case 1: {
                goBack(true);
            }
            break;
        }
    }

    /**
     * Group 8. Action 0 unwinds to the map screen, 1 opens the page dialog with no record, 2 and 3
     * start route events 14 and 11, 4 starts a route, and 5 opens the result screen.
     */
    private void handleRequestEvent(int id, Vector items) {
        switch (id) {
            case 0: {
                AbstractScreenController screen = peek();
                // Screens are popped until pendingScreen from the last switchToMap is on top or
                // the stack is empty; goBack(true) then runs either way.
                while (screen != pendingScreen && !isEmpty()) {
                    popAndNotify(false, false);
                    screen = peek();
                }
                goBack(true);
            }
            break;
            case 1: {
                DialogPresenter c = new DialogPresenter(this, Services);
                c.showPage(null);
            }
            break;
            case 2: {
                RouteEventListener routeListener = AppModuleFactory.getInstance().createDefaultTask();
                push(routeListener);
                routeListener.onRouteEvent(14, null, 1, this, null, null, null, 65535);
            }
            break;
            case 3: {
                RouteEventListener routeListener = AppModuleFactory.getInstance().createDefaultTask();
                push(routeListener);
                routeListener.onRouteEvent(11, null, 1, this, null, null, null, 65535);
            }
            break;
            case 4: {
                startRoute(items);
            }
            break;
            case 5: {
                ResultCallback2 s = AppModuleFactory.getInstance().getResultScreen();
                push(s);
                s.onResult(5, null, 1, this, 0);
            }
            break;
        }
    }

    /**
     * Actions 5 and 7 need items[0] and items[1] as boxed Integers, the allotted and remaining
     * times, which are passed to the drive panel. Action 7 then moves the panel to index 5 and
     * action 5 goes back; action 6 is back.
     */
    public void handleRerouteEvent(int id, Vector items) {
        if (id == 6) {
            if (!goBack(false)) {
                goBack(false);
            }
        } else if (id == 7) {
            int allotedTime = (Integer) items.elementAt(0);
            int remainingTime = (Integer) items.elementAt(1);
            driveView.onPair(allotedTime, remainingTime);
            driveView.onIndexChanged(5);
        } else if (id == 5) {
            int allotedTime = (Integer) items.elementAt(0);
            int remainingTime = (Integer) items.elementAt(1);
            driveView.onPair(allotedTime, remainingTime);

            goBack(true);
        }
    }

    /**
     * Group 6. Action 4 opens a proxy screen to items[0]. Action 5 pops one screen and opens a
     * position tracker for items[0] as the destination and items[1] as the source; note the order.
     * Action 0 is back.
     */
    public void handleRouteDetails(int id, Vector items) {
        switch (id) {
            case 4: {
                Message destination = (Message) items.elementAt(0);
                NavigationCallback navigationCallback = AppModuleFactory.getInstance().createProxyScreen();
                push(navigationCallback);
                // The upper range is registry key 15, lifted to Integer.MAX_VALUE by noRangeLimit.
                int maxRange = Services.getRegistry().getInt((short) 15);
                if (Prefs.getInstance().noRangeLimit) {
                    maxRange = Integer.MAX_VALUE;
                }
                navigationCallback.onRouteUpdate(5, null, destination, 1, maxRange, false, false);
            }
            break;
            case 5: {
                popAndNotify(false, false);
                Message destination = (Message) items.elementAt(0);
                Message source = (Message) items.elementAt(1);
                BlockPainter panel = AppModuleFactory.getInstance().createPositionTracker2();
                push(panel);
                int maxRange = Services.getRegistry().getInt((short) 15);

                if (Prefs.getInstance().noRangeLimit) {
                    maxRange = Integer.MAX_VALUE;
                }
                panel.init(4, source, destination, 1, maxRange, true, 7, this, 0, null);
            }
            break;
            case 0: {
                if (!goBack(false)) {
                    goBack(false);
                }
            }
            break;
        }
    }

    /**
     * Group 7. Actions 1 and 3 clear the theme surface before leaving; 10 clears the route cache
     * and moves the drive panel to index 5; 4 pops two screens; 2 starts a route event from
     * optional items.
     */
    private void handleStopEvent(int stopId, Vector items) {
        switch (stopId) {
            case 3: {
                AppContainer.getInstance().getTheme2().setSurface((Surface) null);
                switchToMap(false);
            }
            break;
            case 1: {
                AppContainer.getInstance().getTheme2().setSurface((Surface) null);
                // With a RouteSelectScreen on top, goBack repeats until it returns true or the
                // stack is empty; otherwise one goBack is made.
                if (peek() instanceof RouteSelectScreen) {
                    while (!isEmpty()) {
                        if (goBack(false)) {
                            break;
                        }
                    }
                } else {
                    goBack(false);
                }
                if (inNavigation) {
                    AppModuleFactory.getInstance().getMainScreen().close(false);
                }
            }
            break;
            case 10: {
                AppModuleFactory.getInstance().getRouteCache().clear();
                driveView.onIndexChanged(5);
            }
            break;
            case 4: {
                // After two pops, the new top of history2, if any, is shown with false.
                popAndNotify(false, false);
                popAndNotify(false, false);
                Object top;
                if (history2.size() > 0) {
                    top = history2.peek();
                } else {
                    top = null;
                }
                if (top instanceof AbstractScreenController) {
                    ((AbstractScreenController) top).show(false);
                }
            }
            break;
            case 2: {
                // Each item is optional and typed by position, and the handler falls back to the
                // last element. Example: [FALSE, handler] gives drive false and a null surface,
                // since the handler is not a Surface, no destination, and the handler taken from
                // the last element, so route event 27 runs.
                boolean drive = true;
                if (items.size() > 0 && items.elementAt(0) instanceof Boolean) {
                    drive = (Boolean) items.elementAt(0);
                }

                Surface s = null;
                if (items.size() > 1 && items.elementAt(1) instanceof Surface) {
                    s = (Surface) items.elementAt(1);
                }

                Message destination = null;
                if (items.size() > 2 && items.elementAt(2) instanceof Message) {
                    destination = (Message) items.elementAt(2);
                }

                EventHandler v = null;
                if (items.size() > 3 && items.elementAt(3) instanceof EventHandler) {
                    v = (EventHandler) items.elementAt(3);
                } else if (items.size() > 0 && items.elementAt(items.size() - 1) instanceof EventHandler) {
                    v = (EventHandler) items.elementAt(items.size() - 1);
                }

                RouteEventListener e = AppModuleFactory.getInstance().createDefaultTask();
                push(e);
                if (drive) {
                    e.onRouteEventDetail(7, s, 1, this, destination, null, null, 65535, v);
                } else {
                    e.onRouteEventDetail(27, s, 1, this, destination, null, null, 65535, v);
                }

            }
            break;
        }
    }

    /**
     * Group 3. Action 0 follows the log-in, 6 updates the server list, 9 saves server info, 10
     * wipes user data, 7 starts navigation, and the others open settings, data source or display
     * screens.
     */
    private void handleSystemEvent(int id, Vector items) {
        switch (id) {
            case 6: {
                ServerManager.updateServerList(items);
            }
            break;
            case 1: {
                ItemConsumer c = AppModuleFactory.getInstance().createSettingsScreen();
                push(c);
                c.accept(12, this);
            }
            break;
            case 12: {
                NavigationController n = AppModuleFactory.getInstance().createDataSource();
                push(n);
                n.start(17, this);
            }
            break;
            case 9: {
                // Server info is saved only when exactly two items, the URL and the screen size,
                // are given.
                if (items != null && items.size() == 2) {
                    saveServerInfo((String) items.elementAt(0), (String) items.elementAt(1));
                }
            }
            break;
            case 10: {
                // The user's object store is cleared if it opens, then the session strings, status
                // bar and shared caches are cleared in that order; dialog command 5 repeats these
                // steps.
                ObjectStore conn = AppContainer.getInstance().getStorage().openStore(AppContainer.getInstance().getUserId());
                if (conn != null) {
                    conn.clear();
                }

                clearSessionData();
                AppContainer.getInstance().getStatusBar().clear();
                CacheManager.shared.clearAll();
            }
            break;
            case 8: {
                BuildInfo b = AppModuleFactory.getInstance().getBuildInfo();
                b.showSettings();
            }
            break;
            case 0: {
                AppContainer.getInstance().getSession().close();
                // A deep link that waited for the log-in (DeepLinkHandler: maitai_need_login) goes on
                // with its request (event 12) in place of the home form.
                if (PluginData.getInstance().takeLoginWait()) {
                    clearHistory();
                    handleSystemEvent(12, items);
                    break;
                }
                switchToMap(true);
                // The address plug-in's choice, handed in with the launching intent, goes on from it.
                servePluginChoice();
            }
            break;
            case 5: {
                BuildInfo b = AppModuleFactory.getInstance().getBuildInfo();
                b.showSettings();
            }
            break;
            case 3: {
                TilePlacer r = AppModuleFactory.getInstance().createDisplayScreen();
                push(r);
                r.place(0, 10, this);
            }
            break;
            case 7: {
                // inNavigation is set before route event 21 starts, so later back actions close
                // the main screen.
                inNavigation = true;
                RouteEventListener e = AppModuleFactory.getInstance().createDefaultTask();
                push(e);
                e.onRouteEvent(21, null, 1, this, null, null, null, 65535);
            }
            break;
        }
    }

    /**
     * Group 12 dialog commands: 0 and 3 go back, 7 sets a custom server URL, 2 selects a server
     * and tells the carrier module, 4 blanks two session strings, 5 wipes data and ends the
     * session, and 1 opens settings.
     */
    public void handleDialogAction(int commandId, Vector items) {
        if (commandId == 0) {
            goBack(false);
        } else if (commandId == 7) {
            int serverId = (Integer) items.firstElement();
            String url = (String) items.elementAt(1);
            // The URL is stored only when it is non-empty and items[0] names a custom server;
            // otherwise nothing changes and the dialog stays.
            if (url != null && url.length() > 0) {
                if (ServerManager.isCustomServer(serverId)) {
                    ServerManager.setCustomServer(url);
                }
            }
        } else if (commandId == 2) {
            // The selection happens before sendRouteState, so the carrier module gets the primary
            // service of the newly chosen server.
            ServerManager.selectServer(((Integer) items.firstElement()).intValue());
            sendRouteState();
            goBack(false);
        } else if (commandId == 3) {
            goBack(false);
        } else if (commandId == 4) {
            // Blanks (3, 5) and (3, 4), the second being where section 31 stores the server URL.
            SessionStore session = AppContainer.getInstance().getSession();
            session.putString((byte) 3, (byte) 5, "");

            session.putString((byte) 3, (byte) 4, "");
            goBack(false);
        } else if (commandId == 5) {
            ObjectStore conn = AppContainer.getInstance().getStorage().openStore(AppContainer.getInstance().getUserId());
            if (conn != null) {
                conn.clear();
            }

            clearSessionData();
            AppContainer.getInstance().getStatusBar().clear();
            CacheManager.shared.clearAll();

            // After the same wipe as system action 10, the app's shouldFlush flag is cleared and
            // the session is made inactive and closed before going back.
            FenvoVelApp.shouldFlush = false;
            Services.getSession().setActive(false);
            Services.getSession().close();
            goBack(false);
        } else if (commandId == 1) {
            BuildInfo b = AppModuleFactory.getInstance().getBuildInfo();
            b.showSettings();
        }
    }

    /**
     * The order matters: navigationPending is set first so back actions stop reporting to
     * statusReporter, the stack is emptied, and routeSession is dropped before the new search
     * screen, saved as pendingScreen, is pushed and started with closeFirst.
     */
    public void switchToMap(boolean closeFirst) {
        navigationPending = true;
        clearHistory();
        pendingScreen = AppModuleFactory.getInstance().createSearchScreen();
        routeSession = null;
        push(pendingScreen);
        pendingScreen.onResult(closeFirst, 11, this);
    }

    public void sendRouteState() {
        // Does nothing until init(10) or requestRouteUpdate has made routeRequest.
        if (routeRequest != null) {
            routeRequest.onSelect(ServerManager.getPrimaryService(4));
        }
    }

    /**
     * Re-applies the URL and screen size kept in session (0, 5) and (0, 4), which resets the
     * screen-size settings if they differ from the current ones.
     */
    public void restoreServerInfo() {
        SessionStore sessionStore = AppContainer.getInstance().getSession();
        String url = sessionStore.getString((byte) 0, (byte) 5);
        String screenSize = sessionStore.getString((byte) 0, (byte) 4);
        saveServerInfo(url, screenSize);
    }

    @Override
    public int indexOf2(RenderContext session, int code) {

        SessionStore sessionStore = AppContainer.getInstance().getSession();
        int result;
        switch (code) {
        case 27: {
            // The status bar syncs the received addresses into slot 5. Its history is then
            // deduplicated into a new list, or the list is left empty when nothing was received,
            // and that list replaces slot 5.
            DataStream received = session.getReceivedAddresses();
            Vector merged = new Vector();
            AppContainer.getInstance().getStatusBar().handleSync(received, 5);
            Vector stored = AppContainer.getInstance().getStatusBar().getHistory();
            mergeAddresses(merged, received != null && received.count() != 0 ? stored : new Vector());
            AppContainer.getInstance().getStatusBar().replaceEntries(merged, 5);
            AppContainer.getInstance().getStatusBar().save();
            // Record 10003 holds two longs, and this section keeps slot 0 and sets slot 1 to the
            // reply time; section 52 does the reverse. Example: a stored [100, 200] with timestamp
            // 300 becomes [100, 300] here and [300, 200] in section 52.
            long timestamp = session.getTimestamp();
            long previous = 0L;
            DataStream times = AppContainer.getInstance().getSession().getRecord(10003);
            if (times != null) {
                previous = times.getLong(0);
                times.getLong(1);
            }
            DataStream updated = AppContainer.getInstance().getSkin().createStream();
            updated.addLong(previous);
            updated.addLong(timestamp);
            AppContainer.getInstance().getSession().putRecord(10003, updated);
            result = 1;
            break;
        }

        case 31:
            sessionStore.putString((byte) 3, (byte) 4, session.getServerUrl());
            sessionStore.putRecord(31, session.getServerUrlRecord());
            result = 1;
            break;

        case 32: {
            // The status is long 1 of the last message. Status 38, 35, 198 or 201 is logged and
            // gives 2, and an empty or missing list also gives 2. Any other status with more than
            // one field shows a one-item dialog labeled with string 0 of that message.
            Vector messages = session.getServerMessages();
            if (messages != null && !messages.isEmpty()) {
                DataStream last = (DataStream) messages.lastElement();
                int status = (int) last.getLong(1);
                if (status != 38 && status != 35 && status != 198 && status != 201) {
                    if (last.size() > 1) {
                        int commandId;
                        // Status 47 gives command 9902, which makes handleEvent rebuild the map,
                        // and returns 3; any other status uses 9901 and returns 1. Example: a last
                        // message with status 47 and two fields returns 3.
                        if ((int) last.getLong(1) == 47) {
                            commandId = 9902;
                        } else {
                            commandId = 9901;
                        }
                        ListingView dialog = AppContainer.getInstance().getUiFactory().createList(0);
                        dialog.addItem(AppContainer.getInstance().getUiFactory().createItem(commandId, AppContainer.getInstance().getStrings().getString(7)));
                        dialog.setLabel(last.getString(0));
                        dialog.setListener(this);
                        ScreenPage current = AppContainer.getInstance().getTouchHandler().getCurrent();
                        if (current instanceof FormScreen) {
                            FormScreen player = (FormScreen) current;
                            player.showList(dialog);
                        }
                        if (commandId == 9902) {
                            result = 3;
                            break;
                        }
                    }
                    result = 1;
                    break;
                }
                log.onMessage("svr msg at " + status, (byte) 8);
                result = 2;
                break;
            }
            result = 2;
            break;
        }

        case 33:
        case 42: {
            TokenStore tokens = AppContainer.getInstance().getTokenStore();
            // Code 33 stores the token and its section as record 33; code 42 clears the token and
            // opens the session unless the keepSession log-in flag is set. Both return 1.
            if (code == 33) {
                tokens.setToken(session.getToken());
                sessionStore.putRecord(33, ((AbstractConnection) session).section(33));
            } else if (!LoginState.getInstance().keepSession) {
                tokens.clearToken();
                sessionStore.open();
            }
            result = 1;
            break;
        }

        case 34:
            // The table is loaded into the session. Then, with the screen size set to "all" in
            // slot 0 for the duration, each entry except keys 203, 204, 207, 230 and 257 is copied
            // into settings 0 and saved. The previous size is restored and component caches 2, 3
            // and 1 are released.
            if (session.getSettingsTable() != null) {
                sessionStore.loadTable(session.getSettingsTable());
                Integer intkey;
                String lastSize = SettingsRegistry.currentScreenSize;
                SettingsRegistry.setScreenSize("all", 0);
                DataStore store = SettingsRegistry.getSettings(0);
                Enumeration keys = session.getSettingsTable().keys();

                while (keys.hasMoreElements()) {
                    intkey = (Integer) keys.nextElement();
                    int k = intkey.intValue();
                    if (k == 203 || k == 204 || k == 207 || k == 230 || k == 257) {
                        continue;
                    }
                    byte[] buffer = (byte[]) session.getSettingsTable().get(intkey);
                    store.put(intkey.intValue(), buffer);
                }
                store.save();

                SettingsRegistry.setScreenSize(lastSize, 0);
                ComponentCache.getInstance(2).releaseAll();
                ComponentCache.getInstance(3).releaseAll();
                ComponentCache.getInstance(1).releaseAll();
            }
            result = 1;
            break;

        case 37: {
            String id;
            // A mode of -1 sets the local mode to 1. The identifier goes to (1, 2) and, except for
            // one carrier, the display number to (1, 1); null values are skipped.
            if (-1 == session.getMode()) {
                Services.getModeSettings().setMode(1);
            }
            id = session.getEsn();
            if (id != null) {
                AppContainer.getInstance().getSession().putString((byte) 1, (byte) 2, id);
            }

            if (!"CarrierC".equalsIgnoreCase(CarrierBuild.current.carrier)) {
                String number = session.getDisplayNumber();
                if (number != null) {
                    AppContainer.getInstance().getSession().putString((byte) 1, (byte) 1, number);
                }
            }

            if (session.getFeatureData() != null) {
                AppContainer.getInstance().getFeatureFlags().update(session.getFeatureData());
            }

            result = 1;
            break;
        }

        case 41:
            sessionStore.flush();
            result = 1;
            break;

        case 46:
            AppContainer.getInstance().getFeatures().update(session.getFeatures());
            result = 1;
            break;

        case 52: {
            // Same as section 27 but for slot 4, which is filled from the favorites, and for slot
            // 0 of record 10003.
            DataStream recent = session.getRecentAddresses();
            Vector merged = new Vector();
            AppContainer.getInstance().getStatusBar().handleSync(recent, 4);
            Vector stored = AppContainer.getInstance().getStatusBar().getFavorites();
            mergeAddresses(merged, recent != null && recent.count() != 0 ? stored : new Vector());
            AppContainer.getInstance().getStatusBar().replaceEntries(merged, 4);
            AppContainer.getInstance().getStatusBar().save();
            long timestamp = session.getTimestamp();
            long previous = 0L;
            DataStream times = AppContainer.getInstance().getSession().getRecord(10003);
            if (times != null) {
                times.getLong(0);
                previous = times.getLong(1);
            }
            DataStream updated = AppContainer.getInstance().getSkin().createStream();
            updated.addLong(timestamp);
            updated.addLong(previous);
            AppContainer.getInstance().getSession().putRecord(10003, updated);
            result = 1;
            break;
        }

        // Section 56 is the event thresholds stream; the history sink (StreamConfig) parses it
        // and keeps it as session record 56.
        case 56:
            AppContainer.getInstance().getHistory().enqueue(((AbstractConnection) session).section(56));
            result = 1;
            break;

        case 101: {
            // Icon-set config is updated before the preferences reload from cache view 19, and the
            // region tables are then taken from icon-set settings 10 (primary) and 9 (secondary).
            AppContainer.getInstance().getIconSet().update(session.getConfigData());
            Prefs.getInstance().load(CacheManager.shared.getView(19), Services);

            OptionEntry primary = AppContainer.getInstance().getIconSet().getSettings((short) 10);
            OptionEntry secondary = AppContainer.getInstance().getIconSet().getSettings((short) 9);
            CarrierRegion.getInstance().setPrimaryTable(primary);
            CarrierRegion.getInstance().setSecondaryTable(secondary);
            result = 1;
            break;
        }

        case 113: {
            DataStream layer = session.getLayerData();
            if (layer != null) {
                // The layer stream is cached as bytes under key 113 of cache view 0; with no
                // layer, nothing is written.
                byte[] data = layer.toBytes();
                CacheManager.shared.getView(0).put(new Integer(113), data);
            }
            result = 1;
            break;
        }

        case 114:
            // The layer flag is stored as its decimal text, so true becomes the bytes of "true",
            // under key 227.
            CacheManager.shared.getView(0).put(new Integer(227), ("" + session.getLayerFlag()).getBytes());
            result = 1;
            break;

        case 115: {
            DataStream registration = session.getRegistrationData();
            // For one carrier, every registration entry whose long is 0 gets the string "0". If
            // none matches, a long 0 and a string "0" are appended. Trip state is updated in every
            // case, even with null.
            if (CarrierBuild.current.carrier.equalsIgnoreCase("CarrierD")) {
                boolean found = false;
                if (registration != null) {
                    for (int index = 0; index < registration.size(); index++) {
                        int value = (int) registration.getLong(index);
                        registration.getString(index);
                        if (value == 0) {
                            registration.setString("0", index);
                            found = true;
                        }
                    }
                }
                if (!found && registration != null) {
                    registration.addLong(0L);
                    registration.addString("0");
                }
            }
            Services.getTripState().update(registration);
            result = 1;
            break;
        }

        case 117:
            result = 1;
            break;

        // Sections 118-120 and 158 are kept as session records of the same numbers (their readers
        // are not in the code).
        case 118: {
            // Besides the record, the login key goes to (2, 5), which clearSessionData blanks.
            sessionStore.putRecord(118, session.getLoginData());
            String usernamekey = session.getLoginKey();
            AppContainer.getInstance().getSession().putString((byte) 2, (byte) 5, usernamekey);
            result = 1;
            break;
        }

        case 119:
            sessionStore.putRecord(119, session.getStatusData());
            result = 1;
            break;

        case 120: {
            sessionStore.putRecord(120, session.getControlData());
            String dispPersCtrlId = session.getControlId();
            // The control id goes to (2, 6) beside record 120.
            AppContainer.getInstance().getSession().putString((byte) 2, (byte) 6, dispPersCtrlId);
            result = 1;
            break;
        }

        case 150:
            // The map info is stored under record 10005 rather than 150, and its text under (3,
            // 7).
            sessionStore.putRecord(10005, session.getMapInfo());
            sessionStore.putString((byte) 3, (byte) 7, session.getMapInfoText());
            result = 1;
            break;

        case 151:
            // The account flags go to (3, 8), which clearSessionData blanks, with the record under
            // 151.
            sessionStore.putString((byte) 3, (byte) 8, session.getAccountFlags());
            sessionStore.putRecord(151, session.getAccountRecord());
            result = 1;
            break;

        // Sections 152-154 are kept as session records of the same numbers, which TrackModel
        // reads when the map is built.
        case 152:
            sessionStore.putRecord(152, session.getPoiDeletes());
            result = 1;
            break;

        case 153:
            sessionStore.putRecord(153, session.getPoiUpdates());
            result = 1;
            break;

        case 154:
            sessionStore.putRecord(154, session.getPoiFlags());
            result = 1;
            break;

        case 155:
            result = 2;
            break;

        case 158:
            sessionStore.putRecord(158, session.getVehicleInfo());
            result = 1;
            break;

        case 161:
            // The address templates, one list per locale (StringTable.save: its version at (3, 11)).
            AppContainer.getInstance().regions().save(((AbstractConnection) session).section(161));
            result = 1;
            break;

        case 162:
            // The server info is re-applied from the session before the settings data is written
            // into it.
            restoreServerInfo();
            SettingsRegistry.writeSettings(AppContainer.getInstance().getSession(),
                    session.getSettingsData());
            result = 1;
            break;

        case 168:
            result = 1;
            break;

        case 189: {
            DataStream graphics = session.getGraphicalData();
            if (graphics != null) {
                byte[] data = graphics.toBytes();
                CacheManager.shared.getView(0).put(new Integer(189), data);
            }
            result = 1;
            break;
        }

        case 190:
            // Passes the server update to the carrier module made by init(10) or
            // requestRouteUpdate.
            routeRequest.onData(session.getServerUpdate());
            result = 1;
            break;

        case 211: {
            String number = session.getPhoneNumber();
            if (number != null) {
                // A non-null phone number is stored at (3, 24).
                AppContainer.getInstance().getSession().putString((byte) 3, (byte) 24, number);
            }
            result = 1;
            break;
        }

        case 213: {
            ScrollState modes = Services.getModeSettings();
            int oldMode = modes.getMode();
            // A mode of -1 changes nothing. A new mode different from the old one clears the route
            // cache. Mode 1 stores the short version and status string 21; any other mode stores
            // the full version and string 22; the mode is then saved.
            if (session.getMode() != -1) {
                if (session.getMode() != oldMode) {
                    AppModuleFactory.getInstance().getRouteCache().clear();
                }
                modes.setMode(session.getMode());
                if (session.getMode() == 1) {
                    Services.getSession().putString((byte) 4, (byte) 2, AppContainer.getInstance().getVersion());
                    DataStore strings = SettingsRegistry.getSettings(2);
                    Services.getMessenger().setStatus(strings.getString(21));
                } else {
                    Services.getSession().putString((byte) 4, (byte) 2, AppContainer.getInstance().getFullVersion());
                    DataStore strings = SettingsRegistry.getSettings(2);
                    Services.getMessenger().setStatus(strings.getString(22));
                }
                modes.save();
            }
            result = 1;
            break;
        }

        case 214: {
            ScrollState modes = Services.getModeSettings();
            // Either value is applied only when it is not -1, so a reply can update one and keep
            // the other.
            if (session.getPrimaryValue() != -1) {
                modes.setPrimaryValue(session.getPrimaryValue());
            }
            if (session.getSecondaryValue() != -1) {
                modes.setSecondaryValue(session.getSecondaryValue());
            }
            result = 1;
            break;
        }

        case 216: {
            DataStream link = session.getServerLink();
            // A link stores its first string at (3, 19) and the whole stream as record 216 and
            // returns 1; without a link the section returns 2.
            if (link != null) {
                sessionStore.putString((byte) 3, (byte) 19, link.getString(0));
                sessionStore.putRecord(216, link);
                result = 1;
                break;
            }
            result = 2;
            break;
        }

        case 218: {
            DataStream profile = session.getProfileData();
            Services.getSession().putRecord(218, profile);
            result = 1;
            break;
        }

        case 220: {
            // The properties are applied to the location cache, then up to four values are kept.
            // The page count needs a non-empty value and goes to record 10022; the page version
            // goes to 10023, the navigation URL to 10033, and the feedback time as bytes under
            // cache key 228, each only when present.
            Hashtable properties = session.getProperties();
            if (properties != null) {
                LocationCache.getInstance().applyConfig(properties);

                String preLoadedMapCacheRange = (String) properties.get("BROWSER_CACHE_PAGE_COUNT");
                if (preLoadedMapCacheRange != null && preLoadedMapCacheRange.length() > 0) {
                    /** save page count to session **/
                    DataStream preLoadedMapCacheRangeStream = AppContainer.getInstance().getSkin().createStream();

                    preLoadedMapCacheRangeStream.addString(preLoadedMapCacheRange);
                    AppContainer.getInstance().getSession().putRecord(10022, preLoadedMapCacheRangeStream);
                }

                String pageVersion = (String) properties.get("PAGE_VERSION");
                if (pageVersion != null) {
                    /** save pageVersion to session **/
                    DataStream pageVersionStream = AppContainer.getInstance().getSkin().createStream();

                    pageVersionStream.addString(pageVersion);
                    AppContainer.getInstance().getSession().putRecord(10023, pageVersionStream);
                }

                String nagivateUrl = (String) properties.get("URL_UPDATE_TO_NAVIGATION");
                if (nagivateUrl != null) {
                    /** save navigation URL to session **/
                    DataStream nagivateUrlStream = AppContainer.getInstance().getSkin().createStream();

                    nagivateUrlStream.addString(nagivateUrl);
                    AppContainer.getInstance().getSession().putRecord(10033, nagivateUrlStream);
                }
                String feedbackTime = (String) properties.get("TIME_SHOW_FEEDBACK");
                if (feedbackTime != null) {
                    CacheManager.shared.getView(0).put(new Integer(228), feedbackTime.getBytes());
                }
            }
            result = 1;
            break;
        }

        default:
            result = 2;
            break;
        }
        return result;
    }

}
