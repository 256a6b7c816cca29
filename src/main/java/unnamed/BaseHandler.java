/*
 * Drives a route screen that lists a route's steps in a menu and draws the chosen step's segment
 * on the map. init stores the endpoints, settings and parent, rebuilds the menu, and then,
 * depending on totalCount, either asks the router for a new route (startRoute) or wraps an
 * existing one in a PageNavigator (showRoute). handleEvent turns keys and menu commands into calls
 * to the parent's showAlternatives, to getListener().sendCommand, or into moves of the navigator
 * followed by a menu and map redraw. showAlternatives is the way back in: it clears the loading
 * indicator and, unless clearHistory has set interrupted, runs handleMenuCommand. The route, menu
 * and the paused, pendingRefresh and suppressUpdate flags are shared by all these paths.
 */
package unnamed;

import java.util.Vector;

/**
 * Shows routing information in a route menu.
 * Allows the user to show previous and next steps of the route.
 */
public class BaseHandler extends AbstractScreenController implements 
BlockPainter, InputEventHandler, StateController, Transmitter, TimedValue, SlotListener
{
    /**
     * Passed as the module argument of both prompts shown by showRoute.
     */
    public static String MODULE_NAME = "RouteModule";
    /**
     * Set by the list key when totalCount is neither 1 nor 2; the next -2 command consumes it and
     * reloads the step list instead of leaving the screen.
     */
    private boolean pendingRefresh;
    /**
     * May be null. When it is non-null and its panel is enabled, buildMenuItems disables several
     * items; it also decides what -2, 9 and the close key do.
     */
    private RouteGuidanceScreen settings;
    /**
     * Created by startRouting and set back to null by showAlternatives once it has been closed.
     */
    private PlaybackControls loadingIndicator;
    /**
     * Starts at 0 and is advanced by setDeadline, one router page request per call.
     */
    private int nextIndex;
    /**
     * While true, onSlotSelected skips redraws; startRoute, resumeRoute, activate and start clear
     * it, and pauseRoute, deactivate and stop set it.
     */
    private boolean paused;
    
    /**
     * Set by clearHistory and cleared by init; while set, showAlternatives drops the command
     * instead of running handleMenuCommand.
     */
    private boolean interrupted = false;
    
    /**
     * Makes the message of commands 5 and 13 appear at most once for this instance, since nothing
     * clears it again.
     */
    private boolean messageShown = false;
    
    /**
     * Stays -1 until setTimestamp stores a value; getElapsed returns it as stored.
     */
    private long lastTime = -1;
    private final int waitTime = 20000;
        
    @Override
    public int getPriority()
    {
        return priority;
    }
    /**
     * Returned by getPriority, and through it by getMinLevel and getStateId.
     */
    private int priority = 0;
    /**
     * Highest valid index into ZoomTables.levels; with five levels this is 4.
     */
    private int maxIndex = ZoomTables.levels.length - 1;
    /**
     * Notified with onPointsChanged(1, 2, this, this) when a width-1 event carries key -4997.
     */
    private PointPairListener callback;
    
    @Override
    public int getMaxLevel()
    {
        return maxIndex;
    }
    
    @Override
    public boolean isRestrictedScreen(int width)
    {
        // Only width 1 counts as restricted, and that case also redraws the route with the menu's
        // current scroll setting.
        switch(width)
    	{
	    	case 1:
	    	{
				menu.showRoute(route, menu.scroll);
				return true;
	    	}
	    	default: return false;
    	}
    }
    
    // The tile item canvas to display the map
    private ObjectStore mapView;
    
    /**
     * Constructor
     * @param gui
     * @param mapView
     * @param callback
     */
	public BaseHandler(AppHost gui, ObjectStore mapView, PointPairListener callback)
	{
		super(gui);
        this.mapView = mapView;
		// menu is created here and is never reassigned in this class, so the other methods can use
		// it from construction on.
		menu = new RouteSummaryPage(this, gui);
        this.callback = callback;
	}
	
	/**
	 * Shows the route segment at the given index on the map.
	 */
    private void showRouteSegment(int index, boolean pan)
    {
        // A negative index, or a disabled route-view feature, leaves the map unchanged.
        if (index >= 0  && app.getFeatures().isRouteViewEnabled())
        {
            MapViewState cache = app.getRouter().getSelected();
            // An index past the end is clamped to the last segment: with 10 segments, index 12
            // shows segment 9.
            if (index >= cache.getSegments().length)
                index = cache.getSegments().length - 1;
            AddressFormListener routeItem = cache.getSegments()[index];
            
            // When panning, include the preceding zero-length segments
            int offset = 0;
            if (pan)
            {
	            int j = index;
	            // Walks back over the zero-length segments directly before the target and sums
	            // their offsets. For index 5 with segments 3 and 4 of zero length, j stops at 3
	            // and offset is offset(4) + offset(3).
	            while(j > 0 && cache.getSegments()[j-1].getLength() == 0)
	            {
	                j--;
	                offset += cache.getSegments()[j].getOffset();
	            }
            }
            
            // While the view control is busy, the request is dropped rather than queued.
            if (!app.getViewControl().isBusy())
            {
                // The frame starts at the segment's own offset plus the offsets gathered above,
                // and the overlays built from it replace what the view control shows.
                FrameSource centerPoint = app.getFrameBuilder().build(cache, index, 
                        routeItem.getOffset()+offset, (byte)2,
                        -1, -1, true);
                PromptUnit[] mapEventManagers = app.getOverlayBuilder().build(mapView, centerPoint, null);
                app.getViewControl().show(mapEventManagers);
            }
        }
    }

    /**
     * Builds the items of the route menu.
     */
    private MenuEntry[] buildMenuItems(boolean isList, int mode)
    {
    	// isList is the fullScreen flag, and init passes originX as mode. The non-list layout
    	// yields five top-level rows; the list layout yields four, or five when display info is
    	// enabled.
    	WidgetFactory display = (WidgetFactory) app.getUi();
    	DataStore bundle = app.getStrings();
        MenuEntry[] mEntries;
        int i = 0;
        if (!isList)
        {
            // A scratch array that is trimmed to the i entries actually filled at the end.
            mEntries = new MenuEntry[20];
            mEntries[i] = display.createItem(
                    -2, bundle.getString(5000), 
                    4, 0, 20012);
            i++;

            TreeNode mRoute = display.createTreeNode(12, bundle.getString(5076), 20013);
            MenuEntry[] routeMenuItems;
            
            // The follow item (command 6) is added only outside mode 7, when the feature is
            // enabled and the preferences do not hide it. It takes slot 2, which is why the array
            // holds three entries instead of two.
            if (mode != 7 && app.getFeatures().isFollowEnabled() && !Prefs.getInstance().followHidden)
            {
                routeMenuItems = new MenuEntry[3];
                routeMenuItems[2] = display.createItem(
                        6, 
                        bundle.getString(15), 4, 0);
                // With the settings panel enabled, commands 6 and 4 here, and 2 and 11 in the
                // display submenu, are greyed out.
                if (settings != null && settings.getPanel().isEnabled())
                    routeMenuItems[2].setEnabled(false);
            }
            else
                routeMenuItems = new MenuEntry[2];
            
            routeMenuItems[0] = display.createItem(
                    3, bundle.getString(13), 
                    4, 0);
            routeMenuItems[1] = display.createItem(
                    4, bundle.getString(14), 
                    4, 0);
                        
            if (settings != null && settings.getPanel().isEnabled())
                routeMenuItems[1].setEnabled(false);
            
            mRoute.setChildren(routeMenuItems);
            
            mEntries[i] = mRoute;
            i++;
            
            TreeNode mDisplay = display.createTreeNode(13, bundle.getString(5077), 20014);
            MenuEntry[] displayMenuItems;
            // simpleDisplay reduces the display submenu to the single command-1 item.
            if (!Prefs.getInstance().simpleDisplay)
            {
                displayMenuItems = new MenuEntry[3];
                displayMenuItems[0] = display.createItem(
                		2, bundle.getString(11), 4, 0);
                if (settings != null && settings.getPanel().isEnabled())
                    displayMenuItems[0].setEnabled(false);
                displayMenuItems[1] = display.createItem(
                		11, bundle.getString(12), 4, 0);
                if (settings != null && settings.getPanel().isEnabled())
                    displayMenuItems[1].setEnabled(false);
                displayMenuItems[1].setKind(2);

                displayMenuItems[2] = display.createItem(
                		1, 
                        bundle.getString(10), 4, 0);
            }
            else
            {
                displayMenuItems = new MenuEntry[]{display.createItem(1, 
                        bundle.getString(10), 4, 0)};
            }
            
            mDisplay.setChildren(displayMenuItems);
            mEntries[i] = mDisplay;
            i++;
            
            mEntries[i] = display.createItem(
                    7, 
                    bundle.getString(16), 4, 0, 20015);
            i++;
            mEntries[i] = display.createItem(
                    9, bundle.getString(3), 
                    4, 0, 20016);
            i++;
        }
        else
        {
            mEntries = new MenuEntry[20];
            mEntries[i] = display.createItem(
                    8, bundle.getString(49), 
                    4, 0, 20115);
            i++;
            mEntries[i-1].setKind(2);
            TreeNode mRoute = display.createTreeNode(12, bundle.getString(5076), 20013);
            // The route submenu is collected in a Vector so that the optional follow item can be
            // appended after commands 3 and 4 before the array is sized.
            Vector v = new Vector();
            
            v.addElement(display.createItem(
                    3, bundle.getString(13), 
                    4, 0));
            v.addElement(display.createItem(
                    4, bundle.getString(14), 
                    4, 0));
            
            // At this point the last element is the command-4 item, so only that one is disabled.
            if (settings != null && settings.getPanel().isEnabled())
                ((MenuEntry)v.elementAt(v.size()-1)).setEnabled(false);
          
            if (mode != 7 && app.getFeatures().isFollowEnabled() && !Prefs.getInstance().followHidden)
            {
                v.addElement(
                    display.createItem(
                        6, 
                        bundle.getString(15), 
                        4, 
                        0));
                // After the append, the last element is the follow item.
                if (settings != null && settings.getPanel().isEnabled())
                    ((MenuEntry)v.elementAt(v.size()-1)).setEnabled(false);
            }
            
            MenuEntry[] routeMenuItems = new MenuEntry[v.size()];
            v.copyInto(routeMenuItems);
            mRoute.setChildren(routeMenuItems);
            
            mEntries[i] = mRoute;
            i++;
            if (app.getFeatures().isDisplayInfoEnabled())
            {
            	mEntries[i] = display.createItem(
                    5, bundle.getString(17), 
                    4, 0, 20012);
            	i++;
            }
            // The selection is reset to the first row only in the list layout.
            menu.setSelection(0);
            
            mEntries[i] = display.createItem(
                    7, bundle.getString(16), 4, 0, 20015);
            i++;
            mEntries[i] = display.createItem(
                    9, bundle.getString(3), 
                    4, 0, 20016);
            i++;
        }

        // Copies only the filled entries, so the result never contains null rows.
        MenuEntry[] items = new MenuEntry[i];
        System.arraycopy(mEntries, 0, items, 0, i);
        return items;
    }

    
    private void selectStep(int step)
    {
        showRouteSegment(step, false);
    }

	public void startRouting()
	{
		DataStore bundle = app.getStrings();

        // The indicator starts disabled and shows on the current media page (a page's
        // openDialog shows it); showAlternatives dismisses it (closeDialog) and drops it.
        loadingIndicator = app.getUi().createPlayback(0, bundle.getString(12002));
        loadingIndicator.setEnabled(false);

        // If the current page is not a FormScreen, the indicator is never shown but is still
        // stored, so showAlternatives still clears the field.
        ScreenPage p = this.getHistory().getCurrentPage();
        if(p instanceof FormScreen)
        {
            ((FormScreen)p).openDialog(loadingIndicator);
        }
        // Uses the endpoints and origin stored by init, so init must have run first.
        startRoute(fromPoint, toPoint, originX, originY);
	}

    @Override
    public void showAlternatives(int previousScreenId, int mode, Vector arguments)
	{
        // In compact mode, unless mode is 6, a first Integer argument of 5 or 13 goes straight to
        // the parent and the method returns early. That path leaves the loading indicator open and
        // skips handleMenuCommand.
        if (Prefs.getInstance().compactMode && 
        		mode != 6 && arguments != null && arguments.size() > 0)
        	if((arguments.elementAt(0) instanceof Integer))
        	{
        		Integer item = (Integer)arguments.elementAt(0);
        		// Ensure these items are handled by parent
        		if(item.intValue() == 5 || item.intValue() == 13)
        		{
        			parentListener.showAlternatives(currentIndex, mode, arguments);
        			return;
        		}
        	}
		// Clear the loading indicator
		if(loadingIndicator != null)
        {
			ScreenPage p = this.getHistory().getCurrentPage();
			if(p instanceof FormScreen)
			{
				((FormScreen)p).closeDialog(loadingIndicator);
			}
			loadingIndicator = null;
        }
        // After clearHistory, every command arriving here is ignored until init runs again.
        if(!interrupted)
        	handleMenuCommand(mode, arguments);
	}
    

    @Override
    public void init(
            int totalCount, Message fromPoint, Message toPoint, 
            int originX, int originY, boolean fullScreen, int currentIndex, RouteView parent,
            int listIndex, RouteGuidanceScreen settings)
	{
    	interrupted = false;
    	this.fromPoint = fromPoint;
        this.toPoint = toPoint;
        this.originY = originY;
        this.originX = originX;
        this.currentIndex = currentIndex;
        parentListener = parent;
        
        pendingRefresh = false;
        this.settings = settings;
        this.navigating = fullScreen;
        // Rebuilds the rows with the new settings, so the enabled states reflect the settings
        // passed in just above.
        refreshMenu(fullScreen, originX);
        this.totalCount = totalCount;
        // totalCount 1 or 3 requests a new route, and 2 or 4 shows an existing one; any other
        // value does neither. showRoute later uses 1/2 against 3/4 to choose list or route view.
        switch(totalCount)
        {
            case 1:
            case 3:
            {
                startRoute(fromPoint, toPoint, originX, originY);
                break;
            }
            case 2:
            case 4:
            {
                // A ready settings object shifts the index by one, so listIndex 0 becomes
                // showRoute(1).
                listIndex = (settings != null && settings.isReady() ? listIndex + 1 : listIndex);
            	showRoute(listIndex);
                break;
            }
            default:
                break;
        }
    }

	/**
	 * @param menuCmd
	 */
    public void handleMenuCommand(int menuCmd, Vector arguments)
    {
    	// Menus are closed for every command, including command 9, which does nothing else.
    	getListener().closeMenus();
    	
    	switch(menuCmd)
        {
            case 9:
            {
            	break;
            }
            // Sends command 1 for this screen's index to the listener.
            case 0:
            {
            	getListener().sendCommand(getCurrentIndex(), 1, null);
                break;
            }
            case 5:
            case 13:
            {
                app.getRouter().refresh();
                DataStore bundle = app.getStrings();
                String info = bundle.getString(42);
                // A first String argument replaces the default message text.
                if(arguments != null && arguments.size() > 0 && (arguments.elementAt(0) instanceof String))
                	info = (String)arguments.elementAt(0);
                if (!messageShown)
                {
                    messageShown = true;
                    menu.showMessage(
                        info, 
                        false);
                }
                break;
            }
            default:
            {
            	// Close any other screen
            	parentListener.showAlternatives(currentIndex, 9, null);
                
                switch(menuCmd)
                {
                    // Only commands 2 and 8 act after the parent has been told mode 9. Command 2
                    // builds a navigator with mode 0, and command 8 redraws and selects the
                    // current step.
                    case 2:
                    {
                    	showRoute(0);
                        break;
                    }
                    case 8:
                    {
                    	menu.showRoute(route, false);
                		// The map segment index is one below the navigator's current position:
                		// current 3 shows segment 2.
                		selectStep(route.getCurrent() - 1);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

	// The route menu currently showing
	public RouteSummaryPage menu;
	// The Route object used to get information about the current route
    public PageNavigator route;

    // The current navigation - in case this is alternate routing
    public boolean navigating;

    // The origin
    public int originX;
    /**
     * originX is also the mode that init passes to refreshMenu.
     */
    public int originY;

    // Source and Destination are either points or positions
    public Message fromPoint;
    public Message toPoint;
    /**
     * Set by command -8 just before refresh(); the next dispatch only clears it and skips the
     * parent call or marker.
     */
    private boolean suppressUpdate;
    
	
    /**
     * Called when playback of the given states has completed.
     */
    @Override
    public void dispatch(PlaybackState[] events, int source, byte kind)
	{
		// The parent is always refreshed. After that exactly one branch runs: the suppress flag is
		// consumed, kind 0 sends mode 8 to the parent, or any other kind adds a marker to the
		// menu.
		parentListener.refresh();
		if (suppressUpdate)
		{
			suppressUpdate = false;
		}
		else if (kind == 0)
			parentListener.showAlternatives(currentIndex, 8, null);
		else
		{
			menu.addMarker(9, 
					-1, 7);
		}
	}

    
    public boolean handleEvent(Event event)
    {
    	// Checked before handleCommonEvent, so the confirm key on width 7 always reports the
    	// dialog result with fromPoint.
    	if (event.getWidth() == 7 && event.getKey() == app.getUi().getConfirmKey())
    	{
    		new DialogResultBuilder().reportResult(app, this, parentListener, currentIndex, 7, null, fromPoint);
    		return true;
    	}
    	int type = event.getKey();
    	// Standard actions
    	if(super.handleCommonEvent(event))
    		return true;
    	
    	int width = event.getWidth();
    	// Width 4 events that common handling did not take are returned unhandled.
    	if(width == 4)
    	{
    		return false;
    	}
    	
    	// Registering this screen as the navigator's listener routes later fixes to
    	// onSlotSelected.
    	if (event.getWidth() == 55 && this.menu.isRouteShown())
    	{
    		app.getNavigator().setListener(this);
    		return true;
    	}
    	DisplayController gmi = app.getRouter();
    	DataStore bundle = app.getStrings();
    	// Handle commands from the insert
    	ScreenPage ps = event.getAnchor();
    	// An event without an anchor page is consumed without any action.
    	if(ps == null)
    		return true;
    	int id = ps.getItemIndex();
    	
    	// Pages 30002 and 1 accept volume steps (width 43 lowers by 1, width 42 raises by 1) and
    	// two width-1 keys that open parent modes 11 and 12.
    	if(id == 30002 || id == 1)
    	{
    		if(width == 43)
    		{
    			adjustVolume(-1, ps);
    			return true;
    		}
    		else if(width == 42)
    		{
    			adjustVolume(1, ps);
    			return true;
    		}
    		if(event.getWidth() == 1)
    		{
	    		if(type == -9)
	    		{
	    			parentListener.showAlternatives(
	    		            currentIndex, 11, null);
	    			return true;
	    		}
	    		if(type == -10 && settings != null)
	    		{
	    			Vector v = new Vector();
	    			// Mode 12 receives the settings width and height as two Integers, in that
	    			// order.
	    			v.addElement(new Integer(settings.getWidth()));
	    			v.addElement(new Integer(settings.getHeight()));
	    			parentListener.showAlternatives(
	    		            currentIndex, 12, v);
	    			return true;
	    		}
    		}
    	}

    	// Widths 1 and 2 share the key handling below, but the numbered command switch runs only
    	// for width 1.
    	if (width == 1 || width == 2)
    	{
    		if (width == 1)
    		{
			    switch (type)
		        {
		            case -8:
		            {
		                // The flag is set before refresh so that the next dispatch call is
		                // swallowed.
		                suppressUpdate = true;
		            	refresh();
		            	return true;
		            }
		            case -6:
		            {
		            	getListener().sendCommand(getCurrentIndex(), 10, null);
		            	return true;
		            }
		            case -5:
		            {
		                return true;
		            }
		            case -4:
		            {
		            	// The view control is stopped only if one exists, then command 1 is sent
		            	// and the frame is told the item changed.
		            	ViewControl nb = app.getViewControl();
		                if (nb != null)
		                    nb.stop();
		                getListener().sendCommand(getCurrentIndex(), 1, null);
		            	app.getFrame().onItemChanged(this);
		            	return true;
		            }
		            case -3:
		            {
		            	getListener().closeMenus();
		            	startRouting();
		            	return true;
		            }
		            case -2:
		            {
		            	// The priority is a pending list refresh first, then command 1 when
		            	// settings exist, and otherwise a two-way choice offering commands -4 and
		            	// -5.
		            	if (pendingRefresh)
		            	{
		            		pendingRefresh = false;
		            		this.menu.loadRoute(this.route);
		            		return true;
		            	}
		            	if (settings != null)
		            	{
		            		getListener().sendCommand(getCurrentIndex(), 1, null);
		            		return true;
		            	}
		            	if (settings == null)
		            	{
		            		this.menu.addChoice(5017, new int[]{-4, -5}, new int[]{7, 2});
		            		return true;
		            	}
		            	getListener().sendCommand(getCurrentIndex(), 1, null);
		            	return true;
		            }
		            case -1:
		            {
		                return true;
		            }
		            case 1:
		            {
		            	parentListener.showAlternatives(currentIndex, 2, null);
		            	return true;
		            }
		            case 2:
		            {
		            	parentListener.showAlternatives(currentIndex, 3, null);
		            	return true;
		            }
		            case 3:
		            {
		            	this.menu.loadRoute(this.route);
		            	return true;
		            }
		            case 4:
		            {
		            	parentListener.showAlternatives(currentIndex, 5, null);
		            	return true;
		            }
		        	case 5:
		        	{
			        	// Three fresh sound-bank states are played with this as the listener, so
			        	// their completion arrives in dispatch while the loading view is tied to
			        	// the parent.
			        	PlaybackState[] evts = new PlaybackState[3];
			        	for(int i = 0; i < evts.length; i++)
			        		evts[i] = app.getSoundBank().createState();
			        	
		                this.menu.showLoading(-8, -1, 20, 
		                		parentListener, this);
		                
		                app.getAudioPlayer().play(3, evts, 32000L, this);
		                
		                return true;
		        	}
		            case 6:
		            {
		            	parentListener.showAlternatives(
				            currentIndex, 6, null);
		            	return true;
		            }
		            case 7:
		            {
		            	// Although capacity is four, three elements are added: true, null and
		            	// fromPoint.
		            	Vector arg = new Vector(4);
		                arg.addElement(new Boolean(true));
		                arg.addElement(null);
		                arg.addElement(this.fromPoint);
		                parentListener.showAlternatives(currentIndex, 7, arg);
		                return true;
		            }
		            case 8:
		            {
		            	// Return to current route step
		            	if(this.route.getCurrentX() == 0)
		            	{
		        			showWaiting(bundle.getString(6058), -1, null, this);
				        	app.getRouter().isEnabledWhen(this, true);
		            	}
		            	else
		            	{
		            		this.menu.showRoute(this.route, false);
		                	selectStep(route.getCurrent() - 1);
		            	}
		            	return true;
		            }
		            case 9:
		            {
		            	// When settings exist but are not ready, the user must confirm through a
		            	// choice of -6 or -5; -6 then sends the same command 10.
		            	if (settings != null && !settings.isReady())
		            	{
		            		this.menu.addChoice(10200, new int[]{-6, -5}, new int[]{7, 2});
		            		return true;
		            	}
		            	getListener().sendCommand(getCurrentIndex(), 10, null);
		            	return true;
		            }
		            case 10:
		            {
		            	this.menu.toggleDetails();
		            	return true;
		            }
		            case 11:
		            {
		            	parentListener.showAlternatives(currentIndex, 4, null);
		            	return true;
		            }
		            default:
		                break;
		        }
    		}

    		if (id == 1)
    		{
    			// Lower-casing the character means 'R' and 'Y' work too.
    			char key = Character.toLowerCase(event.getChar());
    			if (type == app.getUi().getPreviousKey() || type == app.getUi().getPreviousAltKey() || key == 'r')
    			{
	            	// Stepping back stops at position 0.
	            	if(this.route.getCurrent() == 0)
	            		return true;
	            	route.previous();
	            	if(this.route.getCurrentX() == 0)
	            	{
	            		showWaiting(bundle.getString(6058), -1, null, this);
			        	app.getRouter().isEnabledWhen(this, true);
	            	}
	            	else
	            	{
	                    menu.showRoute(route, true);
	                    selectStep(route.getCurrent() - 1);
	            	}
	            	return true;
    			}
    			if (type == app.getUi().getNextKey() || type == app.getUi().getNextAltKey() || key == 'y')
    			{
	            	// Stepping forward stops at the last slot: with 5 slots, position 4.
	            	if(this.route.getCurrent() == this.route.getSlotCount() - 1)
	            		return true;
	            	this.route.next();
	            	if(this.route.getCurrentX() == 0)
	            	{
	            		showWaiting(bundle.getString(6058), -1, null, this);
			        	app.getRouter().isEnabledWhen(this, true);
	            	}
	            	else
	            	{
	            		this.menu.showRoute(this.route, false);
	            		selectStep(route.getCurrent() - 1);
	            	}
	            	return true;
    			}
    			if (type == app.getUi().getSelectKey())
    			{
    				selectStep(this.route.getCurrent() - 1);
    				return true;
    			}
    		}

    		if (type == app.getUi().getSelectKey())
    		{
        		// Get the selected item from this menu and show it
        		int lastIndex = menu.getStepCount();
        		// The menu row at index getStepCount() supplies the item; its index minus 1 is
        		// panned to on the map.
        		IndexedItem lastChild = this.menu.getItem(
        				lastIndex);
        		
        		if (lastChild != null)
        			showRouteSegment(lastChild.getIndex() - 1, true);
            	return true;
    		}

	        // Pause/resume media
    		if (type == app.getUi().getPauseKey())
    		{
	            // If the player is not in state 1, an unmuted player is set to 3 with a message
	            // and a muted one is set to 1. If it is in state 1, it is set to 3. Either way, a
	            // FormScreen anchor is reset afterwards.
	            if (app.getMediaPlayer().getState() != 1)
	            {
	                if (!app.getMediaPlayer().isMuted())
	                {
	                    app.getMediaPlayer().setState(3);
	                    menu.showStringAt(bundle.getString(5042), 9901, 7);
	                }
	                else
	                {
	                	app.getMediaPlayer().setState(1);
	                }
	            }
	            else
	            {
	            	app.getMediaPlayer().setState(3);
	            }
	            if (ps instanceof FormScreen)
	                ((FormScreen)ps).reset2();
	            return true;
    		}

    		if (event.getRawKey() == app.getUi().getListKey())
    		{
	            // For the route-view counts (anything but 1 or 2), the navigator jumps to the
	            // selected row, or to 0 when the step count is negative. pendingRefresh is armed
	            // so that -2 reloads the list.
	            if (totalCount != 1 && totalCount != 2)
	            {
	            	pendingRefresh = true;
	    			if (menu.getStepCount() < 0)
    					route.setCurrent(0);
    				else
            		{
	            		IndexedItem lastChild = this.menu.getItem(
	            				this.menu.getStepCount());
	            		if (lastChild != null)
	    					route.setCurrent(lastChild.getIndex());
            		}
    				
    				if(this.route.getCurrentX() == 0)
    				{
    					showWaiting(bundle.getString(6058), -1, null, this);
    		        	app.getRouter().isEnabledWhen(this, true);
    				}
    				else
    				{
                		menu.showRoute(route, false);
    					selectStep(this.route.getCurrent() - 1);
    				}
	            }
	            else
	            {
	            	// In list modes, the selected row is added as a step and its segment is panned
	            	// to, without moving the navigator.
	            	IndexedItem lastChild = this.menu.getItem(this.menu.getStepCount());
	            	if (lastChild != null)
	            	{
	            		this.menu.addStep(this.route, lastChild.getIndex());
	            		showRouteSegment(lastChild.getIndex() - 1, true);
	            	}
	            }
                return true;
    		}

    		if (type == app.getUi().getCloseKey() && settings != null)
    		{
            	getListener().sendCommand(getCurrentIndex(), 1, null);
            	return true;
    		}
    	}

    	// Reached only when no earlier branch returned, which the numbered switch allows because
    	// its default case falls out.
    	if (type == -4997 && width == 1)
    	{
    		callback.onPointsChanged(1, 2, this, this);
    		return true;
    	}
	    
        return false;
    }

    
    @Override
    public boolean navigateHistory(boolean snapshot)
	{
    	boolean success;

        // Leaving a non-navigating screen while no replay runs tells the parent mode 1 after the
        // default history step.
        if (!navigating && !app.getReplay().isRunning() && parentListener != null)
        {
        	success = super.navigateHistory(snapshot);
        	parentListener.showAlternatives(currentIndex, 1, null);
        }
        else
        if((navigating && app.getRouter().getSelected() == null) || app.getRouter().getRootControl() == null)
        {
        	success = super.navigateHistory(snapshot);
    		if(fromPoint != null && toPoint != null)
            	startRouting();
        }
        else
        {
        	switch(totalCount)
	        {
	        	// For route-view counts 3 and 4, the replay restarts and the route is redrawn
	        	// without the default history step, and the method reports success.
	        	case 3:
	        	case 4:
	        	{
	        		app.getReplay().restart();
		        	app.getNavigator().setActive(true);
		        	this.menu.showRoute(route, menu.scroll);
		        	success = true;
		        	break;
		        }
	        	default:
	        	{
	        		success = super.navigateHistory(snapshot);
	        		break;
	        	}
        	}
        }

		return success;
	}
    
    
    @Override
    public void setDeadline(long timeout)
    {
    	// The timeout is not read. Each call requests page nextIndex and advances it; with a page
    	// count of 3, pages 0 to 3 are requested over four calls, and the fifth call reports an
    	// item change.
    	if(route != null && route.getPageList() != null)
    	{
	    	if (nextIndex > route.getPageList().getCount())
	        {
				app.getFrame().onItemChanged(this);
	        }
	    	else
	    	{
	    		app.getRouter().isEnabledFor(this, nextIndex);
	    		nextIndex++;
	    	}
    	}
    }
    
    /**
     * Creates the route navigator for the given index and shows it in the menu.
     */
    public void showRoute(final int mode)
    {
    	getListener().closeMenus();
    	DisplayController gmi = app.getRouter();
    	// Each call replaces the navigator with a new one built from the router, the mode and the
    	// app.
    	route = new PageNavigator(gmi, mode, app);

        if(totalCount == 1 || totalCount == 2)
        {
            this.menu.loadRoute(this.route);

        	DataStore bundle = app.getStrings();
            StringSource lc = app.getFormatter();

            // With DisplaySettings enabled, the prompt names the menu key label; otherwise string
            // 21004 is used.
            String view = 
        	    (DisplaySettings.getInstance().isEnabled()) ? lc.formatWithArgs(bundle.getString(5024), 
                new String[]{app.getUi().getMenuKeyLabel()}) : bundle.getString(21004);
            this.menu.showPromptById((short)0, 
        	        MODULE_NAME, view);
        }
        
        // A totalCount outside 1 to 4 still replaces the navigator but shows nothing.
        if(totalCount == 3 || totalCount == 4)
        {
            this.menu.showRoute(this.route, false);

        	DataStore bundle = app.getStrings();
            StringSource lc = app.getFormatter();

            DisplaySettings idp = DisplaySettings.getInstance();
        	// Without key hints (as for text 5024 above) the plain header text replaces the one
        	// naming the menu key.
        	boolean painted = !idp.isEnabled();
            String summary = lc.formatWithArgs(bundle.getString(5043), 
                        new String[]{app.getUi().getMenuKeyLabel()});
            String text = (!painted ? summary : bundle.getString(5067));
            this.menu.showPrompt((short)0, 
                    	        MODULE_NAME, text, bundle.getString(31), null);
        	app.getFrame().onItemSelected(this);
        }
    }

    /**
     * Refresh the route menu child items
     * Recreate the MenuEntry array
     */
    public void refreshMenu(boolean isRT, int mode)
    {
    	// Rebuilds every top-level row, so it must be called again for a change of settings or
    	// mode to affect the enabled states.
    	MenuEntry[] mEntries = this.buildMenuItems(isRT, 
    			mode);
		this.menu.setRouteRows(mEntries);
	}

    @Override
    public void onCancel(int cancelKind)
    {
        // Dismisses the alerts whatever the cancel kind.
        app.getAlerts().dismiss();
    }

    /**
     * start a route
     * Called by init
     */
    public void startRoute(Message from, Message to, 
    		int originX, int originY)
    {
    	// The navigator is reset and this screen is registered as its listener before the router
    	// is asked for the route, so fixes for the new route reach onSlotSelected.
    	app.getNavigator().reset();
    	app.getNavigator().setListener(this);
    	paused = false;
    	app.getRouter().addAddressPair(from, to, originX, originY, this);
    }
    
    
    @Override
    public void clearHistory()
    {
    	interrupted = true;
    }
    
    
    @Override
    public void pauseRoute()
    {
    	paused = true;
    }
    

    @Override
    public void resumeRoute()
    {
    	paused = false;
    }

    

    @Override
    public void setTimestamp(long time)
    {
    	lastTime = time;
    }
    
    @Override
    public long getTimestamp()
    {
    	// Returns the fixed value 20000 whatever setTimestamp stored.
    	return 20000L;
    }
    
    @Override
    public long getElapsed()
    {
    	return lastTime;
    }

    // A locked fix from the navigator (registered by startRoute and command 55) redraws the route
    // list while it shows and the route is not paused.
    public void onSlotSelected(PlaybackState fix)
    {
    	// Also skips the redraw when the fix is not locked or the route list is not on screen.
    	if (!paused && fix.isLocked() && menu != null && menu.isRouteShown())
    		menu.showRoute(route, false);
    }

    // The zoom arrows' names (StateController): the lowest level is the priority, and the route
    // is paused and resumed with the arrows.
    public int getMinLevel() { return getPriority(); }

    public void activate() { resumeRoute(); }

    public void deactivate() { pauseRoute(); }

    // A level change holds off ticks for 2 s, as the map screens do on zoom; cancel drops the hold.
    public void setLevel(int level) { app.getCalloutLayer().holdTicks(2000, true); }

    /**
     * Releases the hold by setting it to 0 ticks.
     */
    public void cancel() { app.getCalloutLayer().holdTicks(0, false); }

    // StateController's first names for the same members
    public int getStateId() { return getMinLevel(); }

    /**
     * Each of these delegates, so changing getMaxLevel, setLevel, activate or deactivate changes
     * these members too.
     */
    public int getStateIndex() { return getMaxLevel(); }

    public void setStateIndex(int index) { setLevel(index); }

    public void start() { activate(); }

    public void stop() { deactivate(); }
}
