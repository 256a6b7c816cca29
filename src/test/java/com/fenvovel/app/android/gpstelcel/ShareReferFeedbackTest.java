package com.fenvovel.app.android.gpstelcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.fenvovel.app.android.Driver;

import stubs.Node;
import stubs.StandInServer;
import unnamed.AbstractScreenController;
import unnamed.AppModuleFactory;
import unnamed.LayoutListener;
import unnamed.RouteController;

/**
 * Sharing a place, referring friends and feedback, behind the account check: each job
 * opened as the program opens it, filled with typed input, and what the stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareReferFeedbackTest {
	private Driver d;
	private RouteController rc;

	@After
	public void stop() {
		StandInServer.stop();
	}

	@Test
	public void shareReferAndFeedback() throws Exception {
		org.robolectric.Robolectric.setupContentProvider(PlacesTest.Contacts.class, "com.android.contacts");
		d = new Driver();
		d.start(FenvoVel.class, null);
		d.logIn("5512345678");
		rc = AppModuleFactory.getInstance().getModuleCallback();
		shareFormTakesAContactsNumber();
		phoneListHasTheNumbers();
		shareSendsTheTypedNumbers();
		referSendsTheTypedNumbers();
		feedbackReachesTheStandIn();
		actionDialogSendsItsSteps();
		settingsKeptAfterANewStart();
	}

	/**
	 * The share form's contact list, opened as DialogPresenter opens it for the recipients form's OK
	 * (action 4, count 2; nothing in the code gives the left soft key that opens that form): the
	 * phone's contacts with their numbers, and the one checked goes into the form's To:.
	 */
	private void shareFormTakesAContactsNumber() throws Exception {
		unnamed.DialogPresenter share = new unnamed.DialogPresenter(rc, unnamed.AppContainer.getInstance());
		share.showPage(null); // the share form, as request event 1 opens it
		Driver.idle(40);
		share.showAlternatives(1, 4, new java.util.Vector<Object>(java.util.List.of(0, new java.util.Vector<>()))); // no typed numbers
		Driver.idle(80);
		assertEquals(20000, d.screen());
		java.util.List<String> contacts = d.texts();
		assertTrue(contacts.toString(), contacts.containsAll(java.util.List.of("<bold>Ana Ruiz</bold> - (555) 111-2222", "<bold>Luis Gómez</bold> - (555) 333-4444")));
		d.key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.key(KeyEvent.KEYCODE_DPAD_CENTER); // Ana Ruiz checked
		assertTrue(Driver.contrast(d.find("<bold>Ana Ruiz</bold> - (555) 111-2222")) >= 4.5); // its row still reads
		assertTrue(d.menu(-5)); // the checked ones go back to the form
		Driver.idle(40);
		assertEquals(1, d.screen());
		assertTrue(d.texts().toString(), d.texts().contains(" Ana Ruiz (555-111-2222)"));
		assertTrue(Driver.contrast(d.find(" Ana Ruiz (555-111-2222)")) >= 4.5); // selected whole in To:
	}

	/** The phone's own contact list (SessionCallbacks.getItems): each contact's number is an entry. */
	private void phoneListHasTheNumbers() {
		java.util.List<String> numbers = new java.util.ArrayList<>();
		for (Object item : unnamed.AppContainer.getInstance().getOrigin().getItems())
			if (((unnamed.Config2) item).getId() < 0) numbers.add(((unnamed.Config2) item).getPrefix()); // the number (setDescription)
		assertEquals(java.util.List.of("5551112222", "5553334444"), numbers);
	}

	/** Share (request event 1): a number of the wrong length is refused; two good ones go out in op 405. */
	private void shareSendsTheTypedNumbers() throws Exception {
		rc.showAlternatives(8, 1, null);
		Driver.idle(40);
		for (String text : new String[] { d.rows().get(0), "To:" }) // the form's title and its label read on the window
			assertTrue(text, Driver.contrast(d.find(text)) >= 4.5);
		assertEquals("<bold>Location:</bold>", unnamed.PopupBubble.getSideText(((unnamed.SubMenuView) d.find(d.rows().get(0))).bubble)); // the place's label (text 2010)
		d.tap(100, 40); // To:
		d.type("5551234567,55512");
		d.tap(100, 115); // Send
		assertTrue(dialogText(), dialogText().contains("10-digit"));
		assertEquals(0, sent(405).size());
		d.dialogKey(KeyEvent.KEYCODE_DPAD_CENTER);
		d.tap(100, 40);
		d.key(KeyEvent.KEYCODE_MOVE_END);
		for (int i = 0; i < 5; i++) d.key(KeyEvent.KEYCODE_DEL);
		d.type("5559876543");
		d.tap(100, 75); // Message:
		d.type("Lunch here");
		d.tap(100, 115);
		waitFor(405);
		String share = sent(405).get(0).toString();
		assertTrue(share, share.contains("[, 5551234567]") && share.contains("[, 5559876543]") && share.contains("Lunch here"));
		Driver.idle(40);
		assertTrue(dialogText(), dialogText().contains("sent"));
		d.dialogKey(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/** Refer a friend: the typed numbers go out in op 415, and its answer shows. */
	private void referSendsTheTypedNumbers() throws Exception {
		LayoutListener refer = AppModuleFactory.getInstance().createMessageScreen();
		rc.push((AbstractScreenController) refer);
		refer.onLayout(0, 1, rc, null, null);
		Driver.idle(40);
		d.dialogKey(KeyEvent.KEYCODE_DPAD_CENTER); // the form's hint
		d.tap(100, 15); // To:
		d.type("5551234567,5559876543");
		d.tap(100, 60); // Send
		waitFor(415);
		String refer415 = sent(415).get(0).toString();
		assertTrue(refer415, refer415.contains("[, 5551234567]") && refer415.contains("[, 5559876543]"));
		for (int i = 0; i < 40 && !dialogText().contains("invited"); i++) Driver.idle(20);
		assertTrue(dialogText(), dialogText().contains("Your friends have been invited."));
	}

	/**
	 * The action dialog (action 41, step 14): with full access it dials number 3 of setting 6; with
	 * the carrier's limited-access switch its note leads to the recording prompt, whose talk button
	 * records (5 s), sends the clip in op 420, and the stand-in's answer shows.
	 */
	private void actionDialogSendsItsSteps() throws Exception {
		org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(d.activity.getApplication());
		while (app.getNextStartedActivity() != null) ;
		if (!dialogText().isEmpty()) d.dialogKey(KeyEvent.KEYCODE_BACK); // a message left by the job before
		unnamed.ActionDialog dialog = AppModuleFactory.getInstance().createRouteScreen();
		rc.push(dialog);
		dialog.open(1, 1, 41, 14, rc);
		Driver.idle(20);
		assertEquals("tel:5555100041", app.getNextStartedActivity().getDataString());
		java.util.Hashtable<String, String> access = new java.util.Hashtable<>();
		access.put("limited", "1");
		unnamed.Prefs.getInstance().load(access);
		dialog.open(1, 1, 41, 14, rc);
		Driver.idle(20);
		d.key(KeyEvent.KEYCODE_BACK); // from the step's note to its recording prompt
		// what the microphone gives: Robolectric's MediaRecorder writes no file
		java.nio.file.Files.write(new java.io.File(d.activity.getCacheDir(), "voice.amr").toPath(), "#!AMR\nclip".getBytes());
		java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.List.of(d.decor));
		while (!views.isEmpty()) {
			View v = views.pop();
			if (v instanceof android.widget.ImageView && v.isLongClickable()) v.performLongClick(); // the talk button
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) views.push(((ViewGroup) v).getChildAt(i));
		}
		waitFor(420);
		assertTrue(sent(420).toString(), sent(420).get(0).toString().contains("{[101, 1] [audio/amr] bin:10}"));
		for (int i = 0; i < 40 && !d.texts().toString().contains("10 bytes of audio/amr"); i++) Driver.idle(20);
		assertTrue(d.texts().toString(), d.texts().toString().contains("10 bytes of audio/amr"));
		access.put("limited", "0");
		unnamed.Prefs.getInstance().load(access);
	}

	/**
	 * Settings (nothing in the code opens the groups' page: opened as notifyItem would): Map
	 * detail and Distances changed through their choices (the space key) and applied; a change
	 * left with Back and discarded leaves them; kept after the program starts again.
	 */
	private void settingsKeptAfterANewStart() throws Exception {
		Driver.idle(40);
		d.dialogKey(KeyEvent.KEYCODE_BACK); // the referral's dialog, if it still shows
		unnamed.ItemActionListener settings = AppModuleFactory.getInstance().createPoiService();
		rc.push((AbstractScreenController) settings);
		settings.notifyItem(4, rc);
		Driver.idle(40);
		d.key(KeyEvent.KEYCODE_DPAD_CENTER); // the group Map
		int[] choices = { 1, 1, 0 }; // High, Miles; then Kilometers, discarded
		for (int i = 0; i < choices.length; i++) {
			if (i == 1) d.key(KeyEvent.KEYCODE_DPAD_DOWN);
			if (i == 2) {
				assertTrue(d.menu(-2)); // Done
				assertTrue(dialogText(), dialogText().contains("Settings changed"));
				d.dialogKey(KeyEvent.KEYCODE_BACK);
			}
			d.key(KeyEvent.KEYCODE_SPACE);
			((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choices[i], 0);
			Driver.idle(10);
		}
		assertEquals(java.util.Arrays.asList("High", "Kilometers"), d.texts());
		// each row shows its setting's name beside its value, readable on its bar (the focused one too)
		for (String[] row : new String[][] { { "High", "Map detail" }, { "Kilometers", "Distances" } }) {
			assertEquals("<bold>" + row[1] + ":   </bold>", unnamed.PopupBubble.getSideText(((unnamed.ClickableImageView) d.find(row[0])).model));
			assertTrue(row[0], Driver.contrast(d.find(row[0])) >= 4.5);
		}
		d.key(KeyEvent.KEYCODE_BACK);
		assertTrue(dialogText(), dialogText().contains("Change settings?"));
		for (String button : new String[] { "Yes", "No", "Cancel" }) assertTrue(button, d.find(button) != null); // apply, discard, keep editing
		View apply = ShadowDialog.getLatestDialog().getWindow().getDecorView().findFocus();
		apply.focusSearch(View.FOCUS_DOWN).requestFocus(); // the key down moves the focus
		d.dialogKey(KeyEvent.KEYCODE_DPAD_CENTER); // discard
		assertEquals(0, d.screen()); // back on the groups' page
		assertEquals(1, unnamed.AppContainer.getInstance().getRegistry().getIndexById((short) 1));
		assertEquals(1, unnamed.AppContainer.getInstance().getRegistry().getIndexById((short) 17));
		unnamed.CacheManager.shared.onResume(); // the stores' save, as the program's shutdown makes it
		Driver.startsAgain(SettingsAfterTheStart.class);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class SettingsAfterTheStart {
		@Test
		public void mapDetailAndDistancesKept() throws Exception {
			new Driver().start(FenvoVel.class, null);
			assertEquals(1, unnamed.AppContainer.getInstance().getRegistry().getIndexById((short) 1));
			assertEquals(1, unnamed.AppContainer.getInstance().getRegistry().getIndexById((short) 17));
			StandInServer.stop();
		}
	}

	/**
	 * Feedback (createNavigationCallback): a typed caption; Send takes three GPS fixes along and
	 * sends the caption in op 418, and the form says so.
	 */
	private void feedbackReachesTheStandIn() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		AppModuleFactory.getInstance().createNavigationCallback().onPointsChanged(0, 0, null, null);
		Driver.idle(40);
		View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		for (int y : new int[] { 60, 125 }) { // the caption, then Send (on the form's own window)
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
				form.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
			Driver.idle(10);
			if (y == 125) break;
			for (KeyEvent ev : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("Pothole".toCharArray())) form.dispatchKeyEvent(ev);
			for (int i = 0; i < 4; i++) {
				Location fix = new Location(LocationManager.GPS_PROVIDER);
				fix.setLatitude(19.4352 + i * 0.0002);
				fix.setLongitude(-99.1412 + i * 0.0002);
				fix.setAccuracy(5);
				fix.setTime(System.currentTimeMillis() + i * 2000);
				Shadows.shadowOf(lm).simulateLocation(fix);
			}
		}
		waitFor(418);
		assertEquals("Pothole", sent(418).get(0).str(2));
		Driver.idle(20);
		assertTrue(dialogText(), dialogText().contains("Thank you for your feedback"));
	}

	private java.util.List<Node> sent(int op) {
		java.util.List<Node> out = new java.util.ArrayList<>();
		synchronized (d.server.requests) {
			for (Node n : d.server.requests) if (n.l(0) == op) out.add(n);
		}
		return out;
	}

	private void waitFor(int op) throws InterruptedException {
		for (int i = 0; i < 40 && sent(op).isEmpty(); i++) Driver.idle(20);
		assertEquals("op " + op + " received", 1, sent(op).size());
	}

	/** The texts of the dialog shown over the window ("" when none shows). */
	private static String dialogText() {
		Dialog shown = ShadowDialog.getLatestDialog();
		return shown == null || !shown.isShowing() ? "" : texts(shown.getWindow().getDecorView());
	}

	private static String texts(View v) {
		StringBuilder out = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + " " : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
		return out.toString();
	}
}
