package com.fenvovel.app.android.cingular;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FenvoVelRebootDetectorTest {

	@Test
	public void bootCompletedMarksTheReboot() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = context.getSharedPreferences("fenvovel_prefs", Context.MODE_PRIVATE);
		assertFalse(prefs.getBoolean("IS_ANDROID_REBOOT", false));

		// delivered through the receiver that the manifest registers
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
		ShadowLooper.idleMainLooper();

		assertTrue(prefs.getBoolean("IS_ANDROID_REBOOT", false));
	}
}
