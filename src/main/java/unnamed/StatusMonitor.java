/*
 * Drives a single shared monitor through setDeadline calls, moving the navigation panel into and
 * out of a timed state. While the origin is ready but not enabled, it fires 60 seconds after the
 * first check: if a primary or secondary menu is active it shows alerts, starts playback and a
 * message once per cycle, then collapses four labelled entries. When that condition ends, it
 * reverses once 30 seconds have passed since firing, restoring the entries and possibly the panel
 * mode. attach must run before any tick, and the checks run under a static lock.
 */
package unnamed;

public class StatusMonitor implements TickListener, TimedValue, Enableable{
	
	private final long activeDelayMs = 30000L;
	private final long triggerDelayMs = 60000L;
	private static Object lock = new Object();
	private static StatusMonitor instance;
	private long intervalMs = 10000L;
	private AppHost host;
	private NavigationScreen panel;
	private boolean fired;
	private boolean pendingReset;
	private long lastEventTime;
	private boolean settingsApplied; 
	private long lastTime = -1;
	
	private StatusMonitor() {}
	public static StatusMonitor getInstance() {
		if(instance == null)
			instance = new StatusMonitor();
		return instance;
	}
	
	private void checkTimeout() {
		if(!host.getOrigin().isEnabled() && host.getOrigin().isReady()) {
			synchronized(lock) {
				long now = System.currentTimeMillis();
				if(!fired) {
					// A zero start time is stamped on the first qualifying check, so firing waits
					// 60000 ms from then. For example, if stamped at 5000, it fires on the first
					// check at 65000 or later.
					if(lastEventTime == 0)
						lastEventTime = System.currentTimeMillis();
					if((now - lastEventTime) >= triggerDelayMs) {
						fired = true;
						boolean showMsgs = false;
						if(panel.menuController.isPrimaryMenuActive()) {
							if(!settingsApplied) {
								settingsApplied = true;
								panel.showAlert(855);
								panel.showAlert(850);
								host.getPlayback().start();
								showMsgs = true;
							}
							// Only the primary path sets pendingReset, and the reversal consumes
							// it only if a secondary menu is active by then.
							pendingReset = true; 
							FormScreen active = panel.menuController.itemList;
							if(active == null)
								panel.redraw();
							else 
								panel.menuController.activate();
						} else if(panel.menuController.isSecondaryMenuActive()) {
							if(!settingsApplied) {
								settingsApplied = true;
								panel.showAlert(855);
								panel.showAlert(850);
								host.getPlayback().start();
								showMsgs = true;
							}
						}
						setMenuItemsVisible(false);
						if(showMsgs) {
							DataStore l = host.getLeftPanel();
							String message = l.getLabel(5073);
							panel.menuController.showMessage(message);
						}
						
						// Restamping at the firing time makes the 30000 ms reversal delay count
						// from here.
						lastEventTime = System.currentTimeMillis();
					}
				}
			}
		} else if(fired) {
			synchronized(lock) {
				if((System.currentTimeMillis() - lastEventTime) >= activeDelayMs) {
					fired = false;
					panel.showAlert(854);
					panel.showAlert(851);
					settingsApplied = false;
					
					if(pendingReset && panel.menuController.isSecondaryMenuActive()) {
						pendingReset = false;
						ObjectRegistry iLoader = host.getIconSet();
						int lookup = 0;
						// Icon set index 1 selects panel mode 1; any other index selects mode 2.
						switch (iLoader.getIndexById((short) 2)) {
							case 1:  lookup = 1;
								break;
							default:
								lookup = 2;
								break;
						}
						panel.setMode(lookup);
						panel.menuController.reset();
					}
					setMenuItemsVisible(true);
					// Zero lets the next qualifying check restart the 60000 ms wait.
					lastEventTime = 0;
				}
			}
		}
	}
	
	@Override
	public void setTimestamp(long timestamp) {
		this.lastTime = timestamp;
	}

	public void attach(AppHost host, NavigationScreen panel) {
		this.host = host;
		this.panel = panel;
		fired = false;
		pendingReset = false;
		lastEventTime = 0;
		settingsApplied = false;
		this.host.getFrame().onItemChanged(instance);
		this.host.getFrame().onItemSelected(instance);
	}
	
	public void setMenuItemsVisible(boolean visible) {
		
		DataStore l= host.getLeftPanel();
		ScreenPage current = panel.menuController.getMapController().getCurrent();
		if(current == null)
			return;
		
		// The current page must be a FormScreen. Only entries whose names equal labels 11, 12, 15
		// or 14 have their expanded flag set.
		MenuEntry[] retVal = ((FormScreen)current).getEntries(0);
		if(retVal != null) {
			for(int i = 0; i < retVal.length; i++) {
				MenuEntry mi = retVal[i];
				if(mi == null)
					continue; 
				if(l.getLabel(11).equals(mi.getName()) ||
						l.getLabel(12).equals(mi.getName()) ||
						l.getLabel(15).equals(mi.getName()) ||
						l.getLabel(14).equals(mi.getName())) {    
					mi.setExpanded(visible);
				}
			}
			
		} 
	}
	
	public void detach() {
		if(host!=null) {
			this.host.getFrame().onItemChanged(instance);
		}
	}

	@Override
	public void setDeadline(long deadline) {
		// The deadline value is ignored; each call runs one checkTimeout pass.
		checkTimeout();
	}

	@Override
	public long getTimestamp() {
		return intervalMs;
	}

	@Override
	public boolean isEnabled() {
		
		return fired;
	}

	@Override
	public long getElapsed() {
		return lastTime;
	}
	
}
