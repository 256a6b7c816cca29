package com.fenvovel.app.android.gpstelcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import android.app.Dialog;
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

import com.fenvovel.app.android.Driver;

import stubs.StandInServer;
import unnamed.AppContainer;
import unnamed.AppModuleFactory;
import unnamed.DataStream;
import unnamed.GameState;
import unnamed.Message;
import unnamed.NavigationState2;
import unnamed.RouteController;
import unnamed.SavedPlace;
import unnamed.ThreePartRow;
import unnamed.UiFactory;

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
		fixes(1943520, -9914120, 3); // Bellas Artes
		routesGiveSummaryAndTurnListOrNoRoute();
	}

	/** GPS fixes at a point (lat, lon x 1e5), a second apart, as the location manager hands them on. */
	private void fixes(int lat, int lon, int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(lat / 1e5);
			l.setLongitude(lon / 1e5);
			l.setAccuracy(5);
			l.setSpeed(0);
			l.setBearing(0);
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

	/** The drive panel (18) from one place to another; "Get Route" (the panel's last row) asks for the route. */
	private void getRoute(Message from, Message to) throws InterruptedException {
		RouteController rc = AppModuleFactory.getInstance().getModuleCallback();
		Vector<Object> v = new Vector<>();
		v.add(to);
		v.add(from);
		rc.showAlternatives(17, 2, v); // the directions request: both ends
		Driver.idle(20);
		assertEquals(18, d.screen());
		for (int i = 0; i < 3; i++) d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		d.waitWhile(18);
	}

	/** The turn list's rows (distance, then street) of the route shown, opened from its menu. */
	private List<String> turnList() throws InterruptedException {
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
		if (g instanceof NavigationState2)
			for (int i = 0; i < ((NavigationState2) g).getChildCount2(); i++) rows(((NavigationState2) g).getChild(i), out);
	}

	/** The texts of a window's views (the message dialog's). */
	private static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	private void routesGiveSummaryAndTurnListOrNoRoute() throws InterruptedException {
		getRoute(place("Torre Latinoamericana", "2 Eje Central Lázaro Cárdenas", 1943380, -9914150),
				place("Catedral Metropolitana", "1 Monte de Piedad", 1943460, -9913320));
		// op 34 answered with the route (68): its first step on the map, the step's distance and the time
		assertEquals(1, d.screen());
		assertEquals("[Distance:77 m, Time: 2mins]", d.rows().toString());
		List<String> turns = turnList();
		assertEquals(turns.toString(), 3, turns.size());
		assertTrue(turns.toString(), turns.get(0).endsWith("Eje Central Lázaro Cárdenas") && turns.get(1).equals("900 m 5 de Mayo")
				&& turns.get(2).contains("Catedral Metropolitana"));

		Message bellasArtes = place("Palacio de Bellas Artes", "1 Eje Central Lázaro Cárdenas", 1943520, -9914120);
		getRoute(bellasArtes, place("Gran Hotel Ciudad de México", "382 16 de Septiembre", 1943250, -9913390));
		assertEquals("[Distance:200 m, Time: 3mins]", d.rows().toString());
		turns = turnList();
		assertTrue(turns.toString(), turns.get(1).equals("1 km 16 de Septiembre") && turns.get(2).contains("Gran Hotel"));

		// outside the stand-in's city: op 34 refused, the program's no-route message over the panel
		getRoute(bellasArtes, place("Bosque de Chapultepec", "Paseo de la Reforma", 1942040, -9918210));
		assertEquals(18, d.screen());
		Dialog message = ShadowDialog.getLatestDialog();
		assertTrue(message.isShowing());
		assertTrue(texts(message.getWindow().getDecorView(), new ArrayList<>()).contains("No route found"));
		message.dismiss();
	}
}
