package com.fenvovel.app.android.cingular;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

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
import com.fenvovel.app.android.nii.LogInChecksTest;

import stubs.StandInServer;
import unnamed.CacheManager;

/**
 * cingular's start: the reboot flag a boot set is consumed into store 21 (key 0) by the next
 * start; Continue looks the line up on the carrier's gateway, which is not this machine, and the
 * failure's message shows over the prompt, which stays to be chosen again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartUpTest {

	@After
	public void stop() {
		StandInServer.stop();
	}

	@Test
	public void bootFlagIsConsumedAndAFailedLookupShowsItsMessage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
		ShadowLooper.idleMainLooper();

		Driver d = new Driver();
		d.start(FenvoVel.class, null);
		assertEquals(31001, d.waitWhile(17));
		assertArrayEquals(new byte[] { (byte) 0xFF }, CacheManager.shared.getView(21).get(new Integer(0)));
		assertFalse(context.getSharedPreferences("fenvovel_prefs", Context.MODE_PRIVATE).getBoolean("IS_ANDROID_REBOOT", true));

		d.tap(160, 73); // "Continue": the gateway lookup
		for (int i = 0; i < 400 && LogInChecksTest.message() == null; i++) Driver.idle(1);
		assertEquals("The network could not be reached.", LogInChecksTest.message());
		LogInChecksTest.ok(d);
		assertNull(LogInChecksTest.message());
		assertEquals(31001, d.screen());
	}
}
