/*
 * Drives a guidance screen: it starts a route to a destination, turns route and position updates
 * into prompts, on-screen panels and map segments, and reports outcomes to a parent view through
 * numeric codes. setUnitTarget is the entry point; it sets active, picks the view kept in
 * totalCount (1, 2 or 3) and starts an asynchronous three-sample fetch, which comes back through
 * dispatch, which in turn asks storage for the route. Storage answers through showAlternatives:
 * type 0 code 1 starts guidance through startNavigation and initRoute, code 4 offers a list of
 * alternatives, and other codes show errors or go back. While guidance runs, onDataChanged handles
 * each update by its runtime type, and handleEvent turns menu commands into view switches, retries
 * or parent notifications. clearSelection undoes setUnitTarget, and flags such as active, exiting,
 * finishing, redirecting, pendingRecalc and waitingForRoute carry state from one callback to the
 * next.
 */
package unnamed;

import java.util.Vector;

/**
 * Many of the interfaces name the same behaviour twice; the one-line members at the end forward
 * those second names to the zoom and update methods.
 */
public class NavigationScreen extends AbstractScreenController
        implements RouteGuidanceScreen, InputEventHandler, Transmitter, StateController, NavigationListener, Updatable, EventHandler, ScreenCallback, GuidanceScreen {

    /**
     * True while the first position update after initRoute is still due; initRoute sets it for
     * views 1 and 2, and onDataChanged clears it on the next update, then moves focus to the
     * secondary menu.
     */
    private boolean started = true;
    /**
     * Counts position updates since initRoute reset it to 0. It is incremented before it is
     * tested, so the first update after a reset already passes the stepCount > 0 check.
     */
    private int stepCount = 0;
    /**
     * Ring of the last five three-sample sets, written in showAlternatives(1, 1) and read back
     * oldest first by getTiles.
     */
    private PlaybackState[][] pathHistory = new PlaybackState[5][];
    /**
     * Number of filled ring slots, capped at 5; setUnitTarget resets it to 0.
     */
    private int historyCount;
    /**
     * Slot the next sample set is written to; it wraps from 4 back to 0.
     */
    private int historyIndex;
    /**
     * Copied from staticRender. When set, setUnitTarget skips reset() and showAlternatives(0, 1)
     * does not send parent code 14.
     */
    private boolean noDetour = false;
    /**
     * Passed to the storage route calls. setHighlight forces it to true, and while it is true a
     * completed route does not decrement the search-result counters.
     */
    private boolean trackingMode = false;
    /**
     * Guard for onRouteFailed, so only one list request is outstanding; showAlternatives(0, 4) and
     * command -3 clear it.
     */
    private boolean routeRequested;
    /**
     * Parameter vector from the last showAlternatives(0, 4), handed back to storage when an
     * alternative is picked.
     */
    private Vector routeEvents;
    /**
     * Index last given to onRouteFailed; retry command 9903 reuses it when lastEventCode is 6.
     */
    private int pendingErrorCode;
    /**
     * Set by setHighlight(fromFinish). While set, a route completion sends parent code 10 instead
     * of 7, and a route list requests entry 0 at once.
     */
    private boolean finishing = false;
    /**
     * Set by startRouteRequest and cleared once the following completion or list is handled. While
     * set, showAlternatives(0, 1) calls startNavigation with false and does not notify the parent.
     */
    private boolean exiting = false;
    /**
     * Number of updates at normal speed counted since the slow-speed switch to view 1; after the
     * third, the screen goes back to view 2.
     */
    private long offRouteCount;
    /**
     * Set through setLocked. While set, onDataChanged still builds routeSegment but does not pass
     * segments to the theme.
     */
    private boolean suppressUpdates = false;
    /**
     * Last FrameSource seen by onDataChanged; refreshRoute rebuilds its prompts from the engine's
     * current position.
     */
    private FrameSource lastRouteEvent;
    /**
     * Set by register while a caller's route request runs. dispatch and showAlternatives(0, *)
     * then answer that caller instead of running the screen's own flow.
     */
    private boolean waitingForRoute;
    /**
     * Caller from register. finishRouteRequest calls it once and then clears it.
     */
    private Callback pendingCallback;
    /**
     * Route mode given by setUnitTarget or setCellState. Mode 7 leaves out the overlay and the
     * third entry of the -4992 submenu, and any mode whose low three bits are 7 skips the start
     * alert in initRoute.
     */
    private int mode;
    /**
     * Server flags. Bit 0x4 picks start alert 663 over 196 in initRoute.
     */
    private int flags;
    /**
     * When set, the search-result limit counter is used in place of the remaining counter, and the
     * destination message is marked as a duplicate.
     */
    private boolean reverse;
    /**
     * Destination message. initRoute builds the route description from it, and the storage route
     * requests take it as their target.
     */
    private Message routeInfo;
    /**
     * Dialog opened for static routes in setUnitTarget and closed again by command -15.
     */
    private PlaybackControls guidanceMenu = null;
    /**
     * While set, showMessages and showAlert drop their output.
     */
    private boolean suspended;
    /**
     * Set when the two-minute storage check in onDataChanged returns false; it stops further
     * checks until initRoute clears it.
     */
    private boolean offRouteWarned = false;
    /**
     * Time of the last two-minute check, restarted by initRoute.
     */
    private long lastRecalcTime;
    /**
     * Alert layer from the last LayerInfo update with a positive height; its count adds seconds to
     * the ETA.
     */
    private LayerInfo currentAlert = null;
    /**
     * Compared with the renderer's entry. The alert reaches segments and the panel only when both
     * are the same object.
     */
    private MapViewState lastAlert = null;
    /**
     * Set by setActive(true). While set, a new sample set from showAlternatives(1, 1) defers its
     * route request instead of starting it.
     */
    private boolean pendingRecalc = false;
    /**
     * Marks a deferred route request; setActive(false) starts it and clears the flag.
     */
    private boolean pendingRoute = false;
    private ItemSelection screenHost;
    private RecordStore storage;
    private ObjectStore routeCalc;
    private PointPairListener settingsStore;
    private Controller engine;
    public TextEntryScreen menuController;
    private EventCallback eventLogger;
    private Surface trail;
    /**
     * Zoom used for new routes. computeMinZoom can raise zoom above it, and routeChanged returns
     * zoom to it.
     */
    private int defaultZoom = 2;
    private int zoom = defaultZoom;
    /**
     * updateZoom checks zoom against minZoom and maxZoom to enable or disable the menu items 1001
     * and 1002.
     */
    private int minZoom = 0;
    private int maxZoom = 4;
    /**
     * Set by onReroute until the reroute completes. A completion while it is set resets all state
     * before guidance restarts.
     */
    private boolean redirecting = false;
    /**
     * Disabled wait dialog opened by setHighlight and closed by the next normal route completion.
     */
    private PlaybackControls pendingDialog;
    /**
     * Whether the start prompt has been shown; setUnitTarget sets it for static and case-4 starts,
     * and the first update shows the prompt only when it is false.
     */
    private boolean routeShown = false;
    private ActivationHandler navTracker;
    /**
     * First Integer from the last error response, or -1. Codes 5 and 6 choose what retry command
     * 9903 repeats.
     */
    private int lastEventCode = -1;
    /**
     * Last route segment built for the map. Commands -5001 and -10 reuse it.
     */
    private GameConfig routeSegment = null;
    private MenuEntry[] menuItems;
    private int selectedIndex;
    /**
     * RouteStarter posted for a route list; a screen in state 2 cancels it.
     */
    private Playable pendingTask = null;
    /**
     * 0 when the cached or plain path fetched the samples, 1 when the prompted path did; dispatch
     * branches on it.
     */
    private int phase;
    /**
     * Makes the record-10016 counter in onDataChanged run only once per setUnitTarget.
     */
    private boolean tutorialShown = false;
    /**
     * Set when the stored counter passes its limit, unless record 251 holds "1"; command -13
     * writes that "1".
     */
    private boolean warnEnabled = false;
    private boolean allowRefresh = true;
    /**
     * Set after a NavSession update; the next plain update puts zoom back to defaultZoom.
     */
    private boolean routeChanged = false;
    /**
     * Keeps alert 664 to one per route; setUnitTarget and setHighlight clear it.
     */
    private boolean arrivalAnnounced = false;
    private EventSink3 overlay;
    /**
     * Moment the ETA is first fixed while an alert is present; 0 means not fixed yet, and
     * resetState clears it.
     */
    private long etaDeadline = 0;
    /**
     * Cycles 0..10 over rendered updates to alternate distance and ETA text.
     */
    private int frameCounter;
    /**
     * Set by command -8 so that the next dispatch result is dropped; dispatch clears it.
     */
    private boolean ignoreNextRequest;
    /**
     * Set when slow speed far from the route switched view 2 to view 1.
     */
    private boolean slowSpeedFlag = false;
    public boolean keepAwake = false;
    private boolean active;
    /**
     * Starts at -1, so the first slow-speed check passes the 20-second gap at once.
     */
    private long lastSpeedAlertTime = -1L;

    /**
     * Wires the engine to this screen and builds the helpers that all later callbacks share.
     */
    public NavigationScreen(AppHost scr, RecordStore storage, PointPairListener settingsStore, ObjectStore routeCalc,
                            ItemSelection host, Controller engine) {
        super(scr);
        this.screenHost = host;
        this.storage = storage;
        this.routeCalc = routeCalc;
        this.settingsStore = settingsStore;
        this.engine = engine;
        // The listener is set before setMode and release, so events raised by those calls already
        // reach this screen.
        this.engine.setListener(this);
        this.engine.setMode(1);
        this.engine.release();
        AppContext2 rc = scr.getCalloutLayer();
        DataStore ldataSource = scr.getLeftPanel();
        // Two soft-key entries, -5 and -10, for the text-entry controller; handleEvent treats -5
        // as a way back to the menu.
        MenuEntry mi1 = rc.createMenuEntry(-5, ldataSource.getString(30), 2,
                1);
        MenuEntry mi2 = rc.createMenuEntry(-10, ldataSource.getString(5035), 2,
                1);
        this.menuController = new TextEntryScreen(this, scr, this, mi1, mi2);
        this.eventLogger = scr.getSettings();
        if ((rc.getScreenWidth() >= 480)
                || (rc.getScreenHeight() >= 480)) {
            this.defaultZoom = 2;
        }
        // zoom follows defaultZoom only after the screen-size check may have changed it.
        this.zoom = defaultZoom;
        // The tracker is built last because it takes menuController.
        navTracker = new ActivationHandler(scr, storage, this, menuController);
    }

    /**
     * Tears down a running route. The engine is started, output is stopped, the overlay is flushed
     * and dropped, alert, ETA and segment state are cleared, and the status monitor is detached
     * and unregistered. clearSelection, setUnitTarget case 4, a redirect completion and error code
     * 13 call it.
     */
    private void resetState() {
        if (this.engine != null) {
            this.engine.start();
        }
        ViewControl vc = this.app.getSettings2();
        if (vc != null) {
            vc.stop();
        }
        if (this.overlay != null) {
            this.overlay.flush();
            this.overlay = null;
        }
        this.currentAlert = null;
        etaDeadline = 0;
        routeSegment = null;
        app.getTheme().flush();
        exiting = false;
        StatusMonitor.getInstance().detach();
        app.getOrigin().unregister(StatusMonitor.getInstance());
    }

    /**
     * Logs a leave event and asks the parent for code 8; handleEvent and the error paths return
     * here to leave the screen.
     */
    private void returnToMenu() {
        this.eventLogger.logEvent((byte) 3, (byte) 2, (short) 3, 0, null);
        this.parentListener.showAlternatives(this.currentIndex,
                8, null);
    }

    /**
     * Returns the larger of requestedZoom and the zoom needed for the segment's extent to fit the
     * buffer. The extent is the pixel distance between the min and max corners, plus a margin of
     * 15 << requestedZoom. Example: dist 200 with count 240 and total 320 halves to 100, then 50,
     * which fits both 60 and 106, so minZ is 2 and a request of 1 returns 2. A segment without an
     * extent, or a zero count or total, returns requestedZoom unchanged.
     */
    private int computeMinZoom(GameConfig segment, int requestedZoom,
                                SampleSource buffer0) {
        int minZ = 0;
        if (!segment.hasExtent()) {
            return requestedZoom;
        }
        int lat = segment.getMinX();
        int lon = segment.getMinY();
        int lat1 = segment.getMaxX();
        int lon1 = segment.getMaxY();
        int scale = app.getDisplay().scaleFor(lat);
        int dist = app.getDisplay().distanceAt(lat - lat1, lon - lon1, scale)
                + (15 << requestedZoom);
        if (buffer0.getCount() == 0 || buffer0.getTotal() == 0) {
            return requestedZoom;
        }
        // halve the extent until it fits a quarter of the width and a third of the height
        while ((dist > buffer0.getCount() / 4) || (dist > buffer0.getTotal() / 3)) {
            minZ++;
            dist /= 2;
        }
        if (minZ > requestedZoom) {
            return minZ;
        }
        return requestedZoom;
    }

    /**
     * Builds a map segment from the engine renderer and the position's slot, and tags it with type
     * as its score. A history pass gets Integer.MAX_VALUE as health, a level of 0 and is never
     * paused; a live update carries the position's level.
     */
    private GameConfig createRouteSegment(PlayerProfile position, int type, boolean historyPass) {
        PlaybackState pt = position.getSlot();
        Surface surface = this.engine.getRenderer();
        GameConfig seg = app.getRouteLayer().obtainSegment();
        fillSegment(seg, surface, pt, historyPass);
        seg.setScore(type);
        if (historyPass) {
            seg.setHealth(Integer.MAX_VALUE);
        } else {
            seg.setHealth(position.getLevel());
        }
        return seg;
    }

    /**
     * routeSegment keeps what getCopy returns, while callers hand the original to the theme.
     */
    private GameConfig copySegment(GameConfig source) {
        return source.getCopy();
    }

    /**
     * Static access for helpers that hold only the screen.
     */
    public static ActivationHandler getNavTracker(NavigationScreen ns) {
        return ns.navTracker;
    }

    /**
     * Shows an error with buttons chosen from the response. With an empty item list, only the
     * message and button 9901 appear, and lastEventCode keeps its value. Otherwise, codes 5, 6 and
     * 2, or allowRetry false, show retry 9903 next to 9902 while active, or only 9902 while
     * inactive. Any other code shows nothing. Example: params [6] while active offer a retry that
     * repeats addListEntry.
     */
    private void showError(String errorMessage, Vector response, boolean allowRetry) {
        if (this.menuController.getItems().size() == 0) {
            this.menuController.showStringAt(errorMessage, 9901, 7);
            return;
        }
        // Reset first so that a response without a leading Integer cannot leave an older code in
        // force for command 9903.
        this.lastEventCode = -1;
        if ((response != null) && (response.size() > 0) && (response.elementAt(0) instanceof Integer)) {
            this.lastEventCode = ((Integer) response.elementAt(0)).intValue();
        }
        if ((this.lastEventCode == 5)
                || (this.lastEventCode == 6) || (this.lastEventCode == 2)
                || (!allowRetry)) {
            if (this.active) {
                this.menuController.showStringAt(errorMessage,
                        new int[]{9903, 9902}, new int[]{41, 2}, 5);
            } else {
                this.menuController.showStringAt(errorMessage,
                        new int[]{9902}, new int[]{7});
            }
        }
    }

    /**
     * Copies position, zoom row offset, surface data and the route's end point into seg. When the
     * surface has a root, its reversed flag overrides the paused state set from totalCount == 2,
     * and its start tick is later replaced by the adjusted end point.
     */
    private void fillSegment(GameConfig seg, Surface surface, PlaybackState pt, boolean historyPass) {
        seg.setMana(pt.getHeight());
        seg.setAngle(pt.getSpeed());
        seg.setWidthPx(pt.getHeight());
        seg.setMaxHealth(pt.getSpeed());
        seg.setY(this.app.getNetwork2().getRowOffset(
                this.zoom));
        // History segments get level 0 because they describe a past stretch and not the live
        // position.
        if (!historyPass) {
            seg.setLevel(pt.getWidth());
        } else {
            seg.setLevel(0);
        }
        seg.setPaused((this.totalCount == 2) && (!historyPass));
        seg.setTexture(surface.getEntry());
        seg.setRows(surface.getStride());
        seg.setCols(surface.getOffset());
        seg.setX(surface.getSize());
        AddressFormListener root = surface.getRoot();
        if (root != null) {
            seg.setTick(root.getStartTick());
            seg.setPaused(root.isReversed());
        }
        seg.setPath(surface.getBuffer());
        MapViewState entry = surface.getEntry();
        int tileCount = entry.getTileCount();
        // The target point is the last point of the last segment of the last tile.
        AddressFormListener lastTile = entry.getTile(tileCount - 1);
        if (lastTile != null) {
            int n = lastTile.getSegmentCount();
            PreferenceStore lastSegment = lastTile.getSegment(n - 1);
            if (lastSegment != null) {
                // With an index, setHeight and setFlags return the x and y of that point here.
                int x = lastSegment.setHeight(lastSegment.getCount() - 1);
                int y = lastSegment.setFlags(lastSegment.getCount() - 1);

                int[] point = new int[]{x, y};
                // Moves the point 30 units off the route for direction kinds 17 and 18; all other
                // kinds leave it unchanged.
                adjustPoint(point, lastTile.getKind(), lastSegment);

                seg.setLives(point[0]);
                seg.setTick(point[1]);
            }
        }
        // Attaches the current alert as the only layer, and only when lastAlert is the renderer's
        // current entry; otherwise the segment has no layers.
        seg.setLayers((this.currentAlert != null) && (this.lastAlert == this.engine.getRenderer().getEntry())
                ? new Reporter[]{this.currentAlert} : null);
    }

    /**
     * Direction kinds 17 and 18 push point 30 units from the end point, on opposite sides along
     * the heading from the point before it. That earlier point is at count-2, or at count-3 when
     * count-2 lies under 5 pixels away and the segment has more than two points, so a tiny last
     * step does not set the heading. Kind 18 subtracts offsetX and adds offsetY; kind 17 does the
     * reverse.
     */
    private void adjustPoint(int[] point, int direction, PreferenceStore segment) {
        if ((direction == 17) || (direction == 18)) {
            int x0 = point[0];
            int y0 = point[1];
            int x = segment.setHeight(segment.getCount() - 2);
            int y = segment.setFlags(segment.getCount() - 2);
            if (segment.getCount() > 2) {
                int d = app.getDisplay().pixelDistance(x - x0, y - y0);
                if (d < 5) {
                    x = segment.setHeight(segment.getCount() - 3);
                    y = segment.setFlags(segment.getCount() - 3);
                }
            }
            int scale = app.getDisplay().measureDistance(x, y, x0, y0);

            if (direction == 18) {
                x = (int) (x0 - this.app.getDisplay().offsetX(30, scale));
                y = (int) (this.app.getDisplay().offsetY(30, scale) + y0);
            } else {
                x = (int) (this.app.getDisplay().offsetX(30, scale) + x0);
                y = (int) (y0 + -this.app.getDisplay().offsetY(30, scale));
            }
            point[0] = x;
            point[1] = y;
        }
    }

    /**
     * Static read of the current view type (1, 2 or 3).
     */
    public static int getNavMode(NavigationScreen ns) {
        return ns.totalCount;
    }

    /**
     * Rebuilds the prompts for the last route event at the engine's current position. It runs only
     * when an event exists and the output is idle. When an overlay is present, icon 7 is at index
     * 0 and the overlay has a queued item, a second prompt set is built for that item; popup then
     * adds alert 659. update() passes true, and the reload command passes true only for screen
     * state 3.
     */
    private void refreshRoute(boolean popup) {
        if ((this.lastRouteEvent != null) && (!this.app.getSettings2().isActive())) {
            this.lastRouteEvent.setFrame(this.engine.getPosition());
            PromptUnit[] msgs = this.app.getCompass().buildMessages(this.routeCalc,
                    this.lastRouteEvent, null);
            showMessages(msgs);

            ObjectRegistry star = this.app.getIconSet();
            if ((this.overlay != null) && (star.getIndexById((short) 7) == 0)) {
                ConfigSource delta = this.overlay.getQueue();
                if (delta != null) {
                    // The renderer mixes the queued value with the constant 200000 to get the
                    // distance the prompt builder takes.
                    int nName = this.engine.getRenderer().mix(delta.getValue(), 200000);
                    PromptUnit[] messages2 = this.app.getCompass().buildMessages(delta.getCategory(), nName, delta.getFlags());
                    showMessages(messages2);
                    if (popup) {
                        showAlert(659);
                    }
                }
            }
        }
    }

    /**
     * Builds the top-level menu: entry -10, submenu -4992, submenu -4991, and entries -5003, -4999
     * and -4998. Children that change the route or view are disabled while the status monitor is
     * enabled. The 20-slot scratch array is trimmed to the six entries used.
     */
    private MenuEntry[] buildMenuItems(int type) {
        WidgetFactory factory = (WidgetFactory) this.app.getCalloutLayer();
        DataStore lds = this.app.getLeftPanel();
        MenuEntry[] ret = new MenuEntry[20];
        int index = 0;

        ret[(index++)] = factory.createEntry(-10,
                lds.getString(5000), 4, 0,
                20012);

        TreeNode node = factory.createNode(-4992,
                lds.getString(5076), 20013);
        MenuEntry[] cs0;

        // The third -4992 child (-5002) appears only outside mode 7, when notifications are
        // allowed and nothing is blocked.
        if ((this.mode == 7) || (!this.app.getNotifications().isAllowed())
                || (Prefs.getInstance().blocked)) {
            cs0 = new MenuEntry[2];
        } else {
            cs0 = new MenuEntry[3];
            cs0[2] = factory.createEntry(-5002,
                    lds.getString(15), 4, 0);

            if (StatusMonitor.getInstance().isEnabled()) {
                cs0[2].setEnabled(false);
            }
        }
        cs0[0] = factory.createEntry(-5000,
                lds.getString(13), 4, 0);

        cs0[1] = factory.createEntry(-5001,
                lds.getString(14), 4, 0);

        if (StatusMonitor.getInstance().isEnabled()) {
            cs0[1].setEnabled(false);
        }
        node.setChildren(cs0);
        ret[(index++)] = node;

        node = factory.createNode(-4991,
                lds.getString(5077), 20014);
        MenuEntry[] cs;
        // Children 1, 2 and 3 switch between the three view types through handleEvent; a compact
        // menu keeps only 3.
        if (!Prefs.getInstance().compactMenu) {
            cs = new MenuEntry[3];
            cs[0] = factory.createEntry(1, lds.getString(11), 4, 0);

            if (StatusMonitor.getInstance().isEnabled()) {
                cs[0].setEnabled(false);
            }
            cs[1] = factory.createEntry(2, lds.getString(12), 4, 0);

            if (StatusMonitor.getInstance().isEnabled()) {
                cs[1].setEnabled(false);
            }
            cs[1].setKind(2);
            cs[2] = factory.createEntry(3, lds.getString(10), 4, 0);
        } else {
            cs = new MenuEntry[1];
            cs[0] = factory.createEntry(3, lds.getString(10), 4, 0);
        }

        node.setChildren(cs);
        ret[(index++)] = node;

        ret[(index++)] = factory.createEntry(-5003,
                lds.getString(16), 4, 0, 20015);

        ret[(index++)] = factory.createEntry(-4999,
                lds.getString(3), 4, 0, 20016);

        ret[(index++)] = factory.createEntry(-4998,
                lds.getString(12001), 4, 0);

        MenuEntry[] ret2 = new MenuEntry[index];
        System.arraycopy(ret, 0, ret2, 0, index);

        return ret2;
    }

    /**
     * All branches end in initRoute. Only when the tracker is active and does not need prompt 1
     * does the screen switch to view 3 first, unless it is already there.
     */
    private void startNavigation(boolean zoomToPosition) {
        if (!navTracker.isCingularActive()) {
            initRoute(zoomToPosition);
        } else if (!navTracker.shouldPrompt(1)) {
            if (totalCount != 3) {
                redraw();
            }
            initRoute(zoomToPosition);
        } else {
            initRoute(zoomToPosition);
        }
    }

    /**
     * Starts guidance for routeInfo. It clears recalc state, restarts the two-minute timer, hands
     * a fresh surface on the storage root control to the theme, plays a start alert, sets up the
     * view on first init, loads the route into the engine with a description, and feeds the
     * overlay. The engine load needs the storage controls and root control to exist;
     * navigateHistory checks for them first.
     */
    private void initRoute(boolean firstinit) {
        this.offRouteWarned = false;
        this.pendingRecalc = false;
        this.pendingRoute = false;

        this.lastRecalcTime = System.currentTimeMillis();
        Surface cursor = this.app.getInput().obtainSurface(
                this.app.getNetwork());

        cursor.attach(this.app.getStorage().getRootControl());
        this.app.getTheme2().setSurface(cursor);
        // The low three bits equal to 7 mean no start alert; for example, mode 15 gives 15 & 7 = 7
        // and stays silent.
        if ((mode & 0x7) != 7) {
            if (((flags & 0x4) == 4) && (!Prefs.getInstance().blocked)) {
                if (!this.app.getSettings2().isActive()) {
                    showAlert(663);
                }
            } else if (!this.app.getSettings2().isActive()) {
                showAlert(196);
            }
        }
        if (firstinit) {
            this.eventLogger.logEvent((byte) 3, (byte) 0, (short) 3, 0, null);
            // Views 1 and 2 wait for the first update to move focus; view 3 focuses the primary
            // menu now and reattaches the status monitor. The unregister comes before the
            // register.
            if ((this.totalCount == 1) || (this.totalCount == 2)) {
                this.stepCount = 0;
                this.started = true;
            } else {
                this.stepCount = 0;
                this.started = false;
                menuController.focusPrimaryMenu();
                this.app.getOrigin().unregister(StatusMonitor.getInstance());
                StatusMonitor.getInstance().attach(this.app, this);
                this.app.getOrigin().register(StatusMonitor.getInstance());
            }
        }
        // Description falls back in order: MIME type, message id, subject (followed by ", host"
        // when a host exists), then coordinates built from the two fixed-point values.
        String descr = this.routeInfo.getMimeType();
        if ((descr == null) || (descr.length() == 0)) {
            descr = this.routeInfo.getMessageId();
            if ((descr == null) || (descr.length() == 0)) {
                descr = this.routeInfo.getSubject();
                String descr2 = this.routeInfo.getHost();
                if ((descr == null) || (descr.length() <= 0)) {
                    // Inserts a decimal point five digits from the end: 4512345 becomes
                    // "45.12345", and a bare 12345 becomes ".12345". Shorter values are padded
                    // with zeros and the sign is kept in front.
                    String latText = formatFixed5(this.routeInfo.getQos());
                    String lonText = formatFixed5(this.routeInfo.getRetries());
                    DataStore lds = this.app.getLeftPanel();
                    descr = lds.getString(2025) + " " + latText + ","
                            + lds.getString(2026) + " " + lonText;
                } else if ((descr2 != null) && (descr2.length() > 0)) {
                    descr = descr + ", " + descr2;
                }
            }
        }
        // The route is looked up among the controls by its id (RouteScreen.findSegmentIndex).
        this.engine.load(this.mode, descr, this.app.getStorage()
                .getControls(), this.app.getStorage().getRootControl().getId());
        // The overlay is flushed, told about this screen, and sent the new renderer, in that
        // order, so it starts from an empty state for the new route.
        if ((!Prefs.getInstance().blocked) && (this.mode != 7)) {
            this.overlay = this.app.getHistory();
            if (this.overlay != null) {
                this.overlay.flush();
                this.overlay.post(this);
                this.overlay.dispatch(this.engine.getRenderer());
            }
        }
    }

    /**
     * Converts to long before Math.abs, so Integer.MIN_VALUE keeps all its digits. Example: -123
     * pads to "00123" and becomes "-.00123".
     */
    static String formatFixed5(int value) {
        long v = value;
        String digits = Long.toString(Math.abs(v));
        while (digits.length() < 5) {
            digits = "0" + digits;
        }
        String text = digits.substring(0, digits.length() - 5) + "."
                + digits.substring(digits.length() - 5);
        return v < 0 ? "-" + text : text;
    }

    /**
     * Rebuilds the menu for the current mode and shows it in the secondary menu; resetView,
     * refreshLayout and isRestrictedScreen(3) call it after setting the view.
     */
    public void applyMenu() {
        this.menuItems = buildMenuItems(this.mode);
        this.selectedIndex = findMenuIndex(this.menuItems, this.totalCount);
        this.menuController.showSecondaryMenu(this.menuItems, this.selectedIndex, 0);
        this.menuController.restoreFocus();
    }

    /**
     * Asks storage for a new route from the engine's current indices and shows prompt 5002, whose
     * cancel command is -9. exiting is set so that the completion restarts guidance without
     * first-init work and without notifying the parent.
     */
    public void startRouteRequest() {
        this.menuController.showPrompt(5002, -9, this.parentListener, this);
        exiting = true;
        this.app.getStorage().refresh();
        this.app.getSettings2().stop();
        showAlert(604);
        this.app.getStorage().addArrayEntry(this.engine.getCount(), this.engine.getIndices(), this, this.engine);
    }

    /**
     * Returns the first top-level entry whose id matches, or 0 when there is none; children of
     * submenus are not searched.
     */
    public int findMenuIndex(MenuEntry[] menu, int id) {
        for (int i = 0; i < menu.length; i++) {
            if (menu[i].getId() == id) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void resumeUpdates() {
        this.suspended = false;
    }

    /**
     * Handles messages from storage and the parent. Type 0 carries route results, type 1 carries
     * sample events, and type 2 forwards code 8. While register's request is pending, any type-0
     * message ends it, and code 1 means success. An inactive screen forwards only type 2.
     */
    @Override
    public void showAlternatives(int msgType, int msgCode, Vector params) {
        this.app.getDataSource();
        if (this.waitingForRoute) {
            switch (msgType) {
                case 0:
                    if (1 == msgCode) {
                        finishRouteRequest(true);
                    } else {
                        finishRouteRequest(false);
                    }
                    this.waitingForRoute = false;
                    return;
            }
        }
        if (!this.active) {
            if (msgType == 2) {
                this.parentListener.showAlternatives(this.currentIndex,
                        8, null);
            }
            return;
        }
        // In QVGA mode, leading codes 13 and 5 go straight to the parent unchanged, except with
        // msgCode 6.
        if (ResolutionMatcher.getInstance().qvgaMode) {
            if ((msgCode != 6) && (params != null) && (params.size() > 0)
                    && ((params.elementAt(0) instanceof Integer))) {
                int code = ((Integer) params.elementAt(0)).intValue();
                switch (code) {
                    case 13:
                    case 5:
                        this.parentListener.showAlternatives(msgType, msgCode,
                                params);
                        return;
                }
            }
        }

        switch (msgType) {
            case 0:
                switch (msgCode) {
                    case 1:
                        // leaves the switch when this completion has already been taken over
                        synchronized (Flags.lock) {
                            // When logging is on and debug is off, both flags swap and handling
                            // goes on. When both are set, break leaves only the inner switch, so
                            // nothing below runs for this completion.
                            if (Flags.loggingEnabled) {
                                if (Flags.debugEnabled) {
                                    break;
                                }
                                Flags.debugEnabled = true;
                                Flags.loggingEnabled = false;
                            }
                        }
                        // Clears pendingRecalc and starts any route request that came in during
                        // the recalculation.
                        setActive(false);
                        // Each completed route uses one remaining try, or one from the limit when
                        // reversed. For example, remaining 3 becomes 2. Tracking routes, or routes
                        // where results exist, are not counted.
                        if ((!this.trackingMode)
                                && (this.app.getSearchResults().getCount() == 0)) {
                            if (!this.reverse) {
                                int r = this.app.getSearchResults().getRemaining();
                                this.app.getSearchResults().setRemaining(r - 1);
                            } else {
                                int r = this.app.getSearchResults().getLimit();
                                this.app.getSearchResults().setLimit(r - 1);
                            }
                        }
                        boolean notifyParent;
                        if ((!this.exiting) && (!this.redirecting)) {
                            refresh();

                            if (this.pendingDialog != null) {
                                ScreenPage screen = getHistory().peek();
                                if ((screen instanceof FormScreen)) {
                                    ((FormScreen) screen)
                                            .closeDialog(this.pendingDialog);
                                }
                                this.pendingDialog = null;
                            }
                            notifyParent = true;
                        } else {
                            refresh();
                            notifyParent = false;
                        }
                        // Parent code 14 goes out only when neither menu is showing and detours
                        // are allowed.
                        if ((!this.menuController.isPrimaryMenuActive()) && (!this.menuController.isSecondaryMenuActive())
                                && (!this.noDetour)) {
                            this.parentListener.showAlternatives(this.currentIndex,
                                    14, null);
                        }

                        // A finished reroute resets everything before guidance restarts on the new
                        // route.
                        if (this.redirecting) {
                            resetState();
                        }
                        // Must run before exiting is cleared, because exiting decides whether this
                        // is a first init.
                        startNavigation((!this.exiting) && (!this.finishing));
                        this.exiting = false;
                        if ((notifyParent) && (!this.finishing)) {
                            this.parentListener.showAlternatives(this.currentIndex,
                                    7, null);
                        }

                        // Finishing sends parent code 10 and returns started to false, so the
                        // first update does not move focus.
                        if (this.finishing) {
                            this.started = false;
                            this.finishing = false;
                            this.parentListener.showAlternatives(this.currentIndex, 10,
                                    null);
                        }

                        // The current alert layer, with width 0, is sent back through
                        // onDataChanged to refresh what the panel shows.
                        LayerInfo ai = this.app.getTextStyle().getCurrentLayer();
                        ai.setWidth(0);
                        onDataChanged(ai);
                        break;
                    case 2:
                    case 3:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                        break;
                    case 4:
                        // A list of alternatives. Unless finishing, the list is shown and a
                        // RouteStarter is posted; while finishing, entry 0 is requested at once.
                        this.routeEvents = params;
                        if (!this.finishing) {
                            this.routeRequested = false;
                            this.menuController.buildItemList(params);
                            this.pendingTask = null;
                            this.pendingTask = new RouteStarter(this);
                            this.screenHost.post(this.pendingTask);
                        } else {
                            onRouteFailed(0);
                        }

                        this.exiting = false;
                        break;
                    case 7:
                        // Ends state tracking and asks the parent for code 1 when the zoom control
                        // is not ready.
                        StateTracker.getInstance().end(this.app);
                        refresh();

                        if (!this.app.getZoomControl().isReady()) {
                            this.parentListener.showAlternatives(this.currentIndex,
                                    1, null);
                        }
                        this.menuController.addMarker(9, -1,
                                7);
                        break;
                    case 11: {
                        // End of a reroute: the alert panel is refreshed, pendingRecalc is
                        // cleared, alert 658 plays, and redirecting ends.
                        refresh();

                        LayerInfo layer = this.app.getTextStyle().getCurrentLayer();
                        layer.setWidth(0);
                        onDataChanged(layer);

                        setActive(false);
                        showAlert(658);

                        this.redirecting = false;
                        break;
                    }
                    case 13: {
                        // Fatal error: the screen is torn down and the message from the first
                        // String param is shown, or string 42 when there is none.
                        resetState();
                        this.app.getStorage().refresh();
                        String errorMessage = this.app.getLeftPanel().getString(42);
                        if ((params != null) && (params.size() > 0)
                                && ((params.elementAt(0) instanceof String))) {
                            errorMessage = (String) params.elementAt(0);
                        }
                        // One carrier string gets status command -7; all others get -4994, which
                        // notifies the parent and returns to the menu.
                        if ("SprintPcs".equalsIgnoreCase(CarrierBuild.device.carrier)) {
                            this.menuController.showStatusText(errorMessage, -7);
                        } else {
                            this.menuController.showStatusText(errorMessage, -4994);
                        }
                        break;
                    }
                    default:
                        // Unknown result codes leave the screen and show string 40 with retry
                        // allowed.
                        returnToMenu();
                        showError(this.app.getLeftPanel().getString(40), params, true);
                        break;
                }
                break;
            case 1:
                switch (msgCode) {
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                        this.menuController.addMarker(1053, 0, 7);
                        break;
                    case 1:
                        // Three fresh samples are fetched into the ring. Example: on the sixth
                        // store, historyCount stays 5 and historyIndex wraps from 0 to 1, so the
                        // oldest set is overwritten.
                        PlaybackState[] samples = new PlaybackState[3];
                        for (int i = 0; i < samples.length; i++) {
                            samples[i] = this.app.getNetwork().acquire();
                        }
                        this.app.getTheme2().fetchSamples(3, samples);
                        this.pathHistory[this.historyIndex] = samples;
                        this.historyCount += 1;
                        if (this.historyCount > 5) {
                            this.historyCount -= 1;
                        }
                        this.historyIndex += 1;
                        if (this.historyIndex >= 5) {
                            this.historyIndex = 0;
                        }
                        // During a recalculation the request is deferred until setActive(false)
                        // runs.
                        if (!this.pendingRecalc) {
                            startRouteRequest();
                        } else {
                            this.pendingRoute = true;
                        }
                        if (this.overlay != null) {
                            this.overlay.flush();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                this.parentListener.showAlternatives(this.currentIndex, 8,
                        null);
                break;
            default:
                break;
        }
    }

    /**
     * Changes route mode and flags, rebuilds the menu, clears stored entries, and requests the
     * route again through setHighlight.
     */
    @Override
    public void setCellState(int cell, int cellColor,
            boolean pushToMenu) {
        this.mode = cell;
        this.flags = cellColor;
        this.menuItems = buildMenuItems(this.mode);
        this.selectedIndex = findMenuIndex(this.menuItems, this.totalCount);
        this.menuController.refreshMenus(this.menuItems, this.selectedIndex, 0);
        this.app.getStorage().clearAll();
        setHighlight(pushToMenu);
    }

    /**
     * Entry point for a new destination. It resets per-route flags, picks the view from unitType,
     * and either requests the route directly (static render), prompts and fetches samples (phase
     * 1), or fetches samples without a prompt (phase 0). The screen is then registered with the
     * origin, which clearSelection undoes.
     */
    @Override
    public void setUnitTarget(int unitType, Message routeEvent, int mode,
                                int serverType, boolean useCache, boolean reverseMode,
                                boolean staticRender, boolean trackMode, int parentIndex,
                                RouteView parentListener) {
        this.active = true;
        this.currentIndex = parentIndex;
        this.mode = mode;
        this.parentListener = parentListener;
        // Kept so that case 4, a restart of guidance, leaves the view type unchanged.
        int saveTotalCnt = this.totalCount;
        this.totalCount = unitType;
        this.historyCount = 0;
        this.historyIndex = 0;
        this.flags = serverType;
        this.reverse = reverseMode;
        this.noDetour = staticRender;
        this.trackingMode = trackMode;
        this.tutorialShown = false;
        this.warnEnabled = false;
        this.routeShown = true;
        this.arrivalAnnounced = false;
        this.currentAlert = null;
        // A reversed route marks the destination message as a duplicate before it is stored.
        if (this.reverse) {
            routeEvent.setDuplicate(true);
        }
        this.routeInfo = routeEvent;
        if (!staticRender) {
            reset();
        }
        this.app.getLayerManager().setVisible(true);
        switch (unitType) {
            case 1:
            case 2:
            case 3:
                this.menuItems = buildMenuItems(this.mode);

                this.selectedIndex = findMenuIndex(this.menuItems, unitType);
                this.pendingRoute = false;
                this.routeShown = false;
                if (unitType == 3) {
                    this.menuController.showPrimaryMenu(this.menuItems, this.selectedIndex, 0);
                } else {
                    this.menuController.showSecondaryMenu(this.menuItems, this.selectedIndex, 0);
                }
                DisplayController res = this.app.getStorage();
                // Uses storage controls only when they exist and cached data is not wanted;
                // otherwise samples are fetched fresh at the default zoom.
                if ((res.getControls() != null) && (!useCache)) {
                    if (staticRender) {
                        AppContext2 g = this.app.getCalloutLayer();
                        MenuEntry mi = g.createMenuEntry(-15, this.app.getLeftPanel().getString(2),
                                3, 1);
                        // A static route shows a dialog with a single -15 entry; it is disabled
                        // while the zoom control is ready.
                        this.guidanceMenu = this.app.getCalloutLayer().createControls(0,
                                "");
                        this.guidanceMenu.setTitle2(this.app.getLeftPanel().getString(5002));
                        if (this.app.getZoomControl().isReady()) {
                            this.guidanceMenu.setEnabled(false);
                        }
                        this.guidanceMenu.addEntry(mi, 1);
                        this.guidanceMenu.setListener(this);
                        ScreenPage screen = getHistory().peek();
                        if ((screen instanceof FormScreen)) {
                            ((FormScreen) screen).openDialog(this.guidanceMenu);
                        }
                        this.app.getStorage().reload();
                        res.addAddressToggle(routeEvent, mode, serverType, this.trackingMode,
                                this);
                    } else {
                        this.phase = 1;
                        PlaybackState[] samples = new PlaybackState[3];
                        for (int i = 0; i < samples.length; i++) {
                            samples[i] = this.app.getNetwork().acquire();
                        }
                        // Prompt 20 has cancel command -8, which sets ignoreNextRequest so this
                        // 32000 fetch result is dropped.
                        this.menuController.showPrompt(20, -8, parentListener,
                                this);
                        this.app.getTheme2().fetchSamplesAsync(3,
                                samples, 32000L, this);
                    }
                } else {
                    this.zoom = this.defaultZoom;
                    this.phase = 0;
                    PlaybackState[] samples = new PlaybackState[3];
                    for (int i = 0; i < samples.length; i++) {
                        samples[i] = this.app.getNetwork().acquire();
                    }
                    this.app.getTheme2().fetchSamplesAsync(3,
                            samples, 32000L, this);
                }
                break;
            case 4:
                // A restart keeps the previous view type and goes straight into guidance.
                this.totalCount = saveTotalCnt;
                this.pendingRoute = false;
                resetState();
                startNavigation(true);
                break;
            default:
                break;
        }
        this.app.getOrigin().register(this);
    }

    /**
     * Sorts each update by runtime type: FrameSource gives maneuver prompts, PlayerProfile gives
     * position rendering and map segments, Countable toggles pages, LayerInfo sets the alert,
     * PaletteState gives extra prompts or the arrival alert, and CountProvider2 removes an entry.
     * Updates are ignored while inactive.
     */
    @Override
    public void onDataChanged(Reporter changedState) {
        if (!this.active) {
            return;
        }
        if ((changedState instanceof FrameSource)) {
            FrameSource nextEvent = (FrameSource) changedState;
            boolean suppressArrivalScreen = false;
            int indexed = nextEvent.getFrameCount();
            // For row kind 4, the row two further on is checked; when the distance left is below
            // that row's threshold, a single placeholder prompt (length 665) replaces the full
            // set. Example: width 120 against threshold 200 suppresses it.
            if (nextEvent.getTexture().getRow(indexed).getKind() == 4) {
                indexed += 2;
                if (indexed < nextEvent.getTexture().getRowCount()) {
                    AddressFormListener nextRow = nextEvent.getTexture().getRow(
                            indexed);
                    int distToNext = nextEvent.getWidth();
                    int distToNextNext = nextRow.getThreshold();
                    if (distToNext < distToNextNext) {
                        suppressArrivalScreen = true;
                    }
                }
            }
            PromptUnit[] messages;
            if (suppressArrivalScreen) {
                messages = new PromptUnit[1];
                messages[0] = this.app.getLocationLayer().createTextureFromBytes(null);
                messages[0].setLength(665);
            } else {
                messages = this.app.getCompass().buildMessages(this.routeCalc,
                        nextEvent, null);
            }
            // A loaded frame of any depth other than 3 stops output that is playing before the new
            // prompts are queued.
            if ((nextEvent.isLoaded()) && (nextEvent.getDepth() != 3)) {
                this.app.getSettings2().stop();
            }
            showMessages(messages);
            this.lastRouteEvent = nextEvent;
            if (this.app.getIconSet().getIndexById((short) 13) == 2) {
                this.app.getCache2().setEnabled(true);
            }
        } else if ((changedState instanceof PlayerProfile)) {
            PlayerProfile update = (PlayerProfile) changedState;
            int rangeIndex = this.app.getIconSet().getIndexById((short) 1);

            // Both values are scaled by the range table entry and shifted right by 13, that is
            // divided by 8192. Example: level 100 with entry 8192 gives speed 100.
            int speed = update.getLevel() * SizeRanges.wideRanges[rangeIndex] >> 13;

            long distToRoute = update.getId() * SizeRanges.wideRanges[rangeIndex] >> 13;
            if (this.menuController.isSecondaryMenuActive()) {
                // Slow and more than 400 away while in view 2 (with route icon 3) switches to view
                // 1. After that, normal-speed updates are counted, and on the third one, in any
                // view but 2, the screen returns to view 2.
                if ((speed < 400) && (distToRoute > 400L)) {
                    int routeIndex = this.app.getIconSet().getIndexById((short) 2);
                    if ((this.totalCount == 2) && (routeIndex == 3)) {
                        refreshLayout();
                        this.slowSpeedFlag = true;
                    }
                } else if (this.slowSpeedFlag) {
                    this.offRouteCount += 1L;
                    if (this.offRouteCount > 2L) {
                        if (this.totalCount != 2) {
                            resetView();
                            this.offRouteCount = 0L;
                            this.slowSpeedFlag = false;
                        }
                    }
                }
            }

            if (this.app.getIconSet().getIndexById((short) 13) == 2) {
                long currentTime = System.currentTimeMillis();
                // Enables the cache at speeds under 500, at most once every 20 seconds.
                if ((speed < 500) && (currentTime - this.lastSpeedAlertTime > 20000L)) {
                    this.app.getCache2().setEnabled(true);
                    this.lastSpeedAlertTime = System.currentTimeMillis();
                }
            }

            if (this.overlay != null) {
                this.overlay.dispatch(this.engine.getRenderer());
            }
            AppContext2 topRightParts = (this.app.getCalloutLayer());
            StringSource formatter = this.app.getLayout();

            // On the first active update per destination, the launch counter in record 10016 goes
            // up by one. The limit comes from record 228 and defaults to 3 when it is missing or
            // cannot be parsed. Passing the limit enables the warning and restarts the counter.
            // Example: limit 3 and stored 4 set warnEnabled and store 1; stored 2 becomes 3.
            if (update.isActive()) {
                if (!this.tutorialShown) {
                    this.eventLogger.logEvent((byte) 3, (byte) 1, (short) 3, 0, null);
                    int maxTimes = 3;
                    String sTickLimit = null;
                    byte[] bbuf = this.storage.readRecord(new Integer(228));
                    if (bbuf != null) {
                        sTickLimit = new String(bbuf);
                    }
                    if (sTickLimit != null) {
                        try {
                            maxTimes = Integer.parseInt(sTickLimit);
                        } catch (Exception e) {
                        }
                    }
                    int tickLimit = 0;
                    DataStream ds = this.app.getRenderer().getRecord(10016);
                    if (ds != null) {
                        tickLimit = (int) ds.getLongAt(0);
                    }
                    if (tickLimit > maxTimes) {
                        this.warnEnabled = true;
                        byte[] buf = this.storage.readRecord(new Integer(251));
                        if ((buf != null)
                                && ("1".equalsIgnoreCase(new String(buf))))
                            this.warnEnabled = false;
                        tickLimit = 0;
                    }
                    DataStream ds2 = this.app.getSkin().createStream();
                    ds2.putLong(++tickLimit);
                    this.app.getRenderer().putRecord(10016, ds2);
                    this.app.getRenderer().save();
                }
                this.tutorialShown = true;
            }
            // The focused panel's highlight follows whether output is playing.
            if ((this.menuController.isPrimaryMenuActive()) && (this.menuController.primaryView instanceof DisplayListener)) {
                if (this.app.getSettings2().isActive())
                    ((DisplayListener) this.menuController.primaryView).setFlags(true, false);
                else
                    ((DisplayListener) this.menuController.primaryView).setFlags(false, false);
            } else if ((this.menuController.isSecondaryMenuActive()) && ((this.menuController.secondaryView.getContent() instanceof ToolbarLayout))) {
                if (this.app.getSettings2().isActive())
                    ((ToolbarLayout) this.menuController.secondaryView.getContent()).setHighlighted(true, false);
                else {
                    ((ToolbarLayout) this.menuController.secondaryView.getContent()).setHighlighted(false, false);
                }
            }
            // The panel and map are drawn only while a menu is showing or the first update is
            // pending.
            if ((this.menuController.isPrimaryMenuActive()) || (this.menuController.isSecondaryMenuActive()) || (this.started)) {
                RenderTarget img = null;
                // A status of -1 means no maneuver image. Column 2 of the image table is used for
                // the secondary menu or first update, and column 1 for the primary menu.
                if (update.getStatus() != -1) {
                    int[] poslist;
                    if ((this.menuController.isSecondaryMenuActive())
                            || (this.started)) {
                        poslist = topRightParts.findPosition(update
                                .getStatus(), 2);
                    } else {
                        poslist = topRightParts.findPosition(update.getStatus(),
                                1);
                    }

                    if (poslist != null) {
                        img = topRightParts.getImageAt(poslist[0],
                                poslist[1]);
                    }
                }
                RenderTarget img2 = null;
                if ((update.getFlags() != -1)
                        && (this.menuController.isPrimaryMenuActive())) {
                    int[] poslist2 = topRightParts.findPosition(update.getFlags(), 2);
                    if (poslist2 != null)
                        img2 = topRightParts.getImageAt(poslist2[0], poslist2[1]);
                }
                // A negative speed, such as -1, shows as an empty string.
                int displayedSpeed = update.getXp();
                String sSpeed = "";
                if (displayedSpeed > -1) {
                    sSpeed = formatter.formatInt(displayedSpeed);
                }

                DataStore lds = this.app.getLeftPanel();
                String distString = lds.getString(5075);
                // The two small screen modes show the bare distance without its label.
                if (("320X240".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode))
                        || ("400X240"
                            .equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)))
                    distString = formatter.formatLong(update.getId());
                else {
                    distString = distString + " " + formatter.formatLong(update.getId());
                }

                // The alert's count adds whole seconds to the remaining time. The first such
                // update fixes and logs etaDeadline, which stays until resetState.
                int time = update.getGold();
                if (this.currentAlert != null) {
                    time += 1000 * this.currentAlert.getCount7();
                    if (this.etaDeadline == 0L) {
                        this.etaDeadline = (time + System.currentTimeMillis());
                        this.eventLogger
                                .logEvent(
                                        (byte) 3,
                                        (byte) 1,
                                        (short) 3,
                                        0,
                                        new String[]{""
                                                + this.etaDeadline});
                    }
                }
                lds.getString(5074);
                String timeOfDay = formatter.formatTimestamp(time + System.currentTimeMillis());

                String maneuverPrompt;
                boolean hideEta;
                // frameCounter values 0 to 4 show the distance and hide the ETA, and 5 to 10 show
                // the arrival time, so each cycle of 11 updates shows the distance for five and
                // the time for six.
                if (this.frameCounter < 5) {
                    hideEta = true;
                    maneuverPrompt = distString;
                } else if (("320X240".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode))
                        || ("400X240"
                        .equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode))) {
                    hideEta = false;
                    maneuverPrompt = timeOfDay;
                } else {
                    maneuverPrompt = "ETA: " + timeOfDay;
                    hideEta = false;
                }
                this.frameCounter += 1;
                if (this.frameCounter > 10) {
                    this.frameCounter = 0;
                }
                // Distance drawing is enabled only for NavSession updates.
                boolean drawDist = changedState instanceof NavSession;
                LayerInfo alert = (this.currentAlert != null)
                        && (this.lastAlert == this.engine.getRenderer()
                        .getEntry()) ? this.currentAlert : null;

                if (this.active) {
                    this.menuController.renderEntry(update, img, img2,
                            update.getStatus(), formatter, maneuverPrompt, sSpeed, displayedSpeed,
                            hideEta, update.isActive(), drawDist,
                            alert, distString, timeOfDay);
                }
                // While the primary menu is showing after the first update, the segment replaces
                // the theme's state instead of being added as a record.
                if ((!this.menuController.isSecondaryMenuActive()) && (!this.started)) {
                    this.routeSegment = createRouteSegment(update, 5, false);
                    if (!this.suppressUpdates)
                        this.app.getTheme().setState(this.routeSegment);
                } else if ((changedState instanceof NavSession)) {
                    this.routeChanged = true;
                    NavSession session = (NavSession) changedState;

                    GameConfig seg = this.app.getRouteLayer().obtainSegment();

                    PlaybackState handshake = session.getState();
                    Surface surface = session.getOptions();
                    PlaybackState handshake2 = surface.getHandler();
                    fillSegment(seg, surface, handshake, true);
                    seg.setSize(handshake2.getHeight(), handshake2.getSpeed());
                    seg.setScore(5);
                    seg.setVisible(true);
                    // When the session asks for it, the zoom is raised as needed so the whole
                    // segment fits the map buffer, and the row offset is set again for the new
                    // zoom.
                    if (session.isActive3()) {
                        int stepZoom = this.app.getNetwork2().getStep(
                                seg.getMaxHealth());
                        stepZoom = computeMinZoom(seg, stepZoom,
                                this.app.getTheme().getBuffer());
                        this.zoom = stepZoom;
                        seg.setY(this.app.getNetwork2().getRowOffset(stepZoom));
                    }

                    this.routeSegment = copySegment(seg);

                    if (!this.suppressUpdates)
                        this.app.getTheme().addRecord(seg, true);
                } else {
                    // The first plain update after a session drops the fitted zoom.
                    if (this.routeChanged) {
                        this.routeChanged = false;
                        this.zoom = this.defaultZoom;
                    }
                    GameConfig segment = createRouteSegment(update, 5, false);
                    segment.setName(update.getName());
                    if (this.totalCount == 2) {
                        Surface baseSurface = this.engine.getRenderer();
                        // In view 2 at zoom below 3, route pieces ahead are marked on a copy of
                        // the renderer surface. The cursor starts 16 ahead; each of 15 rounds
                        // takes a piece 8 long and then moves 24 further, so pieces start 32
                        // apart. Example: from x0 the pieces cover x0+16..x0+24, then
                        // x0+48..x0+56. A piece with either end within 50 of an earlier piece is
                        // skipped.
                        if ((baseSurface != null) && (this.zoom < 3)) {
                            if (this.trail == null) {
                                this.trail = this.app.getInput()
                                        .obtainSurface(this.app.getNetwork());
                            }
                            this.trail.copyFrom(baseSurface);
                            this.trail.setMode(this.trail.getX() + 16);
                            Vector bullets = new Vector();
                            Vector<int[]> coords = new Vector<int[]>();
                            ZoomTables zoomTables = this.app.getNetwork2();
                            // sample the route ahead, skipping pieces close to ones already added
                            for (int i = 0; i < 15; i++) {
                                boolean duplication = false;
                                int x1 = this.trail.getHandler().getHeight();
                                int y1 = this.trail.getHandler().getSpeed();
                                this.trail.setMode(this.trail.getX() + 8);
                                int x2 = this.trail.getHandler().getHeight();
                                int y2 = this.trail.getHandler().getSpeed();
                                for (int j = 0; j < coords.size(); j++) {
                                    int[] buff = coords.elementAt(j);
                                    int d1 = zoomTables.computeRange(buff[0], buff[1],
                                            buff[2], buff[3], x1, y1);
                                    int d2 = zoomTables.computeRange(buff[0], buff[1],
                                            buff[2], buff[3], x2, y2);
                                    if ((d1 < 50) || (d2 < 50)) {
                                        duplication = true;
                                        break;
                                    }
                                }
                                if (!duplication) {
                                    Wire bullet = new Wire(x1, y1, x2, y2);
                                    bullets.addElement(bullet);
                                    coords.addElement(new int[]{x1, y1, x2,
                                            y2});
                                }
                                this.trail.setMode(this.trail.getX() + 24);
                            }
                            segment.setBullets(bullets);
                        }
                    }
                    this.routeSegment = copySegment(segment);

                    if (!this.suppressUpdates)
                        this.app.getTheme().addRecord(segment, true);
                }
                if (this.app.getIconSet().getIndexById((short) 3) == 3) {
                    Surface baseSurface = this.engine.getRenderer();
                    if (baseSurface != null) {
                        int streetKind = baseSurface.getStride();
                        if (!this.app.getStorage().isEnabledFor(this,
                                streetKind)) {
                            ;
                        }
                    }
                }
                long currentTime = System.currentTimeMillis();
                // Every 120 seconds storage is asked whether this screen is still on route; one
                // false answer sets offRouteWarned and stops the checks until initRoute.
                if ((currentTime > this.lastRecalcTime + 120000L)
                        && (!this.offRouteWarned)) {
                    this.lastRecalcTime = currentTime;
                    if (!this.app.getStorage().isEnabledWhen(this, false)) {
                        this.offRouteWarned = true;
                    }
                }
            }
            this.stepCount += 1;
            // First update: focus moves to the secondary menu, the start prompt is shown once
            // unless the tracker wants prompt 2, and the status monitor is reattached.
            if ((this.started) && (this.stepCount > 0)) {
                this.started = false;
                this.menuController.focusSecondaryMenu();
                if (!this.routeShown) {
                    String title = null;
                    DataStore lds = this.app.getLeftPanel();
                    if (DisplaySettings.getInstance().isEnabled()) {
                        title = formatter.formatWithArgs(
                                lds.getString(5021),
                                new String[]{this.app.getCalloutLayer()
                                        .getAppName()});
                    } else {
                        title = lds.getString(21001);
                    }
                    if (!this.navTracker.shouldPrompt(2)) {
                        this.menuController.showPrompt((short) -11, "NavModule", title,
                                lds.getString(31), null);
                    }
                    this.routeShown = true;
                }
                this.app.getOrigin().unregister(StatusMonitor.getInstance());
                StatusMonitor.getInstance().attach(this.app, this);
                this.app.getOrigin().register(StatusMonitor.getInstance());
            }
            // With the tracker active, the first update may begin its first stage, and each update
            // either asks for a retry in the current view or switches to view 3.
            if (this.navTracker.isCingularActive()) {
                if (!this.routeShown) {
                    this.routeShown = true;
                    if (this.navTracker.shouldPrompt(1)) {
                        KeyHandler cnclListener = new KeyHandler(this);

                        this.navTracker.beginStage(cnclListener);
                    }
                }
                if (this.navTracker.shouldPrompt(2)) {
                    this.navTracker.requestRetry(this.totalCount);
                } else {
                    redraw();
                }
            }
        } else if ((changedState instanceof Countable)) {
            Countable countable = (Countable) changedState;
            PageHost pages = this.app.getLayerManager();

            // A non-negative count disables the page host and plays alerts 854 and 853; a negative
            // count re-enables it with 855, 852 and message 7336. The count then becomes the
            // selected index.
            if (countable.count() >= 0) {
                if (pages.isReady()) {
                    pages.setEnabled(false);
                    if (((this.app.getTouchHandler().getFocusedScreen() instanceof FormScreen))
                            && (pages.getActiveView() != null))
                        pages.getActiveView().stop();
                    showAlert(854);
                    showAlert(853);
                }

            } else if (!pages.isReady()) {
                pages.setEnabled(true);
                if (((this.app.getTouchHandler().getFocusedScreen() instanceof FormScreen))
                        && (pages.getActiveView() != null))
                    pages.getActiveView().stop();
                showAlert(855);
                showAlert(852);
                this.menuController.showMessage(this.app.getLeftPanel()
                        .getString(7336));
            }
            this.menuController.setSelectedIndex(countable.count());
        } else if ((changedState instanceof LayerInfo)) {
            if (this.app.getIconSet().getIndexById((short) 7) == 0) {
                LayerInfo ai = (LayerInfo) changedState;
                ConfigSource badge = ai.getDrawable();
                // A positive height sets the alert and shows it in the active view while the
                // secondary menu is showing. Type-7 badges pass the height as well. A height of 0
                // or less clears it.
                if (ai.getHeight() > 0) {
                    this.currentAlert = ai;
                    if (this.menuController.isSecondaryMenuActive()) {
                        MapAlertHost alertView = this.app.getLayerManager()
                                .getActiveView();
                        alertView.attach(this);
                        if ((badge == null) || (badge.getType() != 7)) {
                            alertView.showLayer(this.currentAlert);
                        } else {
                            alertView.showLayer(this.currentAlert, ai.getHeight());
                        }
                    }
                } else {
                    this.currentAlert = null;
                    if (this.menuController.isSecondaryMenuActive()) {
                        MapAlertHost alertView = this.app.getLayerManager()
                                .getActiveView();
                        if ((badge == null) || (badge.getType() != 7)) {
                            alertView.clearLayer();
                        } else {
                            alertView.clearLayer();
                        }
                    }
                }
            }
        } else if ((changedState instanceof PaletteState)) {
            ObjectRegistry iconSet = this.app.getIconSet();
            if (iconSet.getIndexById((short) 7) == 0) {
                PaletteState paletteState = (PaletteState) changedState;
                // Mode 0 speaks the palette's prompts; any other mode plays arrival alert 664 once
                // per route, when allowed and not blocked.
                if (paletteState.getMode() == 0) {
                    ConfigSource delta = paletteState.getPalette();

                    PromptUnit[] msgs = this.app.getCompass().buildMessages(delta.getCategory(), paletteState
                            .getSize(), delta.getFlags());
                    showMessages(msgs);
                    if ((this.menuController.isSecondaryMenuActive())
                            && (delta.getType() != 7)) {
                        showAlert(659);
                    }

                } else if ((!this.arrivalAnnounced)
                            && (iconSet.getIndexById((short) 7) == 0)
                            && (this.mode != 7)
                            && (this.app.getNotifications().isAllowed())
                            && (((this.app.getOrigin().isConnected()) || (!this.app.getOrigin().isBusy())))
                            && (!Prefs.getInstance().blocked)) {
                    showAlert(664);

                    this.arrivalAnnounced = true;
                }
            }
        } else if ((changedState instanceof CountProvider2)) {
            // A removed entry drops the current alert and plays alert 196.
            int newId = ((CountProvider2) changedState).getCount();
            this.app.getStorage().removeEntry(newId);
            showAlert(196);
            this.currentAlert = null;
        }

        // Reached only when active was cleared while this update was being handled.
        if (!this.active)
            returnToMenu();
    }

    /**
     * Route request for another caller. Without a destination the caller fails at once; otherwise
     * samples are fetched, and dispatch and showAlternatives answer through finishRouteRequest.
     */
    @Override
    public void register(PoiSearchPage errorListener) {
        this.pendingCallback = errorListener;
        if (this.routeInfo == null) {
            finishRouteRequest(false);
            return;
        }
        this.waitingForRoute = true;

        PlaybackState[] samples = new PlaybackState[3];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = this.app.getNetwork().acquire();
        }
        this.app.getTheme2().fetchSamplesAsync(3, samples,
                32000L, this);
    }

    /**
     * The message array reaches output only while updates are not suspended.
     */
    public void showMessages(PromptUnit[] messages) {
        if (!this.suspended) {
            this.app.getSettings2().setItems(messages);
        }
    }

    /**
     * Result of an asynchronous three-sample fetch. timedOut 0 is success and 36 is a timeout;
     * other values are ignored outside register's request.
     */
    @Override
    public void dispatch(PlaybackState[] samples, int size, byte timedOut) {
        if (this.waitingForRoute) {
            // register's request: success asks storage for the route; a failed fetch ends the
            // caller's request.
            if (timedOut == 0) {
                this.app.getStorage().addWidgetEntries(samples, size, this.routeInfo, this.mode,
                        this.flags, this.trackingMode, this);
            } else if (this.pendingCallback != null) {
                finishRouteRequest(false);
                this.waitingForRoute = false;
            }
        } else if ((!this.ignoreNextRequest) && (this.active)) {
            if (timedOut == 0) {
                switch (this.phase) {
                    case 0:
                        // Phase 0 asks for the route while results exist or tries remain;
                        // otherwise the parent gets code 16 with the first sample's height and
                        // speed. Example: count 0 and remaining 0 give code 16.
                        int numberOfRemunerations = this.app.getSearchResults().getRemaining();

                        if (this.reverse) {
                            numberOfRemunerations = this.app.getSearchResults().getLimit();
                        }

                        int count = this.app.getSearchResults().getCount();
                        if ((count != 0) || ((count == 0) && (numberOfRemunerations > 0))) {
                            // When tracking is wanted but not yet engaged, it starts here, and an
                            // engaged tracker replaces the engine with the zoom control.
                            if ((StateTracker.getInstance().isActive())
                                    && (!StateTracker.getInstance().isEngaged())) {
                                StateTracker.getInstance().begin(
                                        this.app);
                                this.app
                                        .getTheme2()
                                        .fetchSamplesAt(samples[0].getHeight(),
                                                samples[0].getSpeed());

                                if (StateTracker.getInstance().isEngaged()) {
                                    this.engine = this.app.getZoomControl();
                                    this.engine.setListener(this);
                                }
                            }
                            this.app.getStorage().addWidgetEntries(samples, size, this.routeInfo, this.mode,
                                    this.flags, this.trackingMode, this);
                        } else {
                            Vector params = new Vector();
                            params.addElement(new Integer(samples[0].getHeight()));
                            params.addElement(new Integer(samples[0].getSpeed()));
                            this.parentListener.showAlternatives(this.currentIndex,
                                    16, params);
                        }
                        break;
                    case 1:
                        // Phase 1 restores focus for the current view, then starts guidance
                        // directly.
                        if (this.totalCount == 3) {
                            this.menuController.restoreSecondaryFocus();
                        } else {
                            this.menuController.restoreFocus();
                        }
                        startNavigation(true);
                        break;
                }

            } else if (timedOut == 36) {
                // A timeout is handled like route result 7 in phase 0, and sends parent code 2 in
                // phase 1.
                switch (this.phase) {
                    case 0:
                        showAlternatives(0, 7, null);
                        break;
                    case 1:
                        this.parentListener.showAlternatives(this.currentIndex,
                                2, null);
                        break;
                }
            }
        } else
            this.ignoreNextRequest = false;
    }

    /**
     * Routes user events. An inactive screen handles only back, cancel and retry. An active screen
     * first handles notify, common and volume events, then menu commands by the anchor screen's
     * state. Returns true when the event was consumed.
     */
    @Override
    public boolean handleEvent(Event evt) {
        long st = System.currentTimeMillis();
        int cmd = evt.getEventId();
        int et = evt.getWidth();

        if (!this.active) {
            // Back through event type 8 or 2, or any event of type 3 or 5, leaves the screen.
            if (((et == 8) && (cmd == this.app.getCalloutLayer().getBackId()))
                    || ((et == 2) && (cmd == this.app.getCalloutLayer()
                    .getBackId())) || (et == 3) || (et == 5)) {
                returnToMenu();
                return true;
            }

            if ((et == 1) || (et == 2)) {
                if (cmd == -9) {
                    refresh();
                    returnToMenu();
                    return true;
                }
                if ((cmd == 9902) || (cmd == -5)) {
                    returnToMenu();
                    return true;
                }
                // Retry repeats whatever failed: code 5 requests the route again, code 6 requests
                // alternative pendingErrorCode again.
                if (cmd == 9903) {
                    if (this.lastEventCode == 5) {
                        this.menuController.showPrompt(5002, -9,
                                this.parentListener, this);
                        this.app.getStorage().addArrayEntry(this.engine.getCount(), this.engine.getIndices(), this, this.engine);
                    } else if (this.lastEventCode == 6) {
                        this.menuController.showPrompt(5002, -3,
                                this.parentListener, this);
                        this.app.getStorage().addListEntry(this.pendingErrorCode, null,
                                this);
                    }
                    return true;
                }
            }

            return false;
        }

        // The notify command reports result 6 with the current board to the parent.
        if ((et == 7)
                && (cmd == this.app.getCalloutLayer().getNotifyId())) {
            new DialogResultBuilder().reportResult(this.app, this,
                    this.parentListener, this.currentIndex, 6, getBoard(), null);
            return true;
        }
        if (super.handleCommonEvent(evt)) {
            return true;
        }

        ScreenPage screen = evt.getAnchor();
        // Events without an anchor screen are consumed without action.
        if (screen == null) {
            return true;
        }

        int midletState = screen.getItemIndex();
        this.app.getDataSource();

        if ((et == 1) && (cmd == -9)) {
            refresh();
            returnToMenu();
            return true;
        }
        if (et == 43) {
            adjustVolume(-1, screen);
            return true;
        }
        if (et == 42) {
            adjustVolume(1, screen);
            return true;
        }
        if (evt.getWidth() == 55) {
            return true;
        }
        switch (midletState) {
            // Cancels the route task posted by showAlternatives(0, 4) (cancel stops a queued
            // task), then falls through to the handling shared by states 1 and 3.
            case 2:
                if (this.pendingTask != null) {
                    this.pendingTask.cancel();
                    this.pendingTask = null;
                }
            case 1:
            case 3:
                // Commands of event type 1 from screen states 1, 2 and 3.
                if (evt.getWidth() == 1) {
                    switch (cmd) {
                        case -5003: {
                            Vector params = new Vector(4);
                            params.addElement(new Boolean(true));
                            params.addElement(getBoard());
                            params.addElement(null);
                            this.parentListener.showAlternatives(this.currentIndex,
                                    6, params);
                            break;
                        }
                        case -5002:
                            this.parentListener.showAlternatives(this.currentIndex,
                                    5, null);
                            break;
                        case -5001: {
                            MapRenderEngine renderPanel = this.app.getTheme();
                            // The saved route segment becomes the theme state only when the theme
                            // has none.
                            if (renderPanel.getState() == null) {
                                renderPanel.setState(this.routeSegment);
                            }
                            this.parentListener.showAlternatives(this.currentIndex,
                                    4, null);
                            break;
                        }
                        case -5000:
                            this.parentListener.showAlternatives(this.currentIndex,
                                    3, null);
                            break;
                        case -4999:
                        case -5:
                            // While the engine reports paused, the screen asks for confirmation
                            // (-7 or -6) instead of leaving.
                            if (!isReady()) {
                                this.menuController.showStringAt(10200,
                                        new int[]{-7, -6}, new int[]{7, 2});
                                return true;
                            }
                            returnToMenu();
                            return true;
                        case -4998:
                            this.menuController.showHelpMenu();
                            break;
                        case -4996:
                            setHighlight(false);
                            break;
                        case -4995: {
                            Vector params = new Vector();
                            params.addElement(new Integer(this.mode));
                            params.addElement(new Integer(this.flags));
                            this.parentListener.showAlternatives(this.currentIndex,
                                    11, params);
                            break;
                        }
                        case -1358: {
                            Vector params = new Vector(4);
                            params.addElement(new Boolean(false));
                            params.addElement(getBoard());
                            params.addElement(null);
                            this.parentListener.showAlternatives(this.currentIndex,
                                    6, params);
                            break;
                        }
                        // Closes the guidance dialog and clears the location. Only screen state 1
                        // becomes inactive. The parent gets code 15 and storage commits.
                        case -15:
                            if (this.guidanceMenu != null) {
                                ScreenPage screen2 = getHistory().peek();
                                if ((screen2 instanceof FormScreen)) {
                                    ((FormScreen) screen2).closeDialog(this.guidanceMenu);
                                }
                                this.guidanceMenu = null;
                            }
                            refresh();
                            this.app.getLocation().clear();
                            if ((midletState != 2) && (midletState != 3)) {
                                this.active = false;
                            }
                            this.parentListener.showAlternatives(this.currentIndex, 15, null);
                            this.app.getStorage().commit();
                            return true;
                        case -14:
                            refresh();
                            returnToMenu();
                            return true;
                        // Writing "1" to record 251 keeps warnEnabled off for later destinations.
                        case -13:
                            this.storage.writeRecord(new Integer(251), "1"
                                    .getBytes());
                            returnToMenu();
                            return true;
                        case -12:
                            // Always consumed; the screen is left only when settingsStore is
                            // present.
                            if (this.settingsStore != null) {
                                returnToMenu();
                            }
                            return true;
                        case -11: {
                            long elapsed = System.currentTimeMillis() - st;
                            return true;
                        }
                        case -10:
                            this.app.getTheme().resume();
                            if (this.menuController.secondaryMenu != null) {
                                this.menuController.secondaryMenu.focusItem(
                                        this.menuController.leftLabel, 1);
                            }
                            // The saved segment is added back to the theme, and routeSegment takes
                            // a new getCopy so the added one is not shared.
                            if (this.routeSegment != null) {
                                GameConfig seg2 = this.routeSegment;
                                this.routeSegment = copySegment(seg2);
                                this.app.getTheme().addRecord(seg2, true);
                            }
                            return true;
                        case -8:
                            refresh();
                            // The pending sample fetch will be dropped by dispatch.
                            this.ignoreNextRequest = true;
                            return true;
                        case -7:
                            returnToMenu();
                            return true;
                        case -3:
                            refresh();
                            this.app.getLocation().clear();
                            this.routeRequested = false;
                            // Cancelling the route request deactivates the screen only in state 1.
                            if ((midletState != 2) && (midletState != 3)) {
                                this.active = false;
                            }
                            return true;
                        case -2:
                            // Picks the alternative at the list position.
                            onRouteFailed(this.menuController.getListPosition());
                            return true;
                        case 1:
                            // Commands 1 and 2 switch to view 1 or 2 unless already there; with
                            // the tracker active, they may instead run its final stage.
                            if (!this.navTracker.isCingularActive()) {
                                if (this.totalCount != 1) {
                                    refreshLayout();
                                }
                            } else if (this.navTracker.shouldPrompt(3)) {
                                this.navTracker.beginFinalStage(1);
                            }
                            break;
                        case 2:
                            if (!this.navTracker.isCingularActive()) {
                                if (this.totalCount != 2) {
                                    resetView();
                                }
                            } else if (this.navTracker.shouldPrompt(3)) {
                                this.navTracker.beginFinalStage(2);
                            }
                            break;
                        case 3:
                            if (this.totalCount != 3) {
                                redraw();
                            }
                            break;
                        case 9902:
                            returnToMenu();
                            return true;
                        case 9903:
                            if (this.lastEventCode == 5) {
                                this.menuController.showPrompt(5002,
                                        -9, this.parentListener, this);
                                this.app.getStorage().addArrayEntry(this.engine.getCount(),
                                        this.engine.getIndices(), this, this.engine);
                            } else if (this.lastEventCode == 6) {
                                this.menuController.showPrompt(5002,
                                        -3, this.parentListener, this);
                                this.app.getStorage().addListEntry(
                                        this.pendingErrorCode, null, this);
                            }
                            return true;
                        default:
                            break;
                    }
                } else if ((et == 2) && (midletState != 2)) {
                    // Reload repeats the current prompts, with the popup alert only in screen
                    // state 3.
                    if (cmd == this.app.getCalloutLayer().getReloadId()) {
                        refreshRoute(midletState == 3);
                        return true;
                    }
                    // The menu key sets level 1 only when the level is not 1 and a connection
                    // exists. Without a connection it sets 3 and shows string 5042; from level 1
                    // it goes to 3.
                    if (cmd == this.app.getCalloutLayer().getMenuId()) {
                        if (this.app.getLevelHolder().getLevel() != 1) {
                            if (!this.app.getLevelHolder().isConnected()) {
                                this.app.getLevelHolder().setLevel(3);
                                DataStore lds = this.app.getLeftPanel();
                                this.menuController.showStringAt(
                                        lds.getString(5042),
                                        9901, 7);
                            } else {
                                this.app.getLevelHolder().setLevel(1);
                            }
                        } else {
                            this.app.getLevelHolder().setLevel(3);
                        }
                        ((FormScreen) screen).reset2();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        // Commands that are not consumed above; -4994 also sends parent code 1 before leaving.
        if ((cmd == -4997) && (et == 1)) {
            returnToMenu();
        } else {
            if ((cmd == -4994) && (et == 1)) {
                this.parentListener.showAlternatives(this.currentIndex,
                        1, null);
                returnToMenu();
                return true;
            }
            if ((cmd == -1359) && (et == 5)) {
                returnToMenu();
            }
        }
        long elapsed = System.currentTimeMillis() - st;

        return false;
    }

    /**
     * After going back in history, the engine is rewired to this screen. Missing storage controls
     * release it and request the route again; otherwise an engine that is not ready reloads
     * through initRoute.
     */
    @Override
    public boolean navigateHistory(boolean silently) {
        boolean decreased = super.navigateHistory(silently);

        if (this.engine != null) {
            this.engine.setListener(this);
            this.engine.setMode(1);
            if ((this.app.getStorage().getControls() == null)
                    || (this.app.getStorage().getRootControl() == null)) {
                this.engine.release();
                setHighlight(false);
            } else if (!this.engine.isReady()) {
                initRoute(true);
            }
        }

        return decreased;
    }

    @Override
    public int getMinZoom() {
        return this.minZoom;
    }

    @Override
    public boolean isActive2() {
        return true;
    }

    /**
     * Undoes setUnitTarget: it deactivates, tears down, clears storage and theme, and unregisters
     * from the origin.
     */
    @Override
    public void clearSelection() {
        this.active = false;
        resetState();
        if (this.app.getScroller() != null) {
            this.app.getScroller().setTimestamp(System.currentTimeMillis());
        }
        this.app.getStorage().clearAll();
        StateTracker.getInstance().end(this.app);
        this.app.getStorage().refresh();
        this.app.getTheme().close();
        this.app.getTheme().reset();
        this.app.getLayerManager().reset();
        this.app.getOrigin().unregister(this);
    }

    @Override
    public void resetView() {
        // View 2; the secondary menu is shown again.
        this.totalCount = 2;
        applyMenu();
    }

    @Override
    public void refreshLayout() {
        // View 1.
        this.totalCount = 1;
        applyMenu();
    }

    @Override
    public Enableable getPanel() {
        return StatusMonitor.getInstance();
    }

    /**
     * Periodic tick: it repeats the prompts with popup and marks the focused panel highlighted.
     */
    @Override
    public void update() {
        refreshRoute(true);
        if ((this.menuController.isPrimaryMenuFocused())
                && ((this.menuController.primaryView instanceof DisplayListener)))
            ((DisplayListener) this.menuController.primaryView).setFlags(true, true);
        else if ((this.menuController.isSecondaryMenuFocused())
                && ((this.menuController.secondaryView.getContent() instanceof ToolbarLayout)))
            ((ToolbarLayout) this.menuController.secondaryView.getContent()).setHighlighted(true,
                    true);
    }

    @Override
    public void suspendUpdates() {
        // Stops output that is playing, while resumeUpdates only clears the flag.
        this.suspended = true;
        if (this.app.getSettings2().isActive())
            this.app.getSettings2().stop();
    }

    public void setMode(int mode) {
        this.totalCount = mode;
    }

    /**
     * Requests the route again as a tracking route behind a disabled wait dialog; the completion
     * closes the dialog, and with fromFinish it ends with parent code 10.
     */
    @Override
    public void setHighlight(boolean fromFinish) {
        this.trackingMode = true;
        this.finishing = fromFinish;
        DataStore lds = this.app.getLeftPanel();
        this.pendingDialog = this.app.getCalloutLayer().createControls(0, lds.getString(12002));

        this.pendingDialog.setEnabled(false);
        ScreenPage screen = getHistory().peek();
        if ((screen instanceof FormScreen)) {
            ((FormScreen) screen).openDialog(this.pendingDialog);
        }

        this.app.getStorage().refresh();
        this.app.getSettings2().stop();
        this.app.getStorage().addAddressToggle(this.routeInfo, this.mode,
                this.flags, true, this);

        this.arrivalAnnounced = false;
    }

    @Override
    public void clearHistory() {
        this.app.getStorage().refresh();
    }

    @Override
    public void reset() {
        // Puts the theme in phase 2, resumes it, and makes this screen the layer manager's data
        // source again.
        MapRenderEngine renderPanel = this.app.getTheme();
        renderPanel.setPhase(2);
        renderPanel.resume();
        this.app.getLayerManager().reset();

        this.app.getLayerManager().setData(this);
    }

    /**
     * Applies a zoom level and resumes the map. On a focused form, item 1001 changes only at or
     * below minZoom and item 1002 only at or above maxZoom: a checked item at the limit is
     * disabled, and an unchecked one away from it is enabled. Example: zoom 0 with a checked 1001
     * disables it.
     */
    @Override
    public void updateZoom(int zoom) {
        this.zoom = zoom;
        this.app.getCalloutLayer().holdTicks(2000, true);
        this.app.getLayerManager().setData(this);
        this.app.getTheme().resume();
        ScreenPage screen = this.app.getTouchHandler().getFocusedScreen();
        if ((screen instanceof FormScreen)) {
            FormScreen mp = (FormScreen) screen;
            MenuEntry[] items = mp.getMenuItems(0);
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    if (items[i].getId() == 1001) {
                        if (zoom <= this.minZoom) {
                            if (items[i].isChecked())
                                items[i].setEnabled(false);
                        } else if (!items[i].isChecked()) {
                            items[i].setEnabled(true);
                        }
                    }
                    if (items[i].getId() == 1002) {
                        if (zoom >= this.maxZoom) {
                            if (items[i].isChecked())
                                items[i].setEnabled(false);
                        } else if (!items[i].isChecked()) {
                            items[i].setEnabled(true);
                        }
                    }
                }
                mp.reset2();
            }
        }
    }

    /**
     * true marks a recalculation; false ends it, starts any deferred route request, and always
     * clears the deferral.
     */
    @Override
    public void setActive(boolean set) {
        this.pendingRecalc = set;
        if ((!set) && (this.pendingRoute)) {
            startRouteRequest();
        }
        this.pendingRoute = false;
    }

    /**
     * For pivot 32, a last child whose second value is 47 carries a server message: it is logged,
     * shown as status text and answered with 3. With no children the answer is 2; all other cases
     * go to the superclass.
     */
    @Override
    public int indexOf2(RenderContext node, int pivotY) {
        if (pivotY == 32) {
            Vector children = node.getChildren();
            if ((children == null) || (children.isEmpty()))
                return 2;
            DataStream lastChild = (DataStream) children.lastElement();
            if ((lastChild.getSize() > 1) && ((int) lastChild.getLongAt(1)) == 47) {
                String message = lastChild.getStringAt(0);
                this.app.getSettings().logEvent((byte) 0, (byte) 1, (short) 3, 0, new String[]{message});
                if ("SprintPcs".equalsIgnoreCase(CarrierBuild.device.carrier)) {
                    this.menuController.showStatusText(message, -1);
                } else {
                    this.menuController.showStatusText(message, -4997);
                }
                return 3;
            }
        }
        return super.indexOf2(node, pivotY);
    }

    /**
     * Asks storage for alternative index of the last list; only the first call counts until
     * routeRequested is cleared. Retry 9903 reuses pendingErrorCode.
     */
    public void onRouteFailed(int index) {
        if (!this.routeRequested) {
            this.routeRequested = true;
            this.pendingErrorCode = index;
            if (!this.finishing)
                this.menuController.showPrompt(5002, -3, this.parentListener, this);
            this.app.getStorage().addListEntry(index, this.routeEvents, this);
        }
    }

    @Override
    public void setLocked(boolean locked) {
        this.suppressUpdates = locked;
    }

    @Override
    public int getMaxZoom() {
        return this.maxZoom;
    }

    public void showAlert(int tag) {
        if (!this.suspended) {
            this.app.getSettings2().setMode(tag);
        }
    }

    /**
     * Answers register's caller with a surface on the storage root control, or with onFire on
     * failure. pendingCallback must be set, which register ensures before waitingForRoute can lead
     * here.
     */
    public void finishRouteRequest(boolean success) {
        if (success) {
            Surface cursor = this.app.getInput().obtainSurface(this.app.getNetwork());

            cursor.attach(this.app.getStorage().getRootControl());
            this.pendingCallback.onAction(cursor);
        } else {
            this.pendingCallback.onFire();
        }

        this.pendingCallback = null;
    }

    @Override
    public void zoomIn() {
        // Needs the secondary menu to exist; the right label takes focus.
        this.menuController.secondaryMenu.focusItem(this.menuController.rightLabel, 1);
    }

    @Override
    public void zoomOut() {
        this.menuController.secondaryMenu.focusItem(this.menuController.leftLabel, 1);
    }

    @Override
    public void redraw() {
        // View 3, shown in the primary menu with secondary focus restored.
        this.totalCount = 3;
        this.menuItems = buildMenuItems(this.mode);
        this.selectedIndex = findMenuIndex(this.menuItems, this.totalCount);
        this.menuController.showPrimaryMenu(this.menuItems, this.selectedIndex, 0);
        this.menuController.restoreSecondaryFocus();
    }

    @Override
    public Surface getBoard() {
        // null when the engine is absent.
        return this.engine != null ? this.engine.getRenderer() : null;
    }

    @Override
    public boolean isReady() {
        // false when the engine is absent.
        return this.engine != null ? this.engine.isPaused() : false;
    }

    @Override
    public int getWidth() {
        return this.mode;
    }

    @Override
    public int getHeight() {
        return this.flags;
    }

    @Override
    public Message getSelected() {
        return this.routeInfo;
    }

    /**
     * Menu type 3 shows the secondary menu and type 1 shows view 3; both count as restricted, and
     * any other type does not.
     */
    @Override
    public boolean isRestrictedScreen(int screenMenuType) {
        if (screenMenuType == 3) {
            applyMenu();
            return true;
        }
        if (screenMenuType == 1) {
            redraw();
            return true;
        }
        return false;
    }

    @Override
    public PlaybackState[][] getTiles() {
        if (this.historyCount == 0)
            return null;
        PlaybackState[][] ret = new PlaybackState[this.historyCount][];
        int index = 0;
        // oldest entry first in the ring of the last five samples
        for (int i = 0; i < this.historyCount; i++) {
            // Example: historyCount 5 and historyIndex 2 read slots 2, 3, 4, 0, 1; the + 5 keeps
            // the sum non-negative before the modulo.
            index = (this.historyIndex + i - this.historyCount + 5) % 5;
            ret[i] = this.pathHistory[index];
        }
        return ret;
    }

    @Override
    public void onReroute() {
        // Rerouting needs an alert whose badge is not type 7. setActive(true) defers new
        // sample-set requests until the reroute completes.
        if ((this.currentAlert == null) || (this.currentAlert.getDrawable().getType() == 7)) {
            return;
        }

        this.menuController.showPrompt(5002, -3, this.parentListener, this);
        setActive(true);
        this.redirecting = true;
        this.app.getStorage().addTextList(this.engine.getRenderer(), 0, 0, null, this);
    }

    /**
     * Lifecycle callbacks do nothing here; setUnitTarget and clearSelection do the setup and
     * teardown.
     */
    @Override
    public void onFocusGained() {
    }

    @Override
    public void onFocusLost() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLayoutChange() {
    }

    // The zoom arrows' names (StateController) for the screen's zoom limits, level and updates.
    public int getMinLevel() { return getMinZoom(); }

    public int getMaxLevel() { return getMaxZoom(); }

    /**
     * Goes through updateZoom, so menu enabling and the map resume follow.
     */
    public void setLevel(int level) { updateZoom(level); }

    /**
     * Clears the suspension of prompts and alerts.
     */
    public void activate() { resumeUpdates(); }

    /**
     * Suspends prompts and alerts and stops output that is playing.
     */
    public void deactivate() { suspendUpdates(); }

    // The tick hold updateZoom sets is dropped, as the map module's cancel drops its zoom hint.
    public void cancel() { this.app.getCalloutLayer().holdTicks(0, false); }

    // StateController's first names for the same members
    public int getStateId() { return getMinLevel(); }

    public int getStateIndex() { return getMaxLevel(); }

    /**
     * Same as setLevel.
     */
    public void setStateIndex(int index) { setLevel(index); }

    public void start() { activate(); }

    public void stop() { deactivate(); }
}
