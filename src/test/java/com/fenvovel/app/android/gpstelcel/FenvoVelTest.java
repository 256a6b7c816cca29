package com.fenvovel.app.android.gpstelcel;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.fenvovel.app.android.PersistableContext;

import unnamed.CacheManager;

/** The launcher (job: launch the app): its first screen, and on from it to the log-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FenvoVelTest {

	@Test
	public void startShowsTheLocationPromptAndContinueStartsTheLogIn() throws InterruptedException {
		// the server setting points at this machine (the code's CUSTOM SERVER entry, chosen)
		PersistableContext.getInstance().setContext(RuntimeEnvironment.getApplication());
		CacheManager.init();
		CacheManager.shared.getView(7).put(37, "127.0.0.1:44003:44002:44001".getBytes());
		CacheManager.shared.getView(0).put(10009, "14".getBytes());
		CacheManager.shared.onResume();

		FenvoVel activity = Robolectric.buildActivity(FenvoVel.class).setup().get();
		// no session yet: the carrier module asks about location settings first
		assertEquals(31001, screenAfterStartUp(activity, 17));

		View decor = activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// a tap on "Continue", the second of the prompt's two buttons
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent tap = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, 160, 128, 0);
			tap.setSource(InputDevice.SOURCE_TOUCHSCREEN);
			decor.dispatchTouchEvent(tap);
			ShadowLooper.idleMainLooper();
		}
		// the account check: with no SIM number (and no server here) the log-in asks for the number
		assertEquals(10001, screenAfterStartUp(activity, 31001));
	}

	/** The screen shown once the start-up task (a worker thread) has moved on from the given one. */
	private static int screenAfterStartUp(FenvoVel activity, int from) throws InterruptedException {
		for (int i = 0; i < 200 && activity.getMenuOwner().getScreenId() == from; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		return activity.getMenuOwner().getScreenId();
	}
}
