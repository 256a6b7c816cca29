package com.fenvovel.app.android.nii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.fenvovel.app.android.Driver;

import stubs.StandInServer;
import unnamed.AppContainer;

/**
 * The log-in form's checks (nii, no SIM number, so the form 10001 asks for the number and its
 * code): a code shorter than 4 characters is refused by the form itself, a line the server
 * refuses shows the server's message, and after each message the form is filled again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogInChecksTest {

	@After
	public void stop() {
		StandInServer.stop();
	}

	@Test
	public void shortCodeAndRefusedLineShowTheirMessagesAndTheFormIsFilledAgain() throws Exception {
		Driver d = new Driver();
		d.start(FenvoVel.class, null);
		assertEquals(31001, d.waitWhile(17));
		d.tap(160, 73); // "Continue"
		assertEquals(10001, d.waitWhile(31001));
		// the hint under the fields shows its icons (images 4 and 5, looked up by number)
		assertEquals("Phone 10 digits", withIcons(d.decor));
		// the fields' labels read on their bars, the focused one's (the number's) too
		assertTrue(Driver.contrast(d.find("Phone")) >= 4.5);
		assertTrue(Driver.contrast(d.find("Code")) >= 4.5);

		d.type("5500000000"); // no code typed
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("The code must have at least 4 characters", message());
		ok(d);
		assertNull(message());

		d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.type("1234");
		d.key(KeyEvent.KEYCODE_DPAD_CENTER); // op 1: the stand-in's data refuses this line
		for (int i = 0; i < 200 && message() == null; i++) Driver.idle(1);
		assertEquals("The line 5500000000 has no account with this service.", message());
		ok(d);
		assertEquals(10001, d.screen());
		// the window shows the form alone again (no progress of the refused request left), its button OK
		assertEquals(Arrays.asList("Phone", "5500000000", "Code", "1234", "Phone 10 digits", "Code at least 4 characters", "OK"), d.texts());

		for (int i = 0; i < 10; i++) d.key(KeyEvent.KEYCODE_DEL); // the number field has the focus again
		d.type("5512345678");
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(1001, d.waitWhile(10001));
		assertEquals("1234", AppContainer.getInstance().getSession().getString((byte) 1, (byte) 1));
	}

	/** The text of the message dialog that shows, or null. */
	public static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? text(dialog.getWindow().getDecorView()) : null;
	}

	private static String text(View v) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) return ((TextView) v).getText().toString();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = text(((ViewGroup) v).getChildAt(i));
			if (t != null) return t;
		}
		return null;
	}

	/** The text of the first text view with an icon on each side, or null. */
	private static String withIcons(View v) {
		android.graphics.drawable.Drawable[] icons = v instanceof TextView ? ((TextView) v).getCompoundDrawables() : null;
		if (icons != null && icons[0] != null && icons[2] != null) return ((TextView) v).getText().toString();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = withIcons(((ViewGroup) v).getChildAt(i));
			if (t != null) return t;
		}
		return null;
	}

	/** The centre key on the dialog's button, in the dialog's window (which has the focus). */
	public static void ok(Driver d) throws InterruptedException {
		View screen = d.decor;
		d.decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		d.key(KeyEvent.KEYCODE_DPAD_CENTER);
		d.decor = screen;
		Driver.idle(10);
	}
}
