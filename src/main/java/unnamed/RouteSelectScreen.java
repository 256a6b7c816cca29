/*
 * A screen stack that drives route setup. onRouteUpdate stores the origin, destination,
 * coordinates and options, then either pushes a BlockPainter to resolve the origin or starts
 * routing into a freshly created RouteGuidanceScreen kept in currentView. Child modules report
 * back through showAlternatives, which first checks for status codes that trigger re-registration
 * and then passes the event group to handleCommand, handleViewCommand, handleDialogCommand,
 * handleSelection or handleRouteCommand. Those handlers pop children, restore or refresh
 * currentView, open further modules, or report to the owning RouteController under screenId.
 * saveRouteState and onResume keep the destination and last coordinates in session store entry
 * 10013.
 */
package unnamed;

import java.util.Vector;

public class RouteSelectScreen extends ViewStack implements NavigationCallback,ActionListener, ShapeSink{

    /**
     * Set by onRouteUpdate. saveRouteState serializes it, so it must be set before any handler
     * that saves state runs.
     */
    private Message destination;
    /**
     * Together with lon, the last chosen position. onRouteUpdate and handleSelection update it; it
     * is handed to pushed modules and saved under 10013.
     */
    private int lat;
    private int lon;
    /**
     * Route manager pushed whenever a handler receives a latitude and longitude to look up.
     */
    private ItemActionListener pendingSession;
    /**
     * Created by startRouting and null before that. Handler codes 15 and 16 of event 1 reset it to
     * null, and most other handlers check it before use.
     */
    public RouteGuidanceScreen currentView;
    private boolean highlight = false;
    /**
     * Recomputed before each module opens: onRouteUpdate and command 16 set it to true,
     * startRouting and handleSelection to false, and startDirect decides from the origin and view
     * state.
     */
    private boolean routing;
    private Message origin;
    private boolean avoidTolls;
    /**
     * The mode given at construction, used as the event id in every report to owner.
     */
    private int screenId;
    private RouteController owner;
    private AppHost context;

    /**
     * The controller also serves as parent stack, so it must be a ViewStack or the cast throws
     * ClassCastException.
     */
    public RouteSelectScreen(int mode,AppHost container, RouteController controller) {
        super(container, (ViewStack)controller);
        this.context = container;
        this.screenId = mode;
        this.owner = controller;
    }

    /**
     * onPause clears the view's selection and queues task 13; onResume then refreshes the saved
     * timestamp. After that the owner gets code 1 when selected or 3 otherwise.
     */
    private void notifyResult(Vector params,boolean selected) {
        onPause();
        onResume();
        if(!selected){
          this.owner.showAlternatives(this.screenId, 3, params);
        }else{
          this.owner.showAlternatives(this.screenId, 1, params);
        }
    }


    /**
     * A reply whose first element is the Integer 257, 5 or 13 triggers carrier re-registration and
     * is not dispatched further. If the carrier module is not a PtnVerifyPage, the method returns
     * without doing anything.
     */
    @Override
    public void showAlternatives(int event,int code, Vector params) {
        if (params != null && params.size() > 0 && params.elementAt(0) instanceof Integer) {
            int status = ((Integer) params.elementAt(0)).intValue();
            if (257 == status ||
                5 == status ||
                13 == status) {
                RegistrationModule registrationPage =
                  AppModuleFactory.getInstance().createCarrierModule();
                if (registrationPage instanceof PtnVerifyPage) {
                  ((PtnVerifyPage)registrationPage).setForceLogin(false);
                  context.getSessionStore().setFlag(false);
                  String carrier = ResolutionMatcher.getInstance().carrier;
                  if(!carrier.equalsIgnoreCase("Telcel")){
                      context.getSessionStore().setFlag(false);
                    }
                  ((PtnVerifyPage)registrationPage).init(0x03, AppModuleFactory
                        .getInstance().getModuleCallback());
                  // The area code and registration code come from session store slots (1,0) and
                  // (1,1).
                  String areaCode = context.getSessionStore().getString((byte) 1, (byte) 0);
                  String regcode = context.getSessionStore().getString((byte) 1, (byte) 1);
                  ((PtnVerifyPage)registrationPage).submitRegistration(areaCode, regcode, null, null, null);
                }
                return;
            }
        }

        // Event groups: 1 commands, 2 view commands, 3 dialog commands, 4 route commands, 5
        // selections.
        switch (event) {
            case 1:
                // Code 14 unlocks and resets the view, re-enables the display manager, then goes
                // back.
                if (code == 14) {
                    if (null != currentView) {
                        currentView.setLocked(false);
                        currentView.reset();
                        context.getDisplayManager().setEnabled(true);
                    }
                    goBack(true);
                  
                }
                else {
                    handleCommand(code, params);
                }
                break;
            case 2:
                handleViewCommand(code, params);
                break;
            case 3:
                this.handleDialogCommand(code, params);
                break;
            case 5:
                handleSelection(code, params);
                break;
            case 4:
                handleRouteCommand(code, params);
                break;
            default:
                break;
        }
    }

