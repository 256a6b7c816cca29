package unnamed;

import java.util.Vector;

/**
 * The route navigator AppModuleFactory.createTask builds for one route event (the menus, the
 * start-up tasks, RouteController, NavigationController, the share flow, the browser's native
 * calls). The caller pushes it onto its stack (a task host, DialogPresenter, doesn't: the task goes
 * onto the host's stack itself); it opens the program's own screen for the event's kind on its own
 * stack, with the event's arguments, under the kind as the screen's index, and hands the screen's
 * result back to the caller under the index the caller gave (the third argument: 1 for
 * RouteController's destination group, 2 for DialogPresenter's).
 * <ul>
 * <li>1, 4, 8, 17, 18, 22: the place chooser (createLoginService, MainMenuScreen), whose dialog
 * types are these kinds (ItemContextMenu's headers: 1 and 17 drive to, 18 the start, 4 the map, 8
 * the share form's title; 22 takes the browser's title, row flags and text). A picked place goes
 * back as what the caller does with a place: 1 drives to it (RouteController starts the drive
 * panel, code 2), 4 shows it on the map (4), 8 is the place shared (DialogPresenter's 5), 17 the
 * drive panel's new destination (3), 18 its new start (8), 22 the page's address (NavMenuScreen's
 * 12). Cancel is the caller's back: 0, or 10 for the share flow.</li>
 * <li>3 (and 5 on a trip, 7 and 27 from the route screen with its map-wait callback): the place
 * search (createAccountScreen, PoiSearchPage) at the given place; with a term it searches at once
 * (type 6), else it opens its form (type 1; 4 searches along the route and the map). A result
 * opens its details (createPhoneScreen, RouteStepController); their drive-to (button 2) and
 * directions (button 4) go back to the caller as codes 2 and 4, their map (3) opens the map at the
 * place, their entries (8) and rating (10) open the rating screen (createUpdateService,
 * ItemSelectorScreen) over them.</li>
 * <li>6: the map (createPositionTracker, MapNavigationModule), at the given place when there is
 * one, at the street zoom a result's map opens at (the first level, as RouteController's map of a
 * waypoint: the event's flag, set by a deep link and the plug-in, would start it at the widest);
 * its back is the caller's back.</li>
 * </ul>
 * Other kinds (0, 11, 12, 13, 14, 21, 26), whose screens the code doesn't tell, open the
 * server-driven page named after the kind (NavMenuScreen.onEvent), with the place and texts as its
 * inputs.
 */
public class RouteNavigator extends ViewStack implements RouteEventListener, MainScreen, ShapeSink {
	// The navigator opened last (AppModuleFactory.getMainScreen).
	private static RouteNavigator current;
	// The index a result's details screen reports under (kinds are 0 and above).
	private static final int DETAILS = -1;

	// The screen the task reports to (DialogPresenter).
	private final TaskHost taskHost;
	private final RecordStore store;
	private final EventHandler browser;
	private int kind;

	public RouteNavigator(TaskHost taskHost, AppHost host, RecordStore store, EventHandler browser) {
		super(host, null);
		this.taskHost = taskHost;
		this.store = store;
		this.browser = browser;
	}

	public void onRouteEvent(int kind, Surface ctx, int tick, ShapeSink src, Place bounds, String name, String value, int level) {
		open(kind, tick, src, bounds, new String[] { name, value }, name, null, level, false, null);
	}

	public void onRouteEventText(int kind, Surface ctx, int tick, ShapeSink source, Place bounds,
			String direction, String summary, int level, String extraInfo) {
		open(kind, tick, source, bounds, new String[] { direction, summary, extraInfo }, summary, extraInfo, level, false, null);
	}

	public void onRouteEventDetail(int kind, Surface context, int tick, ShapeSink payload, Place source,
			String option, String text, int extraValue, EventHandler detail) {
		open(kind, tick, payload, source, new String[] { option, text }, text, null, extraValue, false, detail);
	}

	public void onRouteEventFlag(int kind, Surface ctx, int tick, ShapeSink src, Place ref,
			String note, String path, int width, boolean flag) {
		open(kind, tick, src, ref, new String[] { note, path }, note, null, width, flag, null);
	}

