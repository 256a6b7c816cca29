package com.fenvovel.app.android.gpstelcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.fenvovel.app.android.PersistableContext;

import stubs.StandInServer;
import unnamed.AddressSearchPanel;
import unnamed.AppContainer;
import unnamed.AppModuleFactory;
import unnamed.CacheManager;
import unnamed.Message;
import unnamed.PoiSearchPage;
import unnamed.PopupBubble;
import unnamed.RouteController;
import unnamed.SessionState;
import unnamed.SubMenuView;
import unnamed.Toggleable;

/**
 * The launcher and what follows it, against the server's stand-in (jobs: launch, log-in, place
 * search, address search). The program keeps its state in static singletons, so it is started once
 * and the jobs run in turn. The account check stands in front of every search (the stand-in's
 * account is unpaid), so the searches begin behind it, opened through the program's own factories.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FenvoVelTest {
	private FenvoVel activity;
	private View decor;

	@After
	public void stop() {
		StandInServer.stop();
	}

	@Test
	public void startLogInAndSearches() throws Exception {
		// the server setting points at the stand-in on this machine (the code's CUSTOM SERVER entry, chosen)
		StandInServer s = StandInServer.start(0, 0, 0);
		PersistableContext.getInstance().setContext(RuntimeEnvironment.getApplication());
		CacheManager.init();
		CacheManager.shared.getView(7).put(37, ("127.0.0.1:" + s.port(0) + ":" + s.port(1) + ":" + s.httpPort()).getBytes());
		CacheManager.shared.getView(0).put(10009, "14".getBytes());
		CacheManager.shared.onResume();

		activity = Robolectric.buildActivity(FenvoVel.class).setup().get();
		decor = activity.getWindow().getDecorView();
		// no session yet: the carrier module asks about location settings first
		assertEquals(31001, waitWhile(17));
		logInWithTheTypedNumber();
		placeSearchListsTheStandInsPlaces();
		categoryFromTheLogInsTreeNarrowsTheSearch();
		addressSearchByNameListsTheStandInsAddresses();
		// the stand-in's account is unpaid: the account check stays in force throughout
		assertFalse(SessionState.getInstance().isValidNow());
	}

	private void logInWithTheTypedNumber() throws InterruptedException {
		tap(160, 128); // "Continue", the second of the prompt's two buttons
		// the account check: with no SIM number the log-in asks for the number
		assertEquals(10001, waitWhile(31001));
		type("5512345678");
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
			decor.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_DPAD_CENTER));
		// the log-in (op 1) with that number, then the home form
		assertEquals(1001, waitWhile(10001));
		assertEquals("5512345678", AppContainer.getInstance().getSession().getString((byte) 1, (byte) 0));
	}

	/** The program's own place search screen, at a place of the city (lat, lon x 1e5). */
	private void openPlaceSearch() throws InterruptedException {
		RouteController rc = AppModuleFactory.getInstance().getModuleCallback();
		PoiSearchPage page = AppModuleFactory.getInstance().createAccountScreen();
		rc.push(page);
		Message at = AppContainer.getInstance().getMessageFactory().getDefault();
		at.setPriority((byte) 0);
		at.setSize(1943360);
		at.setQos(-9913760);
		page.requestPage(1, at, "", 0, rc);
		idle(40);
		assertEquals(20001, activity.getMenuOwner().getScreenId());
	}

	private void placeSearchListsTheStandInsPlaces() throws InterruptedException {
		openPlaceSearch();
		type("cafe");
		tap(100, 145); // the Search button: op 407
		assertEquals(30003, waitWhile(20001));
		List<String> rows = rows(decor);
		assertEquals(rows.toString(), 1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("Café De Tacuba") && rows.get(0).contains("28 Tacuba"));
		// the list's first row is the first result, and it is the selected one
		assertEquals(0, ((Toggleable) activity.getMenuOwner().getChild(0)).getCount());
	}

	private void categoryFromTheLogInsTreeNarrowsTheSearch() throws InterruptedException {
		openPlaceSearch();
		tap(100, 66); // the category row: the tree the log-in's reply gave opens below it
		tap(100, 140); // its 4th node, "Restaurant"
		tap(100, 145); // Search, with no text
		assertEquals(30003, waitWhile(20001));
		List<String> rows = rows(decor);
		assertEquals(rows.toString(), 2, rows.size());
		assertTrue(rows.toString(), rows.get(0).contains("Casa De Los Azulejos") && rows.get(1).contains("Café De Tacuba"));
	}

	private void addressSearchByNameListsTheStandInsAddresses() throws InterruptedException {
		RouteController rc = AppModuleFactory.getInstance().getModuleCallback();
		AddressSearchPanel panel = AppModuleFactory.getInstance().createGpsScreen();
		rc.push(panel);
		panel.onActionSelected(4, 13, rc); // search by name (form 1002)
		idle(40);
		assertEquals(1002, activity.getMenuOwner().getScreenId());
		type("Madero");
		tap(100, 73); // its Search button
		assertEquals(1006, waitWhile(1002));
		List<String> rows = rows(decor);
		assertEquals(rows.toString(), 3, rows.size());
		for (String r : rows) assertTrue(r, r.contains("Madero") || r.contains("Casa de los Azulejos"));
	}

	/** The texts of the list rows on screen. */
	private static List<String> rows(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof SubMenuView) {
			PopupBubble b = ((SubMenuView) v).bubble;
			if (PopupBubble.getTextLines(b) != null) out.add(PopupBubble.getTextLines(b).toString());
			else if (b.text != null && b.text.trim().length() > 0) out.add(b.text);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(rows(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** Typed text, as the virtual keyboard's key events. */
	private void type(String text) throws InterruptedException {
		for (KeyEvent ev : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray()))
			decor.dispatchKeyEvent(ev);
		idle(10);
	}

	private void tap(float x, float y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent tap = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
			tap.setSource(InputDevice.SOURCE_TOUCHSCREEN);
			decor.dispatchTouchEvent(tap);
			ShadowLooper.idleMainLooper();
		}
		idle(10);
	}

	private static void idle(int steps) throws InterruptedException {
		for (int i = 0; i < steps; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
	}

	/** The screen shown once the program (worker threads, server replies) has moved on from the given one. */
	private int waitWhile(int screen) throws InterruptedException {
		for (int i = 0; i < 240 && activity.getMenuOwner().getScreenId() == screen; i++) idle(1);
		idle(40);
		return activity.getMenuOwner().getScreenId();
	}
}