    /**
     * Only event 5 acts, but all values are stored first for every event. backToMap is kept as
     * avoidTolls.
     */
    @Override
    public void onRouteUpdate(int event, Message origin,
                              Message destination, int lat, int lon,
                              boolean backToMap, boolean highlight) {
        this.origin = origin;
        this.destination = destination;
        this.lat = lat;
        this.lon = lon;
        this.avoidTolls = backToMap;
        this.highlight = highlight;
        switch (event) {
            case 5:
                context.getDisplayController().clearAll();
                // The destination's qos and retries are used as its coordinates, and both must be
                // nonzero. destination must not be null here.
                if(isValidLocation(destination.getQos(), destination.getRetries())) {
                    // The origin is resolved through a BlockPainter only when it exists, has a
                    // status other than 0x06, and the StateTracker is inactive. Otherwise routing
                    // starts directly with the board shown.
                    if (null != origin && origin.getStatus() != 0x06 &&
                            !StateTracker.getInstance().isActive()) {
                        this.routing = true;
                        BlockPainter navigationHandler =
                                AppModuleFactory.getInstance().createPositionTracker2();
                        this.push(navigationHandler);
                        navigationHandler.init(0x03, this.origin, destination,
                                lat, lon, routing, 0x02, this,
                                -1, null);
                    }
                    else {
                        startRoutingSimple(true);
                    }
                }
            break;
            default:
                break;
        }
    }

    /**
     * codes come from event 1, except 14, which showAlternatives handles itself.
     */
    public void handleCommand(int code, Vector dests) {
        switch (code) {
            case 3: {
            	startNavigation();
                break;
            }           
            case 4: {
            	// This assumes a view already exists. It is locked before the tracker opens, with
            	// no board.
            	this.currentView.setLocked(true);
            	requestRoute(false);
            	break;
            }
            case 5: {
            	showMapView();
                break;
            }
            case 8: {
                notifyResult(dests,false);
                break;
            }
            case 6: {
                sendResult(dests);
                break;
            }    
            case 1: {
                notifyResult(dests,true);
                break;
            }
            case 7: {
                // The route is saved before the parent is asked to keep its top.
                this.saveRouteState();
            	if (null != this.parent) {
                	this.parent.keepTop();
                }    
            	break;
            }
            case 9: {
                // -1 with no data tells the owner this screen is done without a result.
                owner.showAlternatives(this.screenId, -1, null);
                break;
            }
            case 10:{
            	this.saveRouteState();
            	// The check has to come before popAndNotify, which removes the top child. A
            	// BlockPainter on top means navigation restarts; otherwise a direct route starts.
            	boolean isRouting = this.peek() instanceof BlockPainter;
            	this.popAndNotify(false, false);
            	if(isRouting){
            		startNavigation();
            	}
            	else{
            		this.startDirect();
            	}
            	break;
            }
            case 11:{
            	// dests must hold two Integers, latitude then longitude.
            	int startLat = ((Integer)(dests.elementAt(0))).intValue(),startLon = ((Integer)(dests.elementAt(1))).intValue();
            	pendingSession = AppModuleFactory.getInstance().createRouteManager();
                this.push(pendingSession);
                this.pendingSession.notifyItemWithRange(0x05, this, startLat, startLon);
            	break;
            }
            case 15:{
            	goBack(true);
            	// Dropping the view makes the next route start with a fresh status screen.
            	currentView = null;
            	break;
            }
            case 16:{
            	goBack(false);
            	currentView = null;
            	// dests holds two Integers, which go into setSize and setQos of a temporary origin
            	// with priority 0x06 and the session tag. That origin is then resolved with
            	// routing on.
            	int qos = ((Integer)(dests.elementAt(0))).intValue();
                int richness = ((Integer)(dests.elementAt(1))).intValue();
                Message tmpOrigin = context.getAddressFactory().createAddress();
                tmpOrigin.setPriority((byte)0x06);
                tmpOrigin.setDestination(BaseScreenHelper.buildSessionTag(context));
                tmpOrigin.setSize(qos);
                tmpOrigin.setQos(richness);
                this.routing = true;
                BlockPainter navigationHandler =
                  AppModuleFactory.getInstance().createPositionTracker2();
                this.push(navigationHandler);
                navigationHandler.init(0x03, tmpOrigin, destination,
                          lat, lon, routing, 0x02, this,
                          -1, null);
                break;
            }
            default:
                break;
        }        
    }
    
