package com.fenvovel.app.android.gpstelcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.fenvovel.app.android.Driver;

import stubs.StandInServer;
import unnamed.AppModuleFactory;
import unnamed.DeepLinkHandler;
import unnamed.MaitaiResultReturner;
import unnamed.MapNavigationModule;
import unnamed.PluginData;
import unnamed.RouteController;
import unnamed.TownInfoScreen;
import unnamed.UrlParser;
import unnamed.ViewStack;

/**
 * The deep link (MaiTaiListenerActivity, extra REQUEST_URI): the key check reaches the stand-in
 * through the host's HTTP proxy and is refused, as the stand-in refuses every key; behind it, begun
 * with what runs after an accepted key, each action reaches its screen with the looked-up address.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeepLinkTest {
	private Driver d;
	private RouteController rc;

	@After
	public void stop() {
		System.setSecurityManager(null);
		StandInServer.stop();
	}

	@Test
	public void requestsBehindTheCheckAndTheCheckItself() throws Exception {
		d = new Driver();
		// what DeepLinkHandler.handle does after an accepted key: the request's fields, then its
		// hand-over (it waits for the log-in)
		DeepLinkHandler.getInstance().setCallback(MaitaiResultReturner.getInstance());
		accepted("fenvovel://navTo?k=KEY&addr=Catedral%20Metropolitana");
		HashMap waiting = new HashMap();
		waiting.put("maitai_need_login", "true");
		waiting.put("maitai", "true");
		PluginData.getInstance().setData(waiting);
		d.start(FenvoVel.class, null);
		// the log-in goes on with the request: the drive panel to the looked-up address
		assertEquals(18, logIn(d));
		rc = AppModuleFactory.getInstance().getModuleCallback();
		assertTrue(rc.peek() instanceof TownInfoScreen);
		assertTrue(d.texts().toString(), d.texts().toString().contains("1 Monte de Piedad"));

		assertEquals(18, serve("fenvovel://directions?k=KEY&addr1=Palacio%20de%20Bellas%20Artes&addr2=Catedral%20Metropolitana"));
		String panel = d.texts().toString();
		assertTrue(panel, panel.contains("1 Monte de Piedad") && panel.contains("1 Eje Central"));

		assertEquals(30011, serve("fenvovel://map?k=KEY&addr=Torre%20Latinoamericana"));
		MapNavigationModule map = (MapNavigationModule) ((ViewStack) rc.peek()).peek();
		assertEquals(1943390, map.getCenterX());
		assertEquals(-9914080, map.getCenterY());
		assertTrue(Driver.lines(d.decor).get(0)[1] > 300); // at a street zoom: a street drawn down the map

		assertEquals(30003, serve("fenvovel://search?k=KEY&addr=Catedral%20Metropolitana&term=cafe"));
		List<String> rows = d.rows();
		assertEquals(rows.toString(), 1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("Café De Tacuba"));

		// the check itself, through the host's proxy setting; each answer ends the run (System.exit)
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(d.server.httpPort()));
		assertEquals("4000", answer("fenvovel://fly?k=KEY&addr=Zocalo").get("status"));
		assertEquals("4010", answer("fenvovel://navTo?addr=Zocalo").get("status"));
		HashMap refused = answer("fenvovel://navTo?k=KEY&addr=Zocalo");
		assertEquals("4010", refused.get("status"));
		assertEquals("This server grants no keys", refused.get("status_msg"));
	}

	/** The carrier's prompt, then the typed number and code; the screen the log-in ends on. */
	static int logIn(Driver d) throws InterruptedException {
		assertEquals(31001, d.waitWhile(17));
		d.tap(160, 73); // "Continue"
		assertEquals(10001, d.waitWhile(31001));
		d.type("5512345678");
		d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.type("1234");
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		return d.waitWhile(10001);
	}

	/** DeepLinkHandler.parseParams, as handle calls it once the key is accepted. */
	private static void accepted(String uri) throws Exception {
		Method parse = DeepLinkHandler.class.getDeclaredMethod("parseParams", HashMap.class);
		parse.setAccessible(true);
		assertEquals(Boolean.TRUE, parse.invoke(DeepLinkHandler.getInstance(), UrlParser.parseQuery(uri)));
	}

	/** A further request from the home form, served as the log-in's end serves one (system event 12). */
	private int serve(String uri) throws Exception {
		rc.switchToMap(false);
		Driver.idle(20);
		assertEquals(1001, d.screen());
		accepted(uri);
		rc.showAlternatives(3, 12, null);
		return d.waitWhile(1001);
	}

	/** The deep-link activity started with the URI: what it hands back to its caller before it ends the run. */
	private static HashMap answer(String uri) {
		ActivityController<MaiTaiListenerActivity> started = Robolectric.buildActivity(MaiTaiListenerActivity.class,
				new Intent().putExtra("REQUEST_URI", uri));
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(java.security.Permission p) { }
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			started.create();
		} catch (RuntimeException ended) {
			// System.exit, trapped
		}
		System.setSecurityManager(null);
		Intent result = Shadows.shadowOf(started.get()).getResultIntent();
		return (HashMap) result.getSerializableExtra("com.fenvovel.maitai.response");
	}
}
