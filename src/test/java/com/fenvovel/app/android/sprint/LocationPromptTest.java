package com.fenvovel.app.android.sprint;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.location.LocationManager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import com.fenvovel.app.android.Driver;

import stubs.StandInServer;

/** sprint's location prompt (31001) with location off shows its buttons; Continue goes on to the home form. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationPromptTest {

	@After
	public void stop() {
		StandInServer.stop();
	}

	@Test
	public void continueWithLocationOffGoesOn() throws Exception {
		LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Shadows.shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Driver d = new Driver();
		d.start(FenvoVel.class, null);
		assertEquals(31001, d.waitWhile(17));
		// its buttons, without the status labels that it builds hidden (Wi-Fi, mock locations)
		assertEquals(Arrays.asList("Settings ", "Continue"), d.texts());
		d.tap(160, 73); // "Continue"
		assertEquals(1001, d.waitWhile(31001));
	}
}