    /**
     * Entry 10013 gets a stream with two children: the destination's properties, and the longs
     * lat, lon, current time and -1. onResume reads back this same layout.
     */
    private void saveRouteState(){
		//save destination
        DataStream dest = context.getStreamFactory().create();
        destination.setProperties(dest);
        //save coordinates and time
        DataStream coordinate = context.getStreamFactory().create();
        coordinate.putLong(this.lat);
        coordinate.putLong(this.lon);
        coordinate.putLong(System.currentTimeMillis());
        coordinate.putLong(-1);
        DataStream param_dest = context.getStreamFactory().create();
        param_dest.append2(dest);
        param_dest.append2(coordinate);
        context.getSessionStore().put(10013, param_dest);
	    context.getSessionStore().save();
    }
    
    /**
     * The caller's vector is extended in place with currentView when the view is an EventHandler.
     * The owner then receives code 2.
     */
    public void sendResult(Vector dests) {
        if ((this.currentView instanceof EventHandler)){
            dests.add(currentView);
        }
        owner.showAlternatives(this.screenId, 2, dests);
    }
    
    /**
     * pauseTimer sets the view active and resumeTimer sets it inactive. Both do nothing when there
     * is no view.
     */
    @Override
    public void pauseTimer() {
        if (currentView != null) {
            currentView.setActive(true);
        }
    }
    
    @Override
    public void resumeTimer() {
        if (currentView != null) {
            currentView.setActive(false);
        }
    }
    
    /**
     * codes come from event 2.
     */
    public void handleViewCommand(int code, Vector dests){
        switch (code) {
            case 1:{
                // Without a view the owner gets a cancel (3). With one, the view is reset and the
                // screen goes back.
                this.releaseView();
                if(null == currentView){
                    this.owner.showAlternatives(this.screenId, 3, dests);//simple cancel
                }
                else{
                    currentView.reset();
                	this.goBack(true);
                }            
                break;
            }
            case 2 : {
                this.releaseView();
                // Codes 2, 3 and 4 pop the child, then redraw, refresh the layout of, or reset the
                // view respectively.
                this.popAndNotify(false, false);
                if(null != currentView){
                    this.currentView.redraw();
                }
                break;
            }
            case 3:{
                this.releaseView();
                this.popAndNotify(false, false);
                if(null != currentView){
                    this.currentView.refreshLayout();
                }
                break;
            }
            case 4:{
                this.releaseView();
                this.popAndNotify(false, false);
                if(null != currentView){
                    this.currentView.resetView();
                }
                break;
            }        
            case 5:{
                this.releaseView();
                // Codes 5 and 6 pop only when a view exists, then start a direct route or the map
                // view.
                if(null != currentView){                
                    this.popAndNotify(false, false);
                }
                this.startDirect();
            break;
            }
            case 6:{
                this.releaseView();
                if(null != currentView){                
                    this.popAndNotify(false, false);
                }
                this.showMapView();
                break;
            }
            case 7:{
                // dests needs at least three elements. The surface replaces element 1, as in route
                // command 9.
                Surface surface = getResult();
                Vector params = new Vector(4);
                params.addElement(dests.elementAt(0));
                params.addElement(surface);
                params.addElement(dests.elementAt(2));
                this.sendResult(params);
                break;
            }
            case 8:{
            	// Rerouting creates a new status screen without a board.
            	startRouting(false, true);
            	break;
            }
            case 9:{
                if(null != this.parent){
                    this.parent.keepTop();
                }
                break;
            }
            case 10:{
                // Here onResume runs before onPause, the reverse of notifyResult, and the owner
                // then gets a cancel (3).
                this.releaseView();
                this.onResume();
                this.onPause();
                this.owner.showAlternatives(this.screenId, 3, dests);
                break;
            }            
            case 11:{
                if(null != currentView){                
                    this.currentView.setHighlight(true);
                }
                break;
            }
            case 12:{
            	int startLat = ((Integer)(dests.elementAt(0))).intValue(),startLon = ((Integer)(dests.elementAt(1))).intValue();
                pendingSession = AppModuleFactory.getInstance().createRouteManager();
                this.push(pendingSession);
                this.pendingSession.notifyItemWithRange(0x05,this, startLat, startLon);
                break;
            }
            default:
                break;
        }        
    }
    
