package com.fenvovel.app.android.gpstelcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.fenvovel.app.android.Driver;

import stubs.StandInServer;
import unnamed.ActionTask;
import unnamed.AppContainer;
import unnamed.CacheManager;
import unnamed.AppModuleFactory;
import unnamed.DataStream;
import unnamed.GameEngine;
import unnamed.GameState;
import unnamed.MapNavigationModule;
import unnamed.Message;
import unnamed.NaviInfoPanel;
import unnamed.GameStateGroup;
import unnamed.RecordInfo;
import unnamed.ResourceCache;
import unnamed.RouteController;
import unnamed.SavedPlace;
import unnamed.ThreePartRow;
import unnamed.UiFactory;
import unnamed.ZoomTables;

/**
 * Drive To, turn-by-turn guidance and the map, behind the account check (the stand-in's account
 * is unpaid), opened through the program's own factories with fixes from the location manager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DriveToTest {
	private Driver d;
	private LocationManager lm;

	@After
	public void stop() {
		StandInServer.stop();
	}

	@Test
	public void driveToGuidanceAndMap() throws Exception {
		d = new Driver();
		lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		d.start(FenvoVel.class, null);
		d.logIn("5512345678");
		// the voice clips of the session's language, loaded at the start (into the clips' store)
		assertTrue(CacheManager.shared.getView(2).get(665).length > 6);
		fixes(1943520, -9914120, 3); // Bellas Artes
		routesGiveSummaryAndTurnListOrNoRoute();
		mapShowsTheStreetsPansAndZooms();
		mapOpenedWideShowsStreets();
		voiceSwitchedOnInTheSettings();
		guidanceFollowsTheRouteToArrival();
	}

	/** GPS fixes at a point (lat, lon x 1e5), as the location manager hands them on. */
	private void fixes(int lat, int lon, int n) throws InterruptedException {
		fixes(lat, lon, n, 0);
	}

	private void fixes(int lat, int lon, int n, float bearing) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(lat / 1e5);
			l.setLongitude(lon / 1e5);
			l.setAccuracy(5);
			l.setSpeed(bearing == 0 ? 0 : 8);
			l.setBearing(bearing);
			l.setTime(System.currentTimeMillis());
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			Shadows.shadowOf(lm).simulateLocation(l);
			Driver.idle(4);
		}
	}

	/** A place record as the address search gives it: [28, lat, lon, flags]; name, address, city. */
	private static Message place(String name, String address, int lat, int lon) {
		DataStream r = AppContainer.getInstance().getStreamFactory().create();
		for (long v : new long[] { 28, lat, lon, 0, 0, 0, 0, 0 }) r.putLong(v);
		for (String s : new String[] { name, address, "Ciudad de México", "CDMX", "0", "06000", "", "MX" }) r.putString(s);
		return SavedPlace.read(r);
	}

	/** The drive panel (18) from one place to another; its button (under the rows) asks for the route. */
	private void getRoute(Message from, Message to, boolean keys) throws InterruptedException {
		RouteController rc = AppModuleFactory.getInstance().getModuleCallback();
		Vector<Object> v = new Vector<>();
		v.add(to);
		v.add(from);
		rc.showAlternatives(17, 2, v); // the directions request: both ends
		Driver.idle(20);
		assertEquals(18, d.screen());
		assertTrue(d.texts().toString(), d.texts().contains("[[<bold>Mode:</bold>], [By Car]]")); // setting 0's mode, one value
		assertEquals(drawn().toString(), 2, java.util.Collections.frequency(drawn(), "Ciudad de México, CDMX")); // each end's last line, in its row
		ask(keys);
		d.waitWhile(18);
	}

	/** The drive panel's button: the centre key on it (from the first row, three rows down), or a tap. */
	private void ask(boolean keys) throws InterruptedException {
		if (!keys) {
			d.tap(100, 185); // below the three rows, each as high as its lines
			return;
		}
		for (int i = 0; i < 3; i++) d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/** The turn list's rows (distance, then street) of the route shown, opened from its menu. */
	private List<String> turnList() throws InterruptedException {
		org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(d.activity);
		d.activity.onPrepareOptionsMenu(menu);
		assertEquals("Turn List", menu.findItem(20013).getSubMenu().findItem(3).getTitle().toString()); // text 13, under Route Options
		// the menu's route list, as MenuKeyHandler hands a picked entry to the screen's listener
		d.activity.getMenuOwner().getListener().handleEvent(UiFactory.getInstance().createEvent(1, 3, 0, d.activity.getMenuOwner()));
		assertEquals(30002, d.waitWhile(1));
		List<String> rows = new ArrayList<>();
		rows((GameState) d.activity.getMenuOwner(), rows);
		return rows;
	}

	private static void rows(GameState g, List<String> out) {
		if (g instanceof ThreePartRow && ((ThreePartRow) g).leftText != null)
			out.add(((ThreePartRow) g).leftText + " " + ((ThreePartRow) g).rightText);
		if (g instanceof GameStateGroup)
			for (int i = 0; i < ((GameStateGroup) g).getChildCount2(); i++) rows(((GameStateGroup) g).getChild(i), out);
	}

	/** The texts of a window's views (the message dialog's). */
	private static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/** The window's views of a type, in order. */
	private static List<View> views(View v, Class<?> type) {
		List<View> out = new ArrayList<>();
		if (type.isInstance(v)) out.add(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), type));
		return out;
	}

	/** A view's top and bottom in the window. */
	private static int[] span(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return new int[] { at[1], at[1] + v.getHeight() };
	}

	private void routesGiveSummaryAndTurnListOrNoRoute() throws InterruptedException {
		getRoute(place("Torre Latinoamericana", "2 Eje Central Lázaro Cárdenas", 1943380, -9914150),
				place("Catedral Metropolitana", "1 Monte de Piedad", 1943460, -9913320), true);
		// op 34 answered with the route (68): its first step on the map, the step's distance and the time
		assertEquals(1, d.screen());
		assertTrue(d.rows().toString(), d.rows().toString().matches("\\[\\D* 77 m, \\D* 2mins\\]"));
		// both rows whole at the top, the route panel across the screen under them, the map under it, on screen
		List<View> rows = views(d.decor, unnamed.SubMenuView.class);
		unnamed.DisplayView route = (unnamed.DisplayView) views(d.decor, unnamed.DisplayView.class).get(0);
		int[] second = span(rows.get(1)), panel = span(route), map = span(views(d.decor, unnamed.GameView.class).get(0));
		assertTrue(span(rows.get(0))[0] >= 0 && second[1] > second[0] && second[1] <= panel[0] && panel[1] <= map[0] && map[1] <= d.decor.getHeight());
		// the panel shows its distance and title within its bounds (on the first step no turn text)
		assertTrue(drawn().toString(), route.getWidth() == d.decor.getWidth() && drawn().containsAll(java.util.Arrays.asList(route.state.description, route.state.hint)));
		assertTrue(drawn().toString(), drawn().contains("1/4")); // its counter (text 1025): the first of its slots (three pages, the arrival)
		// the hint over the summary names the menu key (text 5043 with its one value)
		List<String> hint = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
		assertTrue(hint.toString(), hint.get(0).contains(AppContainer.getInstance().getUi().getMenuKeyLabel()) && !hint.get(0).contains("$"));
		d.dialogKey(KeyEvent.KEYCODE_BACK); // the hint gone, the next key (6): the second step, its counter and turn text
		d.key(KeyEvent.KEYCODE_6);
		assertTrue(drawn().toString(), drawn().containsAll(java.util.Arrays.asList("2/4", route.state.label)));
		List<String> turns = turnList();
		assertEquals(turns.toString(), 3, turns.size());
		assertTrue(turns.toString(), turns.get(0).equals("77 m Eje Central Lázaro Cárdenas") && turns.get(1).equals("800 m 5 de Mayo")
				&& turns.get(2).contains("Catedral Metropolitana"));
		assertTrue(drawn().toString(), drawn().containsAll(java.util.Arrays.asList("77 m", "800 m", "5 de Mayo"))); // each leg's, whole
		assertTrue(drawn().toString(), drawn().containsAll(java.util.Arrays.asList("Step", "Name", "Distance"))); // its header, whole

		Message bellasArtes = place("Palacio de Bellas Artes", "1 Eje Central Lázaro Cárdenas", 1943520, -9914120);
		getRoute(bellasArtes, place("Gran Hotel Ciudad de México", "382 16 de Septiembre", 1943250, -9913390), false);
		assertTrue(d.rows().toString(), d.rows().toString().matches("\\[\\D*200 m, \\D* 3mins\\]"));
		turns = turnList();
		assertTrue(turns.toString(), turns.get(1).equals("800 m 16 de Septiembre") && turns.get(2).contains("Gran Hotel"));

		// outside the stand-in's city: op 34 refused, the program's no-route message over the panel
		getRoute(bellasArtes, place("Bosque de Chapultepec", "Paseo de la Reforma", 1942040, -9918210), false);
		assertEquals(18, d.screen());
		Dialog message = ShadowDialog.getLatestDialog();
		assertTrue(message.isShowing());
		assertTrue(texts(message.getWindow().getDecorView(), new ArrayList<>()).contains(AppContainer.getInstance().getStrings().getString(42)));
		message.dismiss();
	}

	/** The map's pixels in the street colour (white). */
	private static int streetPixels() {
		Bitmap b = (Bitmap) ((GameEngine) AppContainer.getInstance().getMapView()).getScreenSize().getBitmap();
		int n = 0;
		for (int y = 0; y < b.getHeight(); y += 2)
			for (int x = 0; x < b.getWidth(); x++)
				if (b.getPixel(x, y) == 0xFFFFFFFF) n++;
		return n;
	}

	/** Draws the window while the map isn't there yet (its renderer waits for a paint of each frame). */
	private void drawWhile(java.util.function.BooleanSupplier notYet) throws InterruptedException {
		android.graphics.Canvas c = new android.graphics.Canvas(Bitmap.createBitmap(d.decor.getWidth(), d.decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 150 && notYet.getAsBoolean(); i++) {
			d.decor.draw(c);
			Driver.idle(1);
		}
	}

	private void mapShowsTheStreetsPansAndZooms() throws InterruptedException {
		RouteController rc = AppModuleFactory.getInstance().getModuleCallback();
		rc.switchToMap(false);
		Driver.idle(20);
		// the home menu's task for the map at a place (route event 6), as ActionDispatcher queues it
		RecordInfo at = AppContainer.getInstance().getRecords().createRecord();
		at.setOwner(place("Palacio de Bellas Artes", "1 Eje Central Lázaro Cárdenas", 1943520, -9914120));
		Vector<Object> args = new Vector<>();
		args.add(at);
		ResourceCache.getEntry(9).append(new ActionTask(2, args, null, false));
		assertEquals(30011, d.waitWhile(1001));
		MapNavigationModule map = (MapNavigationModule) ((unnamed.ViewStack) rc.peek()).peek();
		// op 198 answered with the tiles: Tacuba, 5 de Mayo and Eje Central drawn around the place
		drawWhile(() -> Math.abs(map.getCenterX() - 1943520) > 5 || streetPixels() < 500); // at the place, drawn
		int streets = streetPixels();
		assertTrue("street pixels " + streets, streets >= 500);
		// the right arrow moves the view east, and the streets with it
		int east = map.getCenterY();
		d.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(map.getCenterY() > east);
		drawWhile(() -> streetPixels() == streets);
		assertTrue(streetPixels() != streets);
		int zoom = map.getCurrentZoom();
		d.key(KeyEvent.KEYCODE_1); // one level in
		drawWhile(() -> map.getCurrentZoom() == zoom);
		assertTrue(map.getCurrentZoom() < zoom);
		Driver.idle(12); // zoom keys closer together than Settings.zoomRepeatDelay count once
		d.key(KeyEvent.KEYCODE_3); // and out again
		drawWhile(() -> map.getCurrentZoom() != zoom);
		assertEquals(zoom, map.getCurrentZoom());
		// a first fix that is not type 1 drops the route marker and keeps the other layer (an alert)
		AppContainer app = AppContainer.getInstance();
		unnamed.Reporter alert = new unnamed.ValueSlot();
		app.getMapView().getState().setLayers(new unnamed.Reporter[] { alert, app.getMarkerFactory().createMarker(-1) });
		unnamed.PlaybackState fix = app.getNetwork().getConfig();
		fix.copyFrom(app.getLocationSource().getLastLocation());
		fix.setFixType((byte) 0);
		map.dispatch(new unnamed.PlaybackState[] { fix }, 1, (byte) 0);
		assertTrue(java.util.Arrays.equals(new Object[] { alert }, app.getMapView().getState().getLayers()));
		rc.switchToMap(false);
		Driver.idle(20);
	}

	/** The map's pixels other than its background (the colour of its bottom left corner). */
	private static int roadPixels() {
		Bitmap b = (Bitmap) ((GameEngine) AppContainer.getInstance().getMapView()).getScreenSize().getBitmap();
		int background = b.getPixel(0, b.getHeight() - 1), n = 0;
		for (int y = 0; y < b.getHeight(); y += 2)
			for (int x = 0; x < b.getWidth(); x++)
				if (b.getPixel(x, y) != background) n++;
		return n;
	}

	/**
	 * The map at a place opened as the deep link and the address plug-in open it (route event 6 with
	 * its flag): at the first level, and each level out from there but the widest (which draws no road
	 * class, the map's own styles) draws the streets of the stand-in's tiles.
	 */
	private void mapOpenedWideShowsStreets() throws InterruptedException {
		RouteController rc = AppModuleFactory.getInstance().getModuleCallback();
		RecordInfo at = AppContainer.getInstance().getRecords().createRecord();
		at.setOwner(place("Palacio de Bellas Artes", "1 Eje Central Lázaro Cárdenas", 1943520, -9914120));
		Vector<Object> args = new Vector<>();
		args.add(at);
		args.add(Boolean.TRUE);
		ResourceCache.getEntry(9).append(new ActionTask(2, args, null, false));
		assertEquals(30011, d.waitWhile(1001));
		MapNavigationModule map = (MapNavigationModule) ((unnamed.ViewStack) rc.peek()).peek();
		assertEquals(ZoomTables.levels[1][0], map.getCurrentZoom());
		while (map.getCurrentZoom() < ZoomTables.levels[ZoomTables.levels.length - 1][0]) {
			int zoom = map.getCurrentZoom();
			drawWhile(() -> roadPixels() == 0);
			assertTrue("no streets at zoom " + zoom, roadPixels() > 0);
			d.key(KeyEvent.KEYCODE_3); // one level out
			drawWhile(() -> map.getCurrentZoom() == zoom);
			Driver.idle(12); // zoom keys closer together than Settings.zoomRepeatDelay count once
		}
		rc.switchToMap(false);
		Driver.idle(20);
	}

	/**
	 * The voice prompts switched on as a user does it: the settings groups' page (nothing in the
	 * code opens it: opened as ItemActionListener.notifyItem would), the group Route, its Voice
	 * setting (3) set On through its choices, then Done.
	 */
	private void voiceSwitchedOnInTheSettings() throws InterruptedException {
		RouteController rc = AppModuleFactory.getInstance().getModuleCallback();
		unnamed.ItemActionListener settings = AppModuleFactory.getInstance().createPoiService();
		rc.push((unnamed.AbstractScreenController) settings);
		settings.notifyItem(4, rc);
		Driver.idle(40);
		d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.key(KeyEvent.KEYCODE_DPAD_CENTER); // the group Route
		d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.key(KeyEvent.KEYCODE_SPACE); // Voice's choices
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
		Driver.idle(10);
		assertEquals(java.util.Arrays.asList("Fastest", "On"), d.texts());
		assertTrue(d.menu(-2)); // Done
		d.dialogKey(KeyEvent.KEYCODE_BACK); // its "Settings changed"
		assertEquals(1, AppContainer.getInstance().getIconSet().getIndexById((short) 3));
	}

	/** The texts the window draws (the guidance panel paints its own), those that start on screen, their line within its clip. */
	private List<String> drawn() {
		List<String> out = new ArrayList<>();
		d.decor.draw(new android.graphics.Canvas(Bitmap.createBitmap(d.decor.getWidth(), d.decor.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, android.graphics.Paint paint) {
				float[] at = { x, y };
				getMatrix().mapPoints(at);
				if (y - 1 >= getClipBounds().top && y - 1 < getClipBounds().bottom && at[0] < d.decor.getWidth() && at[1] > 0 && at[1] < d.decor.getHeight()) out.add(text);
				super.drawText(text, x, y, paint);
			}
		});
		return out;
	}

	/**
	 * Drives from lat1, lon1 to lat2, lon2 (along one axis), fixes every 40 units (about 45 m);
	 * returns the panel's distance to the next maneuver at each point.
	 */
	private List<Integer> drive(int lat1, int lon1, int lat2, int lon2, float bearing) throws InterruptedException {
		List<Integer> distances = new ArrayList<>();
		int n = Math.max(Math.abs(lat2 - lat1), Math.abs(lon2 - lon1)) / 40;
		for (int i = 0; i <= n; i++) {
			fixes(lat1 + (lat2 - lat1) * i / n, lon1 + (lon2 - lon1) * i / n, 4, bearing);
			Driver.idle(20);
			NaviInfoPanel p = panel(); // none once the end's message shows
			distances.add(p == null ? -1 : p.distance);
		}
		return distances;
	}

	/** The guidance panel (the primary menu's view) of the screen shown. */
	private NaviInfoPanel panel() {
		return panel((GameState) d.activity.getMenuOwner());
	}

	private static NaviInfoPanel panel(GameState g) {
		if (g instanceof NaviInfoPanel) return (NaviInfoPanel) g;
		for (int i = 0; g instanceof GameStateGroup && i < ((GameStateGroup) g).getChildCount2(); i++) {
			NaviInfoPanel p = panel(((GameStateGroup) g).getChild(i));
			if (p != null) return p;
		}
		return null;
	}

	private void guidanceFollowsTheRouteToArrival() throws Exception {
		// each prompt played: the clip file that MediaPlayer is given (its units' clips joined)
		List<byte[]> played = new java.util.concurrent.CopyOnWriteArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			for (java.io.File f : RuntimeEnvironment.getApplication().getCacheDir().listFiles((dir, name) -> name.startsWith("prompt")))
				try { played.add(java.nio.file.Files.readAllBytes(f.toPath())); } catch (java.io.IOException e) { }
			return new ShadowMediaPlayer.MediaInfo(10, 0);
		});
		fixes(1943450, -9914150, 3, 180); // 5 de Mayo at Eje Central, heading south
		Vector<Object> v = new Vector<>();
		v.add(place("Gran Hotel Ciudad de México", "382 16 de Septiembre", 1943250, -9913390));
		AppModuleFactory.getInstance().getModuleCallback().showAlternatives(16, 2, v); // Drive To from the fix
		Driver.idle(20);
		assertEquals(18, d.screen());
		assertTrue(d.texts().toString(), d.texts().contains("[[<bold>From:</bold> ], [My Location ], [ ]]")); // the phone's position (text 2015)
		synchronized (d.server) { // the stand-in's answer held: the drive panel shows that the route is asked for
			ask(true); // the fix, then op 33: guidance (the primary menu)
			String title = AppContainer.getInstance().getLeftPanel().getString(5002);
			for (int i = 0; i < 400 && d.find(title) == null; i++) Driver.idle(1); // a busy machine is slow
			View asking = d.find(title);
			// readable where it shows; the guidance screen may come first and wait for the route itself
			assertTrue(d.screen() + " " + d.texts(), asking == null ? d.screen() == 1 : Driver.contrast(asking) >= 4.5);
		}
		for (int i = 0; i < 10 && d.screen() == 18; i++) fixes(1943450, -9914150, 3, 180);
		assertEquals(1, d.waitWhile(18));

		// step 1, south on Eje Central: the panel shows the road of the turn (16 de Septiembre) and
		// the road driven, its turn nearer each fix (the distance's digits), and what remains
		List<Integer> toTurn = drive(1943450, -9914150, 1943300, -9914150, 180);
		List<String> shown = drawn();
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("16 de Septiembre", "Eje Central Lázaro Cárdenas")));
		String remaining = AppContainer.getInstance().getLeftPanel().getString(5075) + " ";
		// what remains (text 5075 and the distance, font 8) within the card's column, 87 pixels
		unnamed.TextMetrics font8 = AppContainer.getInstance().getResourceFactory().getFont(8);
		assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith(remaining) && font8.stringWidth(t) <= 87));
		// the step's prompt (the route row's own, clip 482 from the table) played
		assertTrue(played.size() > 0 && new String(played.get(0), 0, 6).equals("#!AMR\n") && played.get(0).length > 6);
		int farthest = java.util.Collections.max(toTurn);
		assertTrue(toTurn.toString(), farthest > 100 && toTurn.get(toTurn.size() - 1) < farthest);
		// step 2, east on 16 de Septiembre
		toTurn = drive(1943280, -9914150, 1943280, -9913720, 90);
		List<String> later = drawn();
		assertTrue(later.toString(), later.contains("16 de Septiembre") && !later.contains("Eje Central Lázaro Cárdenas"));
		assertTrue(later.toString(), later.stream().filter(t -> t.startsWith(remaining)).noneMatch(shown::contains));
		assertTrue(toTurn.toString(), toTurn.get(toTurn.size() - 1) < 450 && java.util.Collections.max(toTurn) > 600);

		// off the route (up Isabel la Católica): a new route is asked for (op 31) from there
		for (int i = 0; i < 60 && !"Isabel la Católica".equals(panel().nextRoad); i++) {
			fixes(1943400, -9913720, 4, 0); // standing: no heading to match
			Driver.idle(20);
		}
		assertEquals("Isabel la Católica", panel().nextRoad);

		// back on it and on to the hotel: the arrival announced (clip 664), guidance goes on, no message
		drive(1943280, -9913720, 1943280, -9913360, 90);
		Driver.idle(40);
		byte[] arrival = RuntimeEnvironment.getApplication().getAssets().open("audio/es_MX/en/664.amr").readAllBytes();
		assertTrue(played.stream().anyMatch(clip -> java.util.Arrays.equals(clip, arrival)));
		Dialog end = ShadowDialog.getLatestDialog();
		assertTrue(end == null || !end.isShowing());
		assertTrue(drawn().toString(), drawn().contains(remaining + "0 m"));
	}
}
