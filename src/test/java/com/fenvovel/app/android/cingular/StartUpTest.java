package com.fenvovel.app.android.cingular;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.fenvovel.app.android.Driver;

import stubs.Node;
import stubs.StandInServer;
import unnamed.AppContainer;
import unnamed.CacheManager;

/**
 * cingular's start: the reboot flag a boot set is consumed into store 21 (key 0) by the next
 * start; Continue looks the line's number up on the carrier's gateway (op 501: the stand-in on port
 * 80 of this machine, where the JVM's hosts file puts the gateway's host) and logs in with it (op 1).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartUpTest {

	@After
	public void stop() {
		StandInServer.stop();
	}

	@Test
	public void bootFlagIsConsumedAndTheGatewaysNumberLogsIn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
		ShadowLooper.idleMainLooper();

		Driver d = new Driver();
		d.start(FenvoVel.class, null);
		assertEquals(31001, d.waitWhile(17));
		assertArrayEquals(new byte[] { (byte) 0xFF }, CacheManager.shared.getView(21).get(new Integer(0)));
		assertFalse(context.getSharedPreferences("fenvovel_prefs", Context.MODE_PRIVATE).getBoolean("IS_ANDROID_REBOOT", true));

		d.server.gateway(); // port 80, held while this run asks the gateway
		d.tap(160, 73); // "Continue": the gateway lookup, then the log-in with the number it found
		assertEquals(1001, d.waitWhile(31001));
		assertTrue(d.server.received.contains("80 501"));
		Node logIn = d.server.requests.get(d.server.requests.size() - 1);
		assertEquals(1L, logIn.l(0));
		assertEquals("5587654321", logIn.str(0)); // city.txt's L line
		assertEquals("5587654321", AppContainer.getInstance().getSession().getString((byte) 1, (byte) 0));
	}
}