    /**
     * ids come from event 5. Codes 5 and 7 carry a picked position; 6, 9 and 10 have their own
     * actions, and any other id is ignored.
     */
    public void handleSelection(int id, Vector params) {
      if (id == 6) {
          this.goBack(false);
      }
      else if (id != 5 && id != 0x07) {
          if (id == 10) {
            owner.showAlternatives(screenId, 10, null);
          }
          else if (id == 9) {
            this.pop();
            SessionStore rs = AppContainer.getInstance().getSessionStore();
            // The host and port saved in session store slots (0,5) and (0,4) are passed to the
            // module callback before the map and the browser controller start.
            String host = rs.getString((byte) 0, (byte) 5);
            String port = rs.getString((byte) 0, (byte) 4);
            RouteController ec = AppModuleFactory.getInstance().getModuleCallback();
            ec.saveServerInfo(host, port);
            ec.switchToMap(false);
            AppModuleFactory.getInstance().createBrowserController().start();
          }
      }
      else {
          // params holds latitude and longitude as Integers. Both replace the stored position, and
          // routing is turned off.
          int startLat = ((Integer)(params.elementAt(0))).intValue(),startLon = ((Integer)(params.elementAt(1))).intValue();
          this.lat = startLat;
          this.lon = startLon;
          this.routing = false;
          int travelOption = context.getSettings().getInt((short) 2);
          // The switch has only a default branch, so every travel option takes the same path.
          switch (travelOption) {
              default: {
                  this.goBack(false);
                  // The highlight is on unless the history entry now on top is a
                  // RouteGuidanceScreen. currentView must exist for the next call.
                  boolean highlight = !(history2.peek() instanceof RouteGuidanceScreen);
                  this.currentView.setCellState(startLat,startLon,highlight);
                  this.saveRouteState();
                  break;
              }
          }
      }
    }
    
    /**
     * When the view has a board, that board is returned instead.
     */
    @Override
    public Surface getResult(){
        // Without a board, a fresh surface on the route provider's root control is returned.
        if (this.currentView == null || this.currentView.getBoard() == null) {
            Surface surface = context.getSurfaceFactory().createSurface(context.getLocationProvider());
            surface.attach(context.getDisplayController().getRootControl());
        	return surface;
        }
        return currentView.getBoard();
    }

    /**
     * codes come from event 3.
     */
    public void handleDialogCommand(int code, Vector dests){
        switch (code) {
            case 1:{
                if(null != currentView){
                    this.currentView.setLocked(false);
                    currentView.reset();
                    context.getDisplayManager().setEnabled(true);
                }
                this.goBack(true);
                break;
            }           
            case 5:{
                // The first element is the ConfigSource passed to the storage service along with
                // routing, origin and latitude.
                ConfigSource lStatus = (ConfigSource)dests.elementAt(0);
                TileDrawListener p = AppModuleFactory.getInstance().createStorageService();
                this.push(p);
                p.onLabelsDrawn(0x01, null, 4, this, null, lStatus, routing, origin, lat, null);
                break;
            }
            // Codes 10, 11 and 14 release the view and pop the child, then refresh the layout of,
            // reset or redraw the view.
            case 10:{
                if(null != currentView){
                  this.currentView.setLocked(false);
                    this.currentView.reset();
                    context.getDisplayManager().setEnabled(true);
                }
                popAndNotify(false, false);
                if(null != currentView){
                  this.currentView.refreshLayout();
                }
                break;
            }
            case 11:{
                if(null != currentView){                
                    this.currentView.setLocked(false);
                    this.currentView.reset();
                    context.getDisplayManager().setEnabled(true);
                }
                this.popAndNotify(false, false);
                if(null != currentView){
                  this.currentView.resetView();
                }
                break;
            }
            case 14:{
                if(null != currentView){
                    this.currentView.setLocked(false);
                    this.currentView.reset();
                    context.getDisplayManager().setEnabled(true);
                }
                this.popAndNotify(false, false);
                if(null != currentView){
                  this.currentView.redraw();
                }
                break;
            }
            case 13:{
                this.sendResult(dests);
                break;
            }
            // Releases and pops before pushing a new navigation handler on the stack.
            case 16:{
                this.releaseView();
                this.popAndNotify(false, false);
                this.startNavigation();
                break;
            }
            case 17:{
                if(null != currentView){
                    this.currentView.setLocked(false);
                    this.currentView.reset();
                    context.getDisplayManager().setEnabled(true);
                }
            
                this.goBack(true);
                break;
            }
            case 15:{
                //resume
                this.onResume();
                this.onPause();
                owner.showAlternatives(this.screenId, 3, dests);//simple cancel
                break;
            }
            case 18 : {
                //go to map view
                this.releaseView();
                this.popAndNotify(false, false);
                this.showMapView();
                break;
            }
            // goBack(false) is used here, whereas codes 1 and 17 use goBack(true).
            case 19:{
                this.releaseView();
                this.goBack(false);
                break;
            }
            case 8:{
                if(null != currentView){           
                    this.currentView.setHighlight(true);
                }
                break;
            }
            case 9: {
                // dests must hold latitude and longitude as Integers, as in command 11.
                int startLat = ((Integer)(dests.elementAt(0))).intValue(),startLon = ((Integer)(dests.elementAt(1))).intValue();
                pendingSession = AppModuleFactory.getInstance().createRouteManager();
                this.push(pendingSession);
                this.pendingSession.notifyItemWithRange(0x05,this, startLat, startLon);
                break;
            }
            default:
                break;
        }        
    }
    
