package com.fenvovel.app.android.gpstelcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import com.fenvovel.app.android.Driver;
import com.fenvovel.app.android.Start;

import stubs.StandInServer;
import unnamed.AppModuleFactory;
import unnamed.IconImageView;
import unnamed.MapController;
import unnamed.MapNavigationModule;
import unnamed.PoiSearchPage;
import unnamed.PopupViewFactory;
import unnamed.RouteController;
import unnamed.SplitLabelView;
import unnamed.TownInfoScreen;
import unnamed.ViewStack;

/**
 * The address plug-in's four choices, each launched as its chooser (PluginHandlerActivity) starts
 * the launcher, and the commute alert (FenvoVel.onNewIntent), against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginAndAlertTest {
	private Driver d;
	private RouteController rc;

	@After
	public void stop() {
		StandInServer.stop();
	}

	@Test
	public void pluginChoicesAndCommuteAlert() throws Exception {
		d = new Driver();
		// the address another app hands the chooser, as the start command's --address answers it
		Robolectric.setupContentProvider(Start.AddressProvider.class, "test.addresses");
		// Drive To: the launcher starts with the chooser's intent and, after the log-in, drives there
		d.start(FenvoVel.class, chosen(0, "Catedral Metropolitana"));
		assertEquals(18, DeepLinkTest.logIn(d));
		rc = AppModuleFactory.getInstance().getModuleCallback();
		assertTrue(rc.peek() instanceof TownInfoScreen);
		assertTrue(d.texts().toString(), d.texts().toString().contains("1 Monte de Piedad"));

		// the others reach the running launcher (singleTop) as a new intent
		assertEquals(30011, launch(chosen(1, "Torre Latinoamericana")));
		MapNavigationModule map = (MapNavigationModule) ((ViewStack) rc.peek()).peek();
		assertEquals(1943390, map.getCenterX());
		assertEquals(-9914080, map.getCenterY());
		assertTrue(Driver.lines(d.decor).get(0)[1] > 300); // at a street zoom: a street drawn down the map
		assertEquals(20001, launch(chosen(2, "Catedral Metropolitana")));
		assertTrue(((ViewStack) rc.peek()).peek() instanceof PoiSearchPage);
		launch(chosen(3, "Palacio de Bellas Artes"));
		assertTrue(d.rows().toString(), d.rows().toString().contains("1 Eje Central")); // the share form's place

		// the commute alert: its dialog, whose Drive Now asks for the commute's routes (op 200)
		Intent alert = new Intent("com.fenvovel.intent.action.COMMUTE_ALERT");
		HashMap data = new HashMap();
		data.put("one_box_address", "MsgType=1;CAId=8;CAName=Home to work;CANumInc=2;CADelay=12;CASnooze=10;CAMaxSev=3");
		alert.putExtra("com.fenvovel.plugin.data", data);
		assertEquals(0, launch(alert));
		assertTrue(d.texts().toString(), d.texts().toString().contains("Alert for Home to work has new traffic."));
		d.tap(160, 197); // Ignore: the alert leaves with its dialog, the home form shows again
		assertEquals(1001, d.screen());
		assertTrue(rc.peek() instanceof MapController);
		assertEquals(0, launch(alert));
		d.key(KeyEvent.KEYCODE_BACK); // back closes it too
		assertEquals(1001, d.screen());
		assertEquals(0, launch(alert));
		d.tap(160, 125); // Drive Now
		// the route summary of the commute the stand-in's data names: one route, its row drawn
		assertEquals(30001, d.waitWhile(0));
		assertTrue(rc.peek() instanceof PopupViewFactory);
		assertEquals("[Home to work]", routes(d.decor, new ArrayList<>()).toString());
	}

	/** The route names of the summary's rows (SplitLabelView draws its texts itself). */
	private static List<String> routes(View v, List<String> out) throws ReflectiveOperationException {
		if (v instanceof IconImageView && ((IconImageView) v).owner instanceof SplitLabelView) {
			Field name = SplitLabelView.class.getDeclaredField("subtitle");
			name.setAccessible(true);
			if (name.get(((IconImageView) v).owner) != null) out.add((String) name.get(((IconImageView) v).owner));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) routes(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/** The intent the chooser starts when the option (0-3) is picked for the address, and Go pressed. */
	private static Intent chosen(int option, String address) {
		System.setProperty("start.address", address);
		PluginHandlerActivity chooser = Robolectric.buildActivity(PluginHandlerActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("content://test.addresses/1"))).setup().get();
		ViewGroup screen = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
		((RadioGroup) screen.getChildAt(1)).getChildAt(option).performClick();
		// Go starts the launcher, then ends the chooser's process (System.exit), trapped here
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(java.security.Permission p) { }
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			screen.getChildAt(2).performClick();
		} catch (SecurityException ended) {
		} finally {
			System.setSecurityManager(null);
		}
		return Shadows.shadowOf(chooser).getNextStartedActivity();
	}

	/** An intent handed to the running launcher, from the home form; the screen it opens. */
	private int launch(Intent intent) throws InterruptedException {
		rc.switchToMap(false);
		Driver.idle(20);
		assertEquals(1001, d.screen());
		((FenvoVel) d.activity).onNewIntent(intent);
		return d.waitWhile(1001);
	}
}
