package com.fenvovel.app.android.gpstelcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import com.fenvovel.app.android.Driver;

import stubs.StandInServer;
import unnamed.AppContainer;
import unnamed.AppModuleFactory;
import unnamed.CacheManager;
import unnamed.ClickableImageView;
import unnamed.Message;
import unnamed.PoiSearchPage;
import unnamed.RouteController;

/**
 * The hidden server menu behind the exit prompt (jobs: change the server, log out) and the exit
 * itself, which flushes the usage log and ends the process, from the home form after the log-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HiddenMenuTest {
	private Driver d;

	@After
	public void stop() {
		StandInServer.stop();
	}

	@Test
	public void hiddenMenuThenExit() throws Exception {
		d = new Driver();
		d.start(FenvoVel.class, null);
		d.logIn("5512345678");
		homeMenuNamesItsEntries();
		plainHostIsChosen();
		changeUrlPointsTheNextRequestAtTheTypedServer();
		logoutEmptiesTheAccount();
		clearRmsEmptiesTheStores();
		exitFlushesTheUsageLogAndEnds();
	}

	/** The home form's options menu: Exit (101) and the menu list (987654323), by their texts. */
	private void homeMenuNamesItsEntries() throws InterruptedException {
		d.key(KeyEvent.KEYCODE_MENU);
		Menu options = Shadows.shadowOf((Activity) d.activity).getOptionsMenu();
		assertEquals("Close", options.findItem(101).getTitle().toString());
		assertEquals("Menu", options.findItem(987654323).getTitle().toString());
		d.activity.closeOptionsMenu();
		Driver.idle(10);
		// its rows (Drive To, Search, Maps, Share) read on their images, the focused one too
		android.view.ViewGroup rows = (android.view.ViewGroup) d.decor.findFocus().getParent();
		for (int i = 0; i < rows.getChildCount(); i++) assertTrue(Driver.contrast(rows.getChildAt(i)) >= 4.5);
	}

	/** Exit (menu 101) asks first; MENU five times on that prompt opens the hub. */
	private void openHub() throws InterruptedException {
		if (d.screen() != 1001) assertTrue(d.menu(987654322)); // back to the home form
		assertTrue(d.menu(101));
		for (int i = 0; i < 5; i++) d.key(KeyEvent.KEYCODE_MENU);
		assertEquals(5, d.screen());
		assertEquals(Arrays.asList("Change URL", "Change GPS", "Logout", "Clear RMS"), d.rows());
		for (String row : d.rows()) assertTrue(row, Driver.contrast(d.find(row)) >= 4.5);
	}

	/** A custom server typed as a bare host, without ports, is chosen on the main port it had. */
	private void plainHostIsChosen() throws InterruptedException {
		openHub();
		d.tap(100, 10); // Change URL
		for (int i = 0; i < 40; i++) d.key(KeyEvent.KEYCODE_DEL);
		d.type("127.0.0.1");
		d.tap(250, 268); // CUSTOM SERVER
		assertEquals(1001, d.screen());
		assertEquals("127.0.0.1", new String(CacheManager.shared.getView(7).get(37)));
	}

	private void changeUrlPointsTheNextRequestAtTheTypedServer() throws InterruptedException {
		openHub();
		d.tap(100, 10); // Change URL: the server list, its address field first
		assertEquals(1, d.screen());
		assertTrue(Driver.contrast(d.decor.findFocus()) >= 4.5); // the address, all of it selected, reads on its highlight
		for (int i = 0; i < 40; i++) d.key(KeyEvent.KEYCODE_DEL);
		// the stand-in again, with its fallback port as the first one
		String url = "127.0.0.1:" + d.server.port(1) + ":" + d.server.port(0) + ":" + d.server.httpPort();
		d.type(url);
		d.tap(250, 268); // the list's last server, CUSTOM SERVER (rows one text line high)
		assertEquals(1001, d.screen()); // the hub's forms are gone, the home form shows again
		assertEquals(url, new String(CacheManager.shared.getView(7).get(37)));
		assertEquals("14", new String(CacheManager.shared.getView(0).get(10009)));
		// the next request (a place search, behind the account check) goes to the typed port
		RouteController rc = AppModuleFactory.getInstance().getModuleCallback();
		PoiSearchPage page = AppModuleFactory.getInstance().createAccountScreen();
		rc.push(page);
		Message at = AppContainer.getInstance().getMessageFactory().getDefault();
		at.setPriority((byte) 0);
		at.setSize(1943360);
		at.setQos(-9913760);
		page.requestPage(1, at, "", 0, rc);
		Driver.idle(40);
		d.type("cafe");
		d.tap(100, 145);
		assertEquals(30003, d.waitWhile(20001));
		assertEquals(d.server.port(1) + " 407", d.server.received.get(d.server.received.size() - 1));
		d.dialogKey(KeyEvent.KEYCODE_DPAD_CENTER); // the first page's hint, closed
		d.key(KeyEvent.KEYCODE_MENU); // the results' menu goes back to the map (987654322, text 11)
		assertEquals("Map", Shadows.shadowOf((Activity) d.activity).getOptionsMenu().findItem(987654322).getTitle().toString());
		d.activity.closeOptionsMenu();
	}

	private void logoutEmptiesTheAccount() throws InterruptedException {
		assertTrue(AppContainer.getInstance().getSession().getString((byte) 3, (byte) 4).length() > 0);
		openHub();
		d.tap(100, 56); // Logout
		assertEquals(3, d.screen());
		assertEquals(Arrays.asList("Log out of this account?", "OK", "Back"), d.texts());
		d.tap(50, 36); // its OK button
		assertEquals(1001, d.screen());
		assertEquals("", AppContainer.getInstance().getSession().getString((byte) 3, (byte) 4));
		assertEquals("", AppContainer.getInstance().getSession().getString((byte) 3, (byte) 5));
	}

	private void clearRmsEmptiesTheStores() throws InterruptedException {
		openHub();
		d.tap(100, 79); // Clear RMS, then its OK
		assertEquals(4, d.screen());
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(1001, d.screen());
		assertEquals(null, CacheManager.shared.getView(7).get(37));
	}

	private void exitFlushesTheUsageLogAndEnds() throws Exception {
		assertTrue(d.menu(101));
		// the prompt shows its question and both buttons whole; the arrows move between them
		View prompt = d.focusedWindow();
		assertEquals(Arrays.asList("Exit the application? The usage log is saved first.", "Yes", "No"), Driver.texts(prompt));
		assertEquals("Yes", focusedButton());
		Rect shown = new Rect();
		assertTrue(prompt.findFocus().getGlobalVisibleRect(shown));
		assertEquals(prompt.findFocus().getHeight(), shown.height());
		d.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("No", focusedButton());
		assertTrue(prompt.findFocus().getGlobalVisibleRect(shown));
		assertEquals(prompt.findFocus().getHeight(), shown.height());
		for (String button : new String[] { "Yes", "No" }) assertTrue(button, Driver.contrast(d.find(button)) >= 4.5);
		d.key(KeyEvent.KEYCODE_DPAD_LEFT);
		d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("No", focusedButton());
		d.key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("Yes", focusedButton());
		final int[] status = { -1 };
		// System.exit would end the test's JVM: it is turned into an exception the program's
		// worker drops, after noting the status
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			d.key(KeyEvent.KEYCODE_DPAD_CENTER); // "Yes"
			for (int i = 0; i < 100 && status[0] < 0; i++) Driver.idle(2);
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, status[0]);
		assertTrue(d.activity.isFinishing());
		assertArrayEquals(new int[] { 3, 2, 2 }, lastLoggedEvent());
	}

	private String focusedButton() {
		return ((ClickableImageView) d.focusedWindow().findFocus()).model.text;
	}

	/** Layer, element and priority of the last event in the usage log's record (store 18). */
	private static int[] lastLoggedEvent() throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(CacheManager.shared.getView(18).get(0)));
		in.readUTF();
		int[] last = null;
		for (int i = in.readInt(); i > 0; i--) {
			last = new int[] { in.readInt(), in.readInt(), in.readInt() };
			in.readInt();
			in.readLong();
			for (int n = in.readInt(); n > 0; n--) in.readUTF();
		}
		return last;
	}
}