    /**
     * codes come from event 4.
     */
    public void handleRouteCommand(int code, Vector params) {
        switch (code) {    
            // Codes 0 and 13 release and go back with true; code 2 goes back with false.
            case 0:             
                this.releaseView();
                this.goBack(true);
                break;     
            case 2:      
                this.releaseView();
                this.goBack(false);
                break;             
            case 8:{
                this.releaseView();
                this.popAndNotify(false, false);
                this.startDirect();
                break;
            }
            case 13:{
                this.releaseView();
                this.goBack(true);
                break;
            }
            
            case 1:{
                // Re-targets the existing view in mode 0x04 with the stored destination and
                // options, without releasing it.
                this.popAndNotify(false, false);
                if(null != currentView){                
                    this.currentView.setUnitTarget(0x04, this.destination, this.lat, this.lon, false, avoidTolls,false,highlight,0x01,this);
                }
                break;
            }
            case 5:{
                // Two children are popped before a BlockPainter is pushed in mode 0x04 at level 0.
                this.popAndNotify(false, false);            
                this.popAndNotify(false, false);
                BlockPainter handler = AppModuleFactory.getInstance().createPositionTracker2();
                this.push(handler);
                handler.init(0x04,this.origin,this.destination,
                    this.lat,this.lon,routing,0x02,this,0, null);
            
                break;
            }
            case 12:{
                this.releaseView();
                this.popAndNotify(false, false);
                this.startNavigation();
                break;
            }
            
            case 6:{
                this.releaseView();
                this.popAndNotify(false, false);
                if(null != currentView){                
                    this.currentView.refreshLayout();
                }
                break;
            }
            case 7:{
                this.releaseView();
                this.popAndNotify(false, false);
                if(null != currentView){              
                    this.currentView.resetView();
                }
                break;
            }
            case 9:{
                Surface currentMap = this.getResult();
                Vector args = new Vector(4);
                // params needs at least three elements. Element 1 is replaced by the current
                // surface.
                args.addElement(params.elementAt(0));
                args.addElement(currentMap);
                args.addElement(params.elementAt(2));
                sendResult(args);
                break;
            }
            case 10:{
                this.releaseView();
                this.popAndNotify(false, false);
                if(null != currentView){                
                    this.currentView.redraw();
                }
                break;
            }            
            case 11:   {
                // Like dialog code 15: resume, pause, then report a cancel (3).
                this.onResume();
                this.onPause();
                owner.showAlternatives(this.screenId, 3, params);
                break;
            }            
            default:
                break;
        }
    }
    
    /**
     * Undoes the lock, resets the view and re-enables the display manager. It does nothing when
     * there is no view.
     */
    private void releaseView(){
        if (null != currentView) {
          currentView.setLocked(false);
            currentView.reset();
            context.getDisplayManager().setEnabled(true);
        }
    }
    