	/** A screen's result: see the class comment. */
	public void showAlternatives(int event, int code, Vector items) {
		if (event == DETAILS) {
			if (code == 1 && items != null && items.size() > 1) {
				int button = ((Integer) items.elementAt(0)).intValue();
				items.removeElementAt(0);
				if (button == 2 || button == 4)
					report(button, items);
				else if (button == 3) {
					// Map: the map at the place, as route event 6 opens it; its back comes to the details
					Message at = ((RecordInfo) items.elementAt(0)).getSettings().getSource();
					MapModule map = AppModuleFactory.getInstance().createPositionTracker();
					push(map);
					map.open(this, DETAILS, -1, null, 0, this.host.getDisplayController(), false, true, false, false, null, true);
					map.showLocation(at.getLatitude(), at.getLongitude(), map.getCurrentZoom());
				} else if (button == 8 || button == 10) {
					// the place's entries (8, counted on the button) and its rating (10): the
					// rating screen's entries (mode 2) and rating (mode 1), which end with code 1
					ItemSelectorScreen place = AppModuleFactory.getInstance().createUpdateService();
					push(place);
					place.onEvent(button == 10 ? 1 : 2, ((RecordInfo) items.elementAt(0)).getSettings(), DETAILS, false, this);
				}
			} else if (code == 1 || code == 2 || code == 3) {
				popAndNotify(false, true);
			}
			return;
		}
		switch (kind) {
			case 1: case 4: case 8: case 17: case 18: case 22:
				if (code == 2) {
					report(kind == 1 ? 2 : kind == 4 ? 4 : kind == 8 ? 5 : kind == 17 ? 3 : kind == 18 ? 8 : 12, items);
					return;
				}
				if (code == 0) {
					report(kind == 8 ? 10 : 0, null);
					return;
				}
				break;
			case 3: case 5: case 7: case 27:
				if (code == 1) {
					report(0, null);
					return;
				}
				if ((code == 2 || code == 6 || code == 9) && items != null) {
					RouteListener details = AppModuleFactory.getInstance().createPhoneScreen();
					push(details);
					if (code == 9)
						details.startWithStep(2, (PlaceItem) items.elementAt(0), (SerializableData) items.elementAt(1), DETAILS, this);
					else
						details.start(2, ((Integer) items.elementAt(0)).intValue(), (Vector) items.elementAt(1), DETAILS, this, false);
					return;
				}
				break;
			case 6:
				// The map's other codes are its own menu's; the caller's back is the only one it shares.
				if (code == 1)
					report(0, null);
				return;
			default:
				// The browser's result: the browser leaves the stack.
				pop();
				break;
		}
		report(code, items);
	}

	/** The navigator opened last, or null before the first route event. */
	public static RouteNavigator getCurrent() {
		return current;
	}

	/** Closes the browser and leaves the caller's stack when this navigator is on top of it. */
	public void close(boolean forward) {
		clearHistory();
		if (this.parentListener instanceof ViewStack && ((ViewStack) this.parentListener).peek() == this)
			((ViewStack) this.parentListener).popAndNotify(forward, true);
	}

	/** Hands a result to the caller under its index; a task host's task leaves the host's stack first. */
	private void report(int code, Vector items) {
		if (this.taskHost instanceof ViewStack && ((ViewStack) this.taskHost).peek() == this)
			((ViewStack) this.taskHost).pop();
		if (this.parentListener != null)
			this.parentListener.showAlternatives(this.currentIndex, code, items);
	}

	private void open(int kind, int index, RouteView parent, Place place, String[] texts, String text,
			String title, int level, boolean flag, EventHandler waitCallback) {
		current = this;
		this.kind = kind;
		// RouteController reads the kind of the navigator on its top (startRoute: 7 and 27 drive).
		this.totalCount = kind;
		this.currentIndex = index;
		this.parentListener = parent;
		if (this.taskHost instanceof ViewStack)
			((ViewStack) this.taskHost).push(this);
		Message at = place instanceof Message ? (Message) place : null;
		switch (kind) {
			case 1: case 4: case 8: case 17: case 18: case 22: {
				DialogListener chooser = AppModuleFactory.getInstance().createLoginService();
				push(chooser);
				chooser.showDialogWithTitle(kind, kind, this, text, level, title);
				return;
			}
			case 3: case 5: case 7: case 27: {
				PoiSearchPage search = AppModuleFactory.getInstance().createAccountScreen();
				push(search);
				int type = kind != 3 ? 4 : text != null && text.length() > 0 ? 6 : 1;
				search.requestPageFull(type, at, text == null ? "" : text, kind, this, false, waitCallback);
				return;
			}
			case 6: {
				MapModule map = AppModuleFactory.getInstance().createPositionTracker();
				push(map);
				map.open(this, kind, -1, null, 0, this.host.getDisplayController(), false, true, false, at == null, null, true);
				if (at != null)
					map.showLocation(at.getLatitude(), at.getLongitude(), map.getCurrentZoom());
				return;
			}
		}
		if (!(this.browser instanceof NavMenuScreen)) {
			this.browser.start();
			return;
		}
		Vector inputs = new Vector();
		if (place != null) {
			ResultEntry entry = new ResultEntry();
			entry.node = this.host.getStreamFactory().create();
			place.setProperties(entry.node);
			inputs.addElement(entry);
		}
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] != null) {
				ResultEntry entry = new ResultEntry();
				entry.name = texts[i];
				inputs.addElement(entry);
			}
		}
		ResultEntry[] params = new ResultEntry[inputs.size()];
		inputs.copyInto(params);
		push(this.browser);
		((NavMenuScreen) this.browser).onEvent(kind, this, String.valueOf(kind), params);
	}
}
