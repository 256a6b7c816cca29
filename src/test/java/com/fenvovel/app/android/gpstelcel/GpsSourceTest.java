package com.fenvovel.app.android.gpstelcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.net.BindException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.fenvovel.app.android.Driver;

import stubs.GpsFeed;
import stubs.StandInServer;
import unnamed.AppContainer;
import unnamed.CacheManager;
import unnamed.DialAnimator;
import unnamed.HostTask;
import unnamed.PlaybackState;

/**
 * The hidden menu's Change GPS: the chosen location source (record 10012) is the app's at the next
 * start: the simulated source takes the position over and renews it, and the TCP feed's fixes
 * (a feed on this machine, record 10028) become the app's position.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GpsSourceTest {
	@After
	public void stop() {
		StandInServer.stop();
	}

	@Test
	public void chosenSourceGivesThePositionAtTheNextStart() throws Exception {
		Driver d = new Driver();
		d.start(FenvoVel.class, null);
		d.logIn("5512345678");
		chooseGps(d, 2, null); // Simulated GPS
		Driver.startsAgain(Simulated.class);
		chooseGps(d, 3, "127.0.0.1"); // GPS over TCP, from a feed on this machine
		Driver.startsAgain(Feed.class);
	}

	/** The hub (MENU five times on the exit prompt), Change GPS, the feed's host typed, the source's row. */
	private static void chooseGps(Driver d, int source, String host) throws InterruptedException {
		if (d.screen() != 1001) assertTrue(d.menu(987654322)); // back to the home form
		assertTrue(d.menu(101));
		for (int i = 0; i < 5; i++) d.key(KeyEvent.KEYCODE_MENU);
		d.tap(100, 33); // Change GPS
		assertEquals(2, d.screen());
		if (host != null) {
			for (int i = 0; i < 10; i++) d.key(KeyEvent.KEYCODE_DEL);
			d.type(host);
		}
		d.tap(260, 44 + 16 * source); // under the address: Default, Device, Simulated, GPS over TCP
		assertEquals("" + source, new String(CacheManager.shared.getView(0).get(10012)));
		if (host != null) assertEquals(host, new String(CacheManager.shared.getView(0).get(10028)));
	}

	/** The app's current fix: {lat, lon, time}. */
	private static long[] fix() {
		PlaybackState s = AppContainer.getInstance().getTheme2().getCurrentState();
		return new long[] { s.getHeight(), s.getSpeed(), s.getTimestamp() };
	}

	/** The app's fix once it has left the default location (Bellas Artes) for the source's. */
	private static long[] sourceFix() throws InterruptedException {
		for (int i = 0; i < 20 && fix()[0] == 1943286; i++) Driver.idle(10);
		return fix();
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Simulated {
		@Test
		public void simulatedSourceTakesThePositionAndRenewsIt() throws Exception {
			try {
				new Driver().start(FenvoVel.class, null);
				assertTrue(AppContainer.getInstance().getTheme2() instanceof DialAnimator);
				long[] first = sourceFix();
				// with no route to drive along, the simulation holds its start point
				assertEquals(3737890, first[0]);
				assertEquals(-12201074, first[1]);
				Driver.idle(60);
				assertTrue(fix()[2] > first[2]);
			} finally {
				StandInServer.stop();
			}
		}
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Feed {
		@Test
		public void feedsFixesBecomeThePosition() throws Exception {
			GpsFeed feed;
			try {
				feed = new GpsFeed(11159, "Tacuba", 10); // the port HostTask connects to
			} catch (BindException e) {
				throw new AssertionError("port 11159, which the TCP feed's source connects to, is taken", e);
			}
			try {
				new Driver().start(FenvoVel.class, null);
				assertTrue(AppContainer.getInstance().getTheme2() instanceof HostTask);
				long[] first = sourceFix();
				Driver.idle(80);
				long[] later = fix();
				assertTrue(sent(feed, first) && sent(feed, later));
				assertNotEquals(first[1], later[1]); // along the street
			} finally {
				feed.stop();
				StandInServer.stop();
			}
		}

		private static boolean sent(GpsFeed feed, long[] fix) {
			synchronized (feed.sent) {
				return feed.sent.stream().anyMatch(p -> p[0] == fix[0] && p[1] == fix[1]);
			}
		}
	}
}