    /**
     * Opens the position tracker in mode 3 with the current view and routing flag. showBoard is
     * passed through.
     */
    public void requestRoute(boolean showBoard){
        MapModule registrationManager =
          AppModuleFactory.getInstance().createPositionTracker();
          this.push(registrationManager);
          registrationManager.open(this, 3, 2, null,
          0, context.getDisplayController(), false, false, false, showBoard, currentView, routing);
    }
    
    /**
     * Always creates and pushes a new status screen, replacing currentView, with routing off.
     */
    private void startRouting(boolean showBoard, boolean reroute){
        this.routing = false;
        int type = context.getSettings().getInt((short) 2);
         currentView = AppModuleFactory
          .getInstance().createStatusScreen();
        this.push(currentView);
        // Type 3 is used when Prefs forces the default. Otherwise settings key 2 maps 0 and 3 to
        // 3, 1 to 1 and 2 to 2, and any other value keeps 2. For example, a setting of 1 gives 1
        // and a setting of 7 gives 2.
        int returnRouteType;
        if(Prefs.getInstance().forceDefault){
          returnRouteType = 3;
        } else {
          returnRouteType = 2;
        }
        if (returnRouteType != 3) {
          switch (type) {
          case 0:
          case 3:
            returnRouteType = 3;
            break;
          case 1:
            returnRouteType = 1;
            break;
          case 2:
            returnRouteType = 2;    
            break;
          default:
            break;
          }
        }
        currentView.setUnitTarget(returnRouteType, this.destination,this.lat,this.lon,showBoard, avoidTolls,reroute,highlight,0x01,this);
    }

    /**
     * Starts routing without rerouting.
     */
    private void startRoutingSimple(boolean showBoard){
      this.startRouting(showBoard, false);
    }
    
    /**
     * The handler starts one level above the current surface: a surface at level 4 gives 5.
     * Without a board, getResult makes a fresh surface.
     */
    public void startNavigation() {        
        BlockPainter navigationHandler = AppModuleFactory.getInstance().createPositionTracker2();
        this.push(navigationHandler);
        navigationHandler.init(0x02, origin,destination,
            lat,lon,routing,0x02,this,getResult().getLevel() + 1, currentView);
    }
    
    /**
     * Routing is on only with a usable origin, an inactive StateTracker and no view yet. The board
     * is then shown only when routing is off.
     */
    public void startDirect(){
        if(null != origin && origin.getStatus() != 0x06 && !StateTracker.getInstance().isActive() && currentView == null){
        	this.routing = true;
        }
        else{
        	this.routing = false;
        }
        this.requestRoute(!routing);
    }
    
    /**
     * Opens the storage service in mode 0x00, with this screen as both listeners and the current
     * view attached.
     */
    public void showMapView(){
    	TileDrawListener mcHandler = AppModuleFactory.getInstance().createStorageService();        
      this.push(mcHandler);
      mcHandler.onLabelsDrawn(0x00, null, 4, this, this,
          null, routing,origin,lat, this.currentView);
        
    } 
    
    /**
     * With a view, its selection is cleared and ActionTask 13 is queued on resource cache entry 9.
     */
    @Override
    public void onPause() {
        if (null != currentView) {
            currentView.clearSelection();
            ActionTask pCallback = new ActionTask(
                13, null, null, false);
            ResourceCache.getEntry(9).enqueue(pCallback);
        }
    }

    /**
     * Only while the view is not ready and the saved entry has both children, the timestamp is
     * refreshed. A saved [lat, lon, t0, -1] becomes [lat, lon, t0, now], and the destination is
     * copied unchanged.
     */
    @Override
    public void onResume() {
        if (null != currentView && !currentView.isReady()) {
            DataStream action =
                    context.getSessionStore().get(10013);
            if ((null != action) && (2 <= action.getCapacity())) {
                DataStream target = action.skip(0);
                DataStream origin = action.skip(1);
                DataStream params = context.getStreamFactory().create();
                params.putLong(origin.getLongAt(0));
                params.putLong(origin.getLongAt(1));
                params.putLong(origin.getLongAt(2));
                params.putLong(System.currentTimeMillis());
                DataStream dest = context.getStreamFactory().create();
                dest.append2(target);
                dest.append2(params);
                context.getSessionStore().put(10013, dest);
                context.getSessionStore().save();
            }
        }
    }

    /** A place is usable for routing once both of its coordinates are set (0 means unset). */
    private boolean isValidLocation(int lat, int lon) {
        return lat != 0 && lon != 0;
    }
}
