package com.fenvovel.app.android.gpstelcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import com.fenvovel.app.android.Driver;
import com.fenvovel.compassmodule.CompassData;
import com.fenvovel.compassmodule.android.CompassModule;

import stubs.StandInServer;
import unnamed.AppContainer;
import unnamed.AppModuleFactory;
import unnamed.CacheManager;
import unnamed.LocationCache;
import unnamed.PlaybackState;
import unnamed.ResourceCache;
import unnamed.RouteController;

/**
 * The location service and the compass, behind the account check: GPS fixes given as a device
 * gives them (Robolectric's location manager) are smoothed by the recorder's filter and the last
 * one kept is there when the program starts again; the compass, which nothing in the code opens
 * (README), opened through its factory as its entry expects it, turns its dial to the orientation
 * sensor's heading and shows the fix's speed and position.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationAndCompassTest {
	private Driver d;

	@After
	public void stop() {
		StandInServer.stop();
	}

	@Test
	public void fixesAndTheCompass() throws Exception {
		d = new Driver();
		d.start(FenvoVel.class, null);
		d.logIn("5512345678");
		aRunOfFixesIsSmoothedAndTheLastKept();
		theCompassTurnsToTheHeadingAndShowsTheFix();
		// the stores' save, as the program's shutdown makes it, and the program starts again
		CacheManager.shared.onResume();
		Driver.startsAgain(AfterTheStart.class);
	}

	/**
	 * A network fix, then a GPS fix every 2 s going north-east, with neither speed nor bearing: the
	 * first only seeds the recorder's sample check, the second restarts the filter, then its
	 * speed and heading come from the filter. The cache keeps a fix at most every 5 s: the second
	 * and the last.
	 */
	private void aRunOfFixesIsSmoothedAndTheLastKept() throws InterruptedException {
		ShadowLocationManager device = Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		device.simulateLocation(fix("network", 19.4330, -99.1330, System.currentTimeMillis(), 500));
		long start = System.currentTimeMillis();
		List<Integer> speeds = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			device.simulateLocation(fix("gps", 19.43286 + i * 0.0002, -99.13267 + i * 0.0002, start + i * 2000, 10));
			ShadowLooper.idleMainLooper();
			PlaybackState now = AppContainer.getInstance().getTheme2().getCurrentState();
			if (i > 0) {
				assertEquals(1943286 + i * 20, now.getHeight()); // the fix's own position
				assertEquals(-9913267 + i * 20, now.getSpeed());
				speeds.add(now.getRotation());
			}
			Thread.sleep(2000);
		}
		// 0.0002 degrees every 2 s each way, about 15 m/s: after a 2 s gap the filter takes 18931/8192
		// of the 20-unit error north (and 20849/8192 east) as its velocity, speed 68 (about 1/9 m/s
		// units), and comes nearer with each fix; the heading is north-east
		assertEquals(Arrays.asList(0, 68, 117, 139), speeds);
		assertEquals(47, AppContainer.getInstance().getTheme2().getCurrentState().getWidth());
		PlaybackState kept = LocationCache.getInstance().getAnyLocation();
		assertEquals(1943286 + 80, kept.getHeight());
	}

	/** The orientation sensor's heading turns the dial; back unregisters the sensor. */
	private void theCompassTurnsToTheHeadingAndShowsTheFix() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager device = Shadows.shadowOf(sensors);
		device.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		RouteController rc = AppModuleFactory.getInstance().getModuleCallback();
		CompassModule compass = (CompassModule) AppModuleFactory.getInstance().getCompassModule();
		// its entry: the index it reports back under (the controller's back), the controller, and
		// the task queue its job runs on
		rc.push(compass);
		compass.onEvent(15, rc, ResourceCache.getEntry(9));
		Driver.idle(40);
		assertEquals(1001, d.screen());
		device.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION), new float[] { 60, 0, 0 }).build());
		assertEquals(60f, CompassData.getInstance().heading, 0f);

		List<String> texts = new ArrayList<>();
		float[] turn = new float[1];
		List<RectF> images = new ArrayList<>();
		Rect[] dial = new Rect[1];
		Bitmap png = Bitmap.createBitmap(d.decor.getWidth(), d.decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(png) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				super.drawText(text, x, y, paint);
			}

			@Override
			public void concat(Matrix m) {
				float[] v = new float[9];
				m.getValues(v);
				turn[0] = (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
				super.concat(m);
			}

			@Override
			public void drawBitmap(Bitmap image, float left, float top, Paint paint) {
				images.add(new RectF(left, top, left + image.getWidth(), top + image.getHeight()));
				super.drawBitmap(image, left, top, paint);
			}

			@Override
			public void drawBitmap(Bitmap image, Rect from, Rect to, Paint paint) {
				dial[0] = new Rect(to); // the dial, turned about its centre
				super.drawBitmap(image, from, to, paint);
			}
		};
		d.decor.draw(canvas); // the dial starts its turn
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		texts.clear();
		images.clear();
		d.decor.draw(canvas); // and has ended it
		try (FileOutputStream out = new FileOutputStream("target/LocationAndCompassTest-compass.png")) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals(-60f, turn[0], 0.5f);
		// the ring round the dial, centred on it and whole on the screen
		assertTrue(images.toString(), images.stream().anyMatch(r -> Math.abs(r.centerX() - dial[0].exactCenterX()) <= 1
				&& Math.abs(r.centerY() - dial[0].exactCenterY()) <= 1 && r.width() > dial[0].width() && r.left >= 0 && r.right <= d.decor.getWidth()));
		// the pointer under the dial, on its centre line (drawn from its left edge there)
		assertTrue(images.toString(), images.stream().anyMatch(r -> Math.abs(r.centerX() - dial[0].exactCenterX()) <= 2 && r.top == dial[0].bottom));
		// the speed (55 km/h), then the position as degrees, minutes and seconds
		assertEquals(Arrays.asList("55 km/h", "W 99 7'54''", "N 19 26'1''"), texts);

		d.key(KeyEvent.KEYCODE_BACK);
		assertTrue(device.getListeners().isEmpty());
		assertTrue(rc.peek() != compass);
	}

	private static Location fix(String provider, double latitude, double longitude, long time, float accuracy) {
		Location fix = new Location(provider);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(time);
		fix.setAccuracy(accuracy);
		return fix;
	}

	/** The program started again over the app data of the run above. */
	@RunWith(RobolectricTestRunner.class)
	public static class AfterTheStart {
		@Test
		public void theLastFixIsThere() throws Exception {
			Driver d = new Driver();
			d.start(FenvoVel.class, null);
			d.waitWhile(17); // the start's services (the location cache among them) are up
			PlaybackState last = LocationCache.getInstance().getAnyLocation();
			assertEquals(1943286 + 80, last.getHeight());
			assertEquals(-9913267 + 80, last.getSpeed());
			StandInServer.stop();
		}
	}
}
