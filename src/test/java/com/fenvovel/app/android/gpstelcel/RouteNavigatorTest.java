package com.fenvovel.app.android.gpstelcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.fenvovel.app.android.Driver;

import stubs.StandInServer;
import unnamed.ActionTask;
import unnamed.AppContainer;
import unnamed.AppModuleFactory;
import unnamed.MainMenuScreen;
import unnamed.MapNavigationModule;
import unnamed.Message;
import unnamed.RouteNavigator;
import unnamed.PoiSearchPage;
import unnamed.RecordInfo;
import unnamed.ResourceCache;
import unnamed.RouteController;
import unnamed.RouteEventListener;
import unnamed.TownInfoScreen;
import unnamed.ViewStack;

/**
 * The route navigator (job: each route event opens the program's own screen), behind the account
 * check: route events sent as the home menu's tasks and the deep link's search send them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteNavigatorTest {
	private Driver d;
	private RouteController rc;

	@After
	public void stop() {
		StandInServer.stop();
	}

	@Test
	public void routeEventsOpenTheirScreens() throws Exception {
		d = new Driver();
		d.start(FenvoVel.class, null);
		d.logIn("5512345678");
		rc = AppModuleFactory.getInstance().getModuleCallback();
		driveToOpensTheChooserAndAPickedPlaceTheDrivePanel();
		searchWithATermSearchesNearThePlace();
		searchWithoutATermOpensTheForm();
		mapOpensAtThePlace();
	}

	private void driveToOpensTheChooserAndAPickedPlaceTheDrivePanel() throws InterruptedException {
		assertEquals(1, run(new ActionTask(0, null, null, false))); // event 1: the drive-to chooser
		MainMenuScreen chooser = (MainMenuScreen) navigator().peek();
		assertEquals(1, chooser.getTotalCount());
		chooser.sendResponse(record(bellasArtes()));
		Driver.idle(40);
		// RouteController starts the drive panel (screen 18) under the navigator that chose the place
		assertEquals(18, d.screen());
		assertTrue(rc.peek() instanceof TownInfoScreen);
		assertTrue(rc.history2.elementAt(rc.history2.size() - 2) instanceof RouteNavigator);
	}

	private void searchWithATermSearchesNearThePlace() throws InterruptedException {
		home();
		// as NavigationController.searchNearby sends it: the place and the term
		RouteEventListener nav = AppModuleFactory.getInstance().createDefaultTask();
		rc.push(nav);
		nav.onRouteEvent(3, null, 1, rc, bellasArtes(), "cafe", null, 65535);
		assertEquals(30003, d.waitWhile(1001)); // op 407 answered: the results
		List<String> rows = d.rows();
		assertEquals(rows.toString(), 1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("Café De Tacuba"));
	}

	private void searchWithoutATermOpensTheForm() throws InterruptedException {
		assertEquals(20001, run(new ActionTask(1, null, null, false))); // event 3
		assertTrue(navigator().peek() instanceof PoiSearchPage);
	}

	private void mapOpensAtThePlace() throws InterruptedException {
		Vector args = new Vector();
		args.addElement(record(bellasArtes()));
		args.addElement(Boolean.TRUE);
		assertEquals(30011, run(new ActionTask(2, args, null, false))); // event 6 with the place
		MapNavigationModule map = (MapNavigationModule) navigator().peek();
		assertEquals(1943360, map.getCenterX());
		assertEquals(-9913760, map.getCenterY());
	}

	/** A home menu task, queued as ActionDispatcher queues it, from the home form; the screen it opens. */
	private int run(ActionTask task) throws InterruptedException {
		home();
		ResourceCache.getEntry(9).append(task);
		return d.waitWhile(1001);
	}

	private void home() throws InterruptedException {
		rc.switchToMap(false);
		Driver.idle(20);
		assertEquals(1001, d.screen());
	}

	private ViewStack navigator() {
		return (ViewStack) rc.peek();
	}

	private static Message bellasArtes() {
		Message at = AppContainer.getInstance().getMessageFactory().getDefault();
		at.setPriority((byte) 0);
		at.setSize(1943360);
		at.setQos(-9913760);
		return at;
	}

	private static RecordInfo record(Message owner) {
		RecordInfo r = AppContainer.getInstance().getRecords().createRecord();
		r.setOwner(owner);
		return r;
	}
}
