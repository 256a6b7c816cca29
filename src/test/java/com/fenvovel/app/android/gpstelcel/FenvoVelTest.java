package com.fenvovel.app.android.gpstelcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.fenvovel.app.android.Driver;

import stubs.StandInServer;
import unnamed.AddressSearchPanel;
import unnamed.AppContainer;
import unnamed.AppModuleFactory;
import unnamed.MapPanel;
import unnamed.Message;
import unnamed.PoiSearchPage;
import unnamed.RouteController;
import unnamed.SessionState;
import unnamed.SoftKeyBar;
import unnamed.Toggleable;

/**
 * The launcher and what follows it, against the server's stand-in (jobs: launch, log-in, place
 * search, address search). The account check stands in front of every search (the stand-in's
 * account is unpaid), so the searches begin behind it, opened through the program's own factories.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FenvoVelTest {
	private Driver d;

	@After
	public void stop() {
		StandInServer.stop();
	}

	@Test
	public void startLogInAndSearches() throws Exception {
		d = new Driver();
		d.start(FenvoVel.class, null);
		titleBarDrawsItsIconInside();
		// no session yet: the carrier module asks about location settings first, then the
		// account check asks for the number (there is no SIM number) and logs in with it
		d.logIn("5512345678");
		placeSearchListsTheStandInsPlaces();
		categoryFromTheLogInsTreeNarrowsTheSearch();
		addressSearchByNameListsTheStandInsAddresses();
		// the stand-in's account is unpaid: the account check stays in force throughout
		assertFalse(SessionState.getInstance().isValidNow());
	}

	/**
	 * The location prompt's bar (a MapPanel's own SoftKeyBar, 320 wide) draws its icon (image 570,
	 * teal, 24 wide) at its right end, after the text, not past the bar's edge.
	 */
	private void titleBarDrawsItsIconInside() throws InterruptedException {
		assertEquals(31001, d.waitWhile(17));
		android.view.View bar = ((SoftKeyBar) ((MapPanel) d.activity.getMenuOwner()).child.getChild(0)).getView();
		bar.measure(android.view.View.MeasureSpec.makeMeasureSpec(320, android.view.View.MeasureSpec.EXACTLY), 0);
		bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
		assertEquals("[296, 319]", iconColumns(bar));
	}

	/** The first and last column of the bar where the icon shows. */
	private static String iconColumns(android.view.View bar) {
		Bitmap shot = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
		bar.draw(new android.graphics.Canvas(shot));
		int first = -1, last = -1;
		for (int x = 0; x < shot.getWidth(); x++)
			for (int y = 0; y < shot.getHeight(); y++)
				if (shot.getPixel(x, y) == 0xFF00897B) {
					if (first < 0) first = x;
					last = x;
				}
		return "[" + first + ", " + last + "]";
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
		Driver.idle(40);
		assertEquals(20001, d.screen());
	}

	private void placeSearchListsTheStandInsPlaces() throws InterruptedException {
		openPlaceSearch();
		d.type("cafe");
		d.tap(100, 145); // the Search button: op 407
		assertEquals(30003, d.waitWhile(20001));
		List<String> rows = d.rows();
		assertEquals(rows.toString(), 1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("Café De Tacuba") && rows.get(0).contains("28 Tacuba"));
		// the first page's hint (text 6050) shows over the list, and its OK takes it away; the
		// list's first row is the first result, and it is the selected one
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint != null && hint.isShowing());
		d.key(KeyEvent.KEYCODE_DPAD_CENTER); // to the shown dialog, as on a device
		assertFalse(hint.isShowing());
		assertEquals(0, ((Toggleable) d.activity.getMenuOwner().getChild(0)).getCount());
	}

	private void categoryFromTheLogInsTreeNarrowsTheSearch() throws InterruptedException {
		openPlaceSearch();
		d.tap(100, 66); // the category row: the tree the log-in's reply gave opens below it
		d.tap(100, 154); // its 4th node, "Restaurant"
		d.tap(100, 145); // Search, with no text
		assertEquals(30003, d.waitWhile(20001));
		List<String> rows = d.rows();
		assertEquals(rows.toString(), 2, rows.size());
		assertTrue(rows.toString(), rows.get(0).contains("Casa De Los Azulejos") && rows.get(1).contains("Café De Tacuba"));
	}

	private void addressSearchByNameListsTheStandInsAddresses() throws InterruptedException {
		RouteController rc = AppModuleFactory.getInstance().getModuleCallback();
		AddressSearchPanel panel = AppModuleFactory.getInstance().createGpsScreen();
		rc.push(panel);
		panel.onActionSelected(4, 13, rc); // search by name (form 1002)
		Driver.idle(40);
		assertEquals(1002, d.screen());
		d.type("Madero");
		d.tap(100, 73); // its Search button
		assertEquals(1006, d.waitWhile(1002));
		List<String> rows = d.rows();
		assertEquals(rows.toString(), 3, rows.size());
		for (String r : rows) assertTrue(r, r.contains("Madero") || r.contains("Casa de los Azulejos"));
	}
}
