package com.fenvovel.app.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubs.StandInServer;
import unnamed.AppContainer;
import unnamed.BaseActivity;
import unnamed.CacheManager;
import unnamed.ClickableImageView;
import unnamed.ImageFieldView;
import unnamed.PopupBubble;
import unnamed.SubMenuView;

/**
 * The job tests' hands: starts the stand-in on free ports with the server setting pointed at it,
 * starts the launcher, and hands it input as a device does (keys through the window's input queue,
 * taps, typed text), as the start command does. The program keeps its state in static singletons,
 * so each test class runs in a JVM of its own (surefire's reuseForks=false).
 */
public class Driver {
	public final StandInServer server;
	public BaseActivity activity;
	public View decor;

	/**
	 * The stand-in on free ports, chosen as the program's server (the code's CUSTOM SERVER entry).
	 * In a run started by startsAgain, the app's data of the run before is put in place first.
	 */
	public Driver() throws Exception {
		server = StandInServer.start(0, 0, 0);
		if (System.getProperty("driver.data") != null)
			copy(new File(System.getProperty("driver.data")), new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir));
		PersistableContext.getInstance().setContext(RuntimeEnvironment.getApplication());
		CacheManager.init();
		CacheManager.shared.getView(7).put(37, ("127.0.0.1:" + server.port(0) + ":" + server.port(1) + ":" + server.httpPort()).getBytes());
		CacheManager.shared.getView(0).put(10009, "14".getBytes());
		CacheManager.shared.onResume();
	}

	/** Starts the given activity with the window focused, the focused view tracked as on a device. */
	public <A extends BaseActivity> A start(Class<A> type, android.content.Intent intent) {
		A a = (intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent)).setup().windowFocusChanged(true).get();
		activity = a;
		decor = a.getWindow().getDecorView();
		ShadowLooper.idleMainLooper();
		Shadows.shadowOf((Activity) a).setCurrentFocus(decor.findFocus());
		decor.getViewTreeObserver().addOnGlobalFocusChangeListener((o, n) -> Shadows.shadowOf((Activity) a).setCurrentFocus(n));
		return a;
	}

	/** From the carrier's location prompt (31001) through the typed-number log-in to the home form. */
	public void logIn(String number) throws InterruptedException {
		logIn(number, "1234");
	}

	/** The same, with the code typed in the log-in form's second field (4 characters or more). */
	public void logIn(String number, String code) throws InterruptedException {
		assertEquals(31001, waitWhile(17));
		tap(160, 73); // "Continue"
		assertEquals(10001, waitWhile(31001));
		type(number);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		type(code);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(1001, waitWhile(10001));
		assertEquals(number, AppContainer.getInstance().getSession().getString((byte) 1, (byte) 0));
	}

	/**
	 * The program ends its process (System.exit), so it starts again in a new one: runs the test
	 * class `after` (a nested class, which surefire itself doesn't run) in a JVM of its own over a
	 * copy of this run's app data (files, record stores, preferences).
	 */
	public static void startsAgain(Class<?> after) throws Exception {
		File data = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir);
		File copy = java.nio.file.Files.createTempDirectory("app-data").toFile();
		copy(data, copy);
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Drobolectric.usePreinstrumentedJars=false", "-Ddriver.data=" + copy, "org.junit.runner.JUnitCore", after.getName()).redirectErrorStream(true).start();
		p.getInputStream().transferTo(System.out);
		assertEquals("the run after the new start", 0, p.waitFor());
	}

	private static void copy(File from, File to) throws java.io.IOException {
		if (from.isDirectory()) {
			to.mkdirs();
			for (String name : from.list()) copy(new File(from, name), new File(to, name));
		} else java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	public int screen() {
		return activity.getMenuOwner() == null ? -1 : activity.getMenuOwner().getScreenId();
	}

	/** A key pressed and released, through the window's input queue. */
	public void key(int code) throws InterruptedException {
		try {
			View window = focusedWindow();
			Object root = View.class.getMethod("getViewRootImpl").invoke(window);
			// a shown dialog's window has the input focus, as on a device (its queue drops key presses otherwise)
			if (window != decor) ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(root)).callWindowFocusChanged(true);
			java.lang.reflect.Method queue = root.getClass().getMethod("dispatchInputEvent", android.view.InputEvent.class);
			long t = SystemClock.uptimeMillis();
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
				queue.invoke(root, new KeyEvent(t, SystemClock.uptimeMillis(), action, code, 0, 0,
						KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD | InputDevice.SOURCE_DPAD));
				ShadowLooper.idleMainLooper();
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		idle(10);
	}

	/** The menu key, then the options menu's item with this id picked (a tap on it in the menu the key opened). */
	public boolean menu(int id) throws InterruptedException {
		key(KeyEvent.KEYCODE_MENU);
		android.view.Menu options = Shadows.shadowOf((Activity) activity).getOptionsMenu();
		android.view.MenuItem item = options == null ? null : options.findItem(id);
		boolean picked = item != null && activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
		activity.closeOptionsMenu(); // a pick closes the menu
		idle(10);
		return picked;
	}

	/** The window that takes the keys, as on a device: a dialog shown over the activity, else the activity's. */
	public View focusedWindow() {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : decor;
	}

	/** Typed text, as the virtual keyboard's key events. */
	public void type(String text) throws InterruptedException {
		for (KeyEvent ev : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray()))
			decor.dispatchKeyEvent(ev);
		idle(10);
	}

	/** A key pressed and released on the dialog shown last (its own window, as on a device), if one shows. */
	public void dialogKey(int code) throws InterruptedException {
		android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (shown == null || !shown.isShowing()) return;
		View window = shown.getWindow().getDecorView();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) window.dispatchKeyEvent(new KeyEvent(action, code));
		idle(20);
	}

	/** A tap, through the window's input queue: the window enters touch mode, as on a device. */
	public void tap(float x, float y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		try {
			Object root = View.class.getMethod("getViewRootImpl").invoke(decor);
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				MotionEvent tap = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
				tap.setSource(InputDevice.SOURCE_TOUCHSCREEN);
				root.getClass().getMethod("dispatchInputEvent", android.view.InputEvent.class).invoke(root, tap);
				ShadowLooper.idleMainLooper();
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		idle(10);
	}

	/** Runs the main looper while worker threads and the stand-in's replies move on. */
	public static void idle(int steps) throws InterruptedException {
		for (int i = 0; i < steps; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
	}

	/** The screen shown once the program has moved on from the given one (at most half a minute: a busy machine is slow). */
	public int waitWhile(int screen) throws InterruptedException {
		for (int i = 0; i < 1200; i++) {
			if (screen() == screen) idle(1);
			else {
				idle(40); // settled, unless a passing screen (a progress form) gave way to the given one again
				if (screen() != screen) break;
			}
		}
		return screen();
	}

	private static int[] location(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return at;
	}

	/** The pixels of a view's place in its drawn window, within 2 pixels of its edges, row by row. */
	private static int[] pixels(View v) {
		View window = v.getRootView();
		android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		window.draw(new android.graphics.Canvas(shot));
		int[] at = location(v);
		int w = Math.min(v.getWidth(), shot.getWidth() - at[0]) - 4, h = Math.min(v.getHeight(), shot.getHeight() - at[1]) - 4;
		int[] pixels = new int[w * h];
		shot.getPixels(pixels, 0, w, at[0] + 2, at[1] + 2, w, h);
		return pixels;
	}

	/** The colour the window draws at a point. */
	public int pixel(int x, int y) {
		android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		decor.draw(new android.graphics.Canvas(shot));
		return shot.getPixel(x, y);
	}

	/** The colour that fills most of the pixels. */
	private static int background(int[] pixels) {
		java.util.Map<Integer, Integer> counts = new java.util.HashMap<>();
		for (int p : pixels) counts.merge(p, 1, Integer::sum);
		return java.util.Collections.max(counts.entrySet(), java.util.Map.Entry.comparingByValue()).getKey();
	}

	/**
	 * How well a view's text stands out in its window: the contrast (as WCAG reckons it, 1 to 21)
	 * between the colour that fills most of the view's place, its background, and the colour
	 * farthest from it, its text; within 2 pixels of its edges, where a focus frame is drawn.
	 */
	public static double contrast(View v) {
		int[] pixels = pixels(v);
		int background = background(pixels);
		java.util.Set<Integer> counts = new java.util.HashSet<>();
		for (int p : pixels) counts.add(p);
		double most = 1;
		for (int p : counts) {
			double a = luminance(p), b = luminance(background);
			most = Math.max(most, (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05));
		}
		return most;
	}

	/**
	 * The lines a view shows, top to bottom: the bands of its pixel rows (within 2 pixels of its
	 * edges, as contrast) holding a pixel that stands out from its background (contrast 2 or more),
	 * each {top, bottom, left} from that inner edge; a line that the view cuts reaches its
	 * first or last row.
	 */
	public static List<int[]> lines(View v) {
		int w = Math.min(v.getWidth(), v.getRootView().getWidth() - location(v)[0]) - 4;
		int[] pixels = pixels(v);
		int h = pixels.length / w;
		double background = luminance(background(pixels));
		List<int[]> out = new ArrayList<>();
		int[] band = null;
		for (int y = 0; y < h; y++) {
			int left = -1;
			for (int x = 0; x < w && left < 0; x++) {
				double l = luminance(pixels[y * w + x]);
				if ((Math.max(l, background) + 0.05) / (Math.min(l, background) + 0.05) >= 2) left = x;
			}
			if (left < 0) band = null;
			else if (band == null) out.add(band = new int[] { y, y + 1, left });
			else {
				band[1] = y + 1;
				band[2] = Math.min(band[2], left);
			}
		}
		return out;
	}

	private static double luminance(int colour) {
		double l = 0;
		for (int shift : new int[] { 16, 8, 0 }) {
			double c = ((colour >> shift) & 255) / 255.0;
			l += (shift == 16 ? 0.2126 : shift == 8 ? 0.7152 : 0.0722) * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
		}
		return l;
	}

	/** The view that shows this text (a text view, or a row's or button's text) in the window that has the focus. */
	public View find(String text) {
		return find(focusedWindow(), text);
	}

	private static View find(View v, String text) {
		List<String> own = new ArrayList<>();
		if (!(v instanceof ViewGroup)) texts(v, own);
		if (own.contains(text)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/** The texts of the list rows on screen. */
	public List<String> rows() {
		return rows(decor);
	}

	/** Every text on screen: text views, and the texts of rows, panels and buttons (their bubbles). */
	public List<String> texts() {
		return texts(decor);
	}

	/** The texts on screen under a view (a dialog's window: focusedWindow()). */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		texts(root, out);
		return out;
	}

	private static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return; // not on screen
		PopupBubble b = v instanceof SubMenuView ? ((SubMenuView) v).bubble : v instanceof ClickableImageView ? ((ClickableImageView) v).model : null;
		if (b != null) out.add(PopupBubble.getTextLines(b) != null ? PopupBubble.getTextLines(b).toString() : String.valueOf(b.text));
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ImageFieldView && ((ImageFieldView) v).owner.getSlot(3) != null) out.add(((ImageFieldView) v).owner.getSlot(3)[0].getLabel()); // a labelled button: its command's label
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	private static List<String> rows(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof SubMenuView) {
			PopupBubble b = ((SubMenuView) v).bubble;
			if (PopupBubble.getTextLines(b) != null) out.add(PopupBubble.getTextLines(b).toString());
			else if (b.text != null && b.text.trim().length() > 0) out.add(b.text);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(rows(((ViewGroup) v).getChildAt(i)));
		return out;
	}
}
