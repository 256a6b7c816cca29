package com.fenvovel.app.android.gpstelcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.fenvovel.app.android.Driver;

import stubs.StandInServer;
import unnamed.AppContainer;
import unnamed.AppModuleFactory;
import unnamed.ClickableImageView;
import unnamed.GameConfig;
import unnamed.PopupBubble;
import unnamed.SessionState;
import unnamed.SubMenuView;

/**
 * The server's pages (the browser), behind the account check: the menu command 1103 (ActionTask
 * 3) asks the stand-in for its pages and shows the first; its entries open the next page, write
 * the fix into a request whose reply is the page that shows, ask for confirmation and show the
 * map at a page's point.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerPagesTest {
	private Driver d;

	@After
	public void stop() {
		StandInServer.stop();
	}

	@Test
	public void serverMenuAndItsPages() throws Exception {
		d = new Driver();
		d.start(FenvoVel.class, null);
		d.logIn("5512345678");
		openMenu();
		// the first page; its script writes the count of places into its first row
		assertEquals(Arrays.asList("Ciudad de México: 10 places", "Places", "Where am I?", "Map of the centre", "Write to us",
				"Close the guide", "Routes (event 11)", "Routes (event 26)"), d.rows());
		for (String row : d.rows()) assertTrue(row, Driver.contrast(d.find(row)) >= 4.5); // dark on the light screen
		int menu = d.screen();
		// the confirmation: Cancel keeps the page, OK hands the flow back (the home form shows)
		choose("Close the guide");
		answer("Cancel");

		assertEquals(menu, d.screen());
		choose("Close the guide");
		answer("OK");
		assertEquals(1001, d.screen());
		openMenu();
		// the fix (none yet: the code's default) goes with the request; the reply is the page
		choose("Where am I?");
		assertEquals(Arrays.asList("Latitude: 19.43286", "Longitude: -99.13267", "Near: 400 16 de Septiembre, Ciudad de México",
				"Show on map"), d.rows());
		openMenu();
		choose("Places");
		choose("Museo del Estanquillo");
		assertEquals(30011, d.screen());
		GameConfig map = AppContainer.getInstance().getMapView().getState();
		assertEquals(1943360, map.getFrame()); // the centre: latitude, longitude
		assertEquals(-9913740, map.getX());
		assertFalse(SessionState.getInstance().isValidNow());
	}

	/** The home row 1103's task. */
	private void openMenu() throws InterruptedException {
		AppModuleFactory.getInstance().getUiEventListener().sendTarget();
		Driver.idle(80);
	}

	private void choose(String row) throws InterruptedException {
		View v = find(d.decor, row);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		d.tap(at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
		Driver.idle(60);
	}

	/** Taps the button of the dialog that asks the page's question. */
	private void answer(String button) throws InterruptedException {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(Driver.contrast(find(dialog.getWindow().getDecorView(), "Close the city guide?")) >= 4.5);
		View b = find(dialog.getWindow().getDecorView(), button);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			b.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
			ShadowLooper.idleMainLooper();
		}
		Driver.idle(60);
		assertFalse(dialog.isShowing());
	}

	private static View find(View v, String text) {
		PopupBubble b = v instanceof SubMenuView ? ((SubMenuView) v).bubble : v instanceof ClickableImageView ? ((ClickableImageView) v).model : null;
		if (b != null && text.equals(PopupBubble.getTextLines(b) != null ? PopupBubble.getTextLines(b).toString() : b.text)) return v;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}
}
