package com.fenvovel.app.android.gpstelcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import com.fenvovel.app.android.Driver;

import stubs.Node;
import stubs.StandInServer;
import unnamed.*;

/**
 * Address entry, place details, favourites, contacts and a place's rating, behind the account
 * check (the stand-in's account is unpaid): each job opens the program's own screens through its
 * factories, with a parent that keeps what the screen reports, answered by the stand-in's city.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlacesTest {
	private Driver d;
	private RouteController rc;

	/** A screen's parent that keeps what the screen reports: [index, code, items]. */
	static class Parent extends ViewStack implements ShapeSink {
		final List<Object[]> heard = new ArrayList<>();
		boolean forward; // hands what it hears on to the flow (RouteController), as a caller does

		Parent(RouteController rc) {
			super(AppContainer.getInstance(), rc);
		}

		@Override
		public void showAlternatives(int index, int code, Vector items) {
			heard.add(new Object[] { index, code, items });
			if (forward) ((RouteController) parent).showAlternatives(index, code, items);
		}

		Vector last(int code) {
			assertTrue(heard.toString(), !heard.isEmpty() && (Integer) heard.get(heard.size() - 1)[1] == code);
			return (Vector) heard.get(heard.size() - 1)[2];
		}
	}

	/** Two contacts with a home address and a number each, as the phone's contacts provider gives them. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor c;
			if (uri.getPath().endsWith("phones")) { // their numbers
				c = new MatrixCursor(new String[] { "display_name", "data1" });
				c.addRow(new Object[] { "Ana Ruiz", "5551112222" });
				c.addRow(new Object[] { "Luis Gómez", "5553334444" });
			} else if (uri.getPath().contains("contacts")) {
				c = new MatrixCursor(new String[] { "_id", "display_name" });
				c.addRow(new Object[] { "1", "Ana Ruiz" });
				c.addRow(new Object[] { "2", "Luis Gómez" });
			} else {
				c = new MatrixCursor(new String[] { "data2", "data4", "data7", "data8", "data9", "data10" });
				c.addRow(new Object[] { "1", "1".equals(args[0]) ? "100 Tacuba" : "200 Bolívar", "Ciudad de México", "CDMX", "06000", "México" });
			}
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@After
	public void stop() {
		StandInServer.stop();
	}

	@Test
	public void placesBehindTheAccountCheck() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		d = new Driver();
		d.start(FenvoVel.class, null);
		d.logIn("5512345678");
		rc = AppModuleFactory.getInstance().getModuleCallback();
		addressTypedAsStreetAndCityIsFound();
		unknownAddressSaysSo();
		resultsMapPagesThroughTheResults();
		PlaceItem place = resultDetailsOpenAndDriveTo();
		recentAndReceivedPlacesShow();
		favouriteShowsOpensAndCalls(place);
		contactsAddressIsOffered();
		ratingAndEntriesShow(place);
	}

	/** The street-and-city form (1003) of the country's address template, submitted. */
	private Parent submitAddress(String street, String city) throws InterruptedException {
		Parent parent = new Parent(rc);
		AddressSearchPanel panel = AppModuleFactory.getInstance().createGpsScreen();
		rc.push(panel);
		panel.onActionWithParams(1, 1, parent, false, 0, 0, street, null, city, null, null);
		Driver.idle(40);
		assertEquals(1003, d.screen());
		d.dialogKey(KeyEvent.KEYCODE_BACK); // the form's hint
		d.tap(50, 296); // the form's button: op 13 with the typed place
		Driver.idle(80);
		return parent;
	}

	private void addressTypedAsStreetAndCityIsFound() throws InterruptedException {
		Parent parent = new Parent(rc);
		AddressSearchPanel panel = AppModuleFactory.getInstance().createGpsScreen();
		rc.push(panel);
		panel.onActionSelected(1, 1, parent);
		Driver.idle(40);
		assertEquals(1003, d.screen());
		d.dialogKey(KeyEvent.KEYCODE_BACK); // the form's hint
		d.type("100 Tacuba");
		d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.type("Ciudad de Mexico");
		d.tap(50, 296);
		Driver.idle(80);
		Message found = ((RecordInfo) parent.last(1).get(0)).getOwner();
		assertEquals("100 Tacuba", found.getMimeType());
		Node sent = null; // op 13 with the typed place: its street and its city
		synchronized (d.server.requests) {
			for (Node n : d.server.requests) if (n.l(0) == 13) sent = n.kid(0);
		}
		assertEquals("100 Tacuba|Ciudad de Mexico", sent.str(0) + "|" + sent.str(2));
	}

	private void unknownAddressSaysSo() throws InterruptedException {
		Parent parent = submitAddress("zzzz nowhere", "Ciudad de Mexico");
		assertTrue(parent.heard.toString(), parent.heard.isEmpty());
		ListingView said = (ListingView) ((MapPanel) d.activity.getMenuOwner()).content;
		assertTrue(said.getText(), said.getText().startsWith("No address matches"));
	}

	/** The place search as the route navigator opens it (route event 3 with a term), a result's details opened. */
	private Parent detailsOfTheFirstResult() throws InterruptedException {
		return detailsOfTheFirstResult("tacuba");
	}

	private Parent detailsOfTheFirstResult(String term) throws InterruptedException {
		Parent caller = new Parent(rc);
		caller.forward = true;
		RouteEventListener navigator = AppModuleFactory.getInstance().createDefaultTask();
		rc.push((AbstractScreenController) navigator);
		SavedPlace centre = new SavedPlace();
		centre.setSize(1943360);
		centre.setQos(-9913760);
		navigator.onRouteEvent(3, null, 1, caller, centre, term, null, 65535);
		assertEquals(30003, d.waitWhile(d.screen()));
		d.dialogKey(KeyEvent.KEYCODE_BACK); // the first page's hint, closed as on a device
		View row = d.find(d.rows().get(0));
		List<int[]> lines = Driver.lines(row); // name, distance, address, each whole in the row
		assertTrue(lines.size() == 3 && lines.get(2)[1] < row.getHeight() - 4);
		d.key(KeyEvent.KEYCODE_DPAD_CENTER); // the selected row: its details
		assertEquals(2, d.waitWhile(30003));
		return caller;
	}

	/**
	 * A result's details: the place, whose number opens the phone's dialer, and its four buttons on
	 * screen: Map opens the map at the place and Rate its rating, each back to the details;
	 * Directions shows the results on the map; Drive To opens the drive panel.
	 */
	private PlaceItem resultDetailsOpenAndDriveTo() throws InterruptedException {
		detailsOfTheFirstResult();
		List<String> texts = d.texts();
		assertTrue(texts.toString(), texts.contains("5555218455")); // the place, with its number
		assertTrue(texts.toString(), texts.containsAll(List.of("Drive To", "Map", "Rate", "Directions")));
		List<int[]> rate = Driver.lines(d.find("Rate")), directions = Driver.lines(d.find("Directions"));
		// Rate: its rating above its label, the label whole (as high as Directions')
		assertTrue(rate.size() == 2 && rate.get(1)[1] - rate.get(1)[0] == directions.get(0)[1] - directions.get(0)[0]);
		d.tap(160, 165); // the number: the phone's dialer
		Intent call = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:5555218455", call.getDataString());
		d.tap(240, 207); // Map: the map at the place
		assertEquals(30011, d.waitWhile(2));
		assertEquals(1943620, ((MapNavigationModule) RouteNavigator.getCurrent().peek()).getCenterX(), 5);
		d.tap(200, 448); // where the results map drew Next: no button on the map of a place, none takes the tap
		assertEquals(30011, d.screen());
		d.key(KeyEvent.KEYCODE_BACK);
		assertEquals(2, d.waitWhile(30011));
		d.tap(80, 250); // Rate: its rating (op 406)
		assertEquals(1008, d.waitWhile(2));
		assertTrue(d.rows().toString(), d.rows().containsAll(List.of("Your rating: none", "Up and down change the rating")));
		d.key(KeyEvent.KEYCODE_BACK); // back to the details
		assertEquals(2, d.waitWhile(1008));
		d.tap(240, 250); // Directions: the results on the map
		assertEquals(30011, d.waitWhile(2));
		d.dialogKey(KeyEvent.KEYCODE_BACK); // its hint
		Parent caller = detailsOfTheFirstResult();
		d.tap(80, 207); // Drive To: the drive panel with the place
		Driver.idle(40);
		PlaceItem place = ((RecordInfo) caller.last(2).get(0)).getSettings();
		assertEquals("Café De Tacuba", place.getName());
		assertTrue(rc.peek() instanceof TownInfoScreen);
		return place;
	}

	/**
	 * Directions with two results: once its hint is closed, the results map draws Next (a dark
	 * button on the light map), which moves to the second result, where Prev takes its place and
	 * moves back.
	 */
	private void resultsMapPagesThroughTheResults() throws InterruptedException {
		detailsOfTheFirstResult("museum"); // Museo del Estanquillo, then Palacio de Bellas Artes
		d.tap(240, 302); // Directions
		assertEquals(30011, d.waitWhile(2));
		d.dialogKey(KeyEvent.KEYCODE_BACK); // its hint
		assertTrue(dark(d.pixel(200, 436)) && !dark(d.pixel(120, 436))); // Next, no Prev
		d.tap(200, 448);
		assertEquals(1943520, AppContainer.getInstance().getMapView().getState().getFrame()); // the second result
		assertTrue(dark(d.pixel(120, 436)) && !dark(d.pixel(200, 436))); // Prev, no Next
		d.tap(120, 448);
		assertEquals(1943360, AppContainer.getInstance().getMapView().getState().getFrame()); // the first again
		assertTrue(dark(d.pixel(200, 436))); // Next again, left on screen for the map of a place to come
		d.key(KeyEvent.KEYCODE_BACK);
	}

	private static boolean dark(int colour) {
		return android.graphics.Color.red(colour) < 128;
	}

	/**
	 * The log-in's place lists, each from its own section of the stand-in's reply: the line's recent
	 * place (section 52) is a row of the folders page and goes to the caller like a favourite; the
	 * place shared to the line (section 27) is offered in the address entry, as the recent one.
	 */
	private void recentAndReceivedPlacesShow() throws InterruptedException {
		Parent parent = new Parent(rc);
		FolderScreen folders = AppModuleFactory.getInstance().createVoiceScreen();
		rc.push((AbstractScreenController) folders);
		folders.start(0, 1, parent);
		assertEquals(20004, d.waitWhile(d.screen()));
		assertTrue(d.texts().toString(), d.texts().contains("[[<bold>Catedral Metropolitana</bold>], [1 Monte De Piedad,Ciudad De México, CDMX 06000]]"));
		d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.key(KeyEvent.KEYCODE_DPAD_CENTER); // Drive To the recent place
		assertEquals("Catedral Metropolitana", ((RecordInfo) parent.last(2).get(0)).getName());
		AddressSearchPanel entry = AppModuleFactory.getInstance().createGpsScreen();
		rc.push(entry);
		entry.onActionSelected(1, 1, new Parent(rc));
		Driver.idle(40);
		d.dialogKey(KeyEvent.KEYCODE_BACK); // the form's hint
		d.type("212");
		// the street field's completions: the account's places, its own (the recent) then others' (the
		// received); the typed number is drawn completed to the received place's street
		assertEquals(List.of("1 Monte De Piedad", "212 Francisco I. Madero"), ((EditTextField) entry.view.line1Field).suggestions);
	}

	private void favouriteShowsOpensAndCalls(PlaceItem place) throws InterruptedException {
		RecordInfo favourite = AppContainer.getInstance().getFolderFactory().createFolder();
		favourite.setSettings(place);
		favourite.setIndex(0);
		AppContainer.getInstance().getStatusBar().addEntry(favourite);
		Parent parent = new Parent(rc);
		FolderScreen folders = AppModuleFactory.getInstance().createVoiceScreen();
		rc.push((AbstractScreenController) folders);
		folders.start(0, 1, parent);
		assertEquals(20004, d.waitWhile(d.screen()));
		d.key(KeyEvent.KEYCODE_DPAD_DOWN); // the first row: the favourites by name
		d.key(KeyEvent.KEYCODE_DPAD_CENTER); // Drive To the favourite
		assertEquals("Café De Tacuba", ((RecordInfo) parent.last(2).get(0)).getName());
		RoboMenu menu = new RoboMenu(d.activity);
		d.activity.onPrepareOptionsMenu(menu);
		assertEquals("Call 555-521-8455", menu.findItem(19).getTitle().toString());
		d.activity.onOptionsItemSelected(menu.findItem(19)); // its call
		Intent dial = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5555218455", dial.getDataString());
	}

	private void contactsAddressIsOffered() throws InterruptedException {
		Parent parent = new Parent(rc);
		ContactListController contacts = AppModuleFactory.getInstance().createSyncService();
		rc.push(contacts);
		contacts.notifyAt(5, 6, parent);
		Driver.idle(80);
		d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		Config2 ana = (Config2) parent.last(3).get(0);
		assertEquals("Ana Ruiz", ana.getName());
		// its home address is the contact's, and the address entry finds it (the code hands it on nowhere)
		Parent entry = submitAddress(ana.getEmail(), ana.getHomePhone());
		assertEquals("100 Tacuba", ((RecordInfo) entry.last(1).get(0)).getOwner().getMimeType());
	}

	private void ratingAndEntriesShow(PlaceItem place) throws InterruptedException {
		Parent parent = new Parent(rc);
		ItemSelectorScreen rating = AppModuleFactory.getInstance().createUpdateService();
		rc.push(rating);
		rating.onEvent(1, place, 7, false, parent); // op 406
		assertEquals(1008, d.waitWhile(d.screen()));
		for (int i = 0; i < 5; i++) d.key(KeyEvent.KEYCODE_DPAD_UP); // the first only gives the focus, the window in touch mode since a tap
		assertEquals(4, rating.level);
		assertTrue(d.rows().toString(), d.rows().contains("Your rating: 4")); // its title follows
		d.tap(100, 315); // its menu's Select: op 410
		Driver.idle(60);
		parent.last(1);
		assertEquals(40, place.getHandler().getAmount());
		d.dialogKey(KeyEvent.KEYCODE_BACK); // its message
		rating.onEvent(2, place, 7, false, parent); // op 408
		assertEquals(30006, d.waitWhile(1008));
		List<String> rows = d.rows();
		assertTrue(rows.toString(), rows.size() >= 3 && rows.get(0).startsWith("Ana: "));
		View entry = d.find(rows.get(1));
		List<int[]> lines = Driver.lines(entry); // its stars, then its text from the left, whole (short of its edge)
		assertTrue(lines.size() == 2 && lines.get(1)[2] < 10 && lines.get(1)[1] < entry.getHeight() - 4);
		// its stars one by one (four full, one empty): five shapes apart across their middle, the last in another colour
		android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(entry.getWidth(), entry.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		entry.draw(new android.graphics.Canvas(shot));
		List<Integer> stars = new ArrayList<>();
		for (int x = 1; x < 100; x++) if (shot.getPixel(x - 1, 8) == shot.getPixel(0, 8) && shot.getPixel(x, 8) != shot.getPixel(0, 8)) stars.add(shot.getPixel(x + 5, 8));
		assertTrue(stars.toString(), stars.size() == 5 && !stars.get(0).equals(stars.get(4)));
		d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.key(KeyEvent.KEYCODE_DPAD_CENTER); // the first entry (op 409)
		assertEquals(1010, d.waitWhile(30006));
		assertTrue(d.texts().toString(), d.texts().contains("2024-03-02 Ana"));
	}
}
