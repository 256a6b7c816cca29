package com.fenvovel.app.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.StandInServer;
import unnamed.CacheManager;

/**
 * The start command: starts one activity under Robolectric (the host) with the server's stand-in
 * running, hands it input as Android would, writes a PNG of its window under target/ and prints
 * which screen shows. Not a test: main() runs the one method below in Robolectric's sandbox.
 *
 * Start [activity|carrier] [--action A] [--data URI] [--extra KEY=VALUE]... [--address TEXT]
 *       [--qualifiers Q] [--key CODE]... [--tap X,Y]... [--text TEXT]... [--menu ID]... [--ports RAW,FALLBACK,HTTP|none]
 * Input (--key, --tap, --text, --menu) is handed over in the order given, after the activity is set up;
 * --menu ID picks that item of the options menu the menu key (--key 82) opened; in --text, {raw},
 * {fallback} and {http} stand for the stand-in's ports.
 * --address answers a query on the --data URI with one row whose column "data" is TEXT.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) throws Exception {
		// The JVM's hosts file puts the carrier gateway's hosts on this machine (stubs/gateway.hosts).
		// exec:java runs in Maven's own JVM, whose name service was set up before: the start runs
		// in a JVM of its own, given the file.
		if (System.getProperty("jdk.net.hosts.file") == null) {
			StringBuilder cp = new StringBuilder();
			for (java.net.URL u : ((java.net.URLClassLoader) Start.class.getClassLoader()).getURLs())
				cp.append(new File(u.toURI()).getPath()).append(File.pathSeparator);
			java.util.List<String> command = new java.util.ArrayList<>(java.util.List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"-cp", cp.toString(), "-Djdk.net.hosts.file=" + new File("stubs", "gateway.hosts").getAbsolutePath()));
			for (String key : System.getProperties().stringPropertyNames())
				if (key.startsWith("start.") || key.startsWith("robolectric.") || key.startsWith("stubs.")) command.add("-D" + key + "=" + System.getProperty(key));
			command.add(Start.class.getName());
			command.addAll(java.util.Arrays.asList(args));
			System.exit(new ProcessBuilder(command).inheritIO().start().waitFor());
		}
		String activity = "com.fenvovel.app.android.gpstelcel.FenvoVel", ports = "44003,44002,44001";
		StringBuilder extras = new StringBuilder(), input = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			// a carrier names its launcher; "carrier.Activity" is short for com.fenvovel.app.android.carrier.Activity
			if (!a.startsWith("--")) activity = (a.startsWith("com.") ? a : "com.fenvovel.app.android." + a) + (a.indexOf('.') < 0 ? ".FenvoVel" : "");
			else if (a.equals("--extra")) extras.append(args[++i]).append('\n');
			else if (a.equals("--key") || a.equals("--tap") || a.equals("--text") || a.equals("--menu")) input.append(a.substring(2)).append(' ').append(args[++i]).append('\n');
			else if (a.equals("--ports")) ports = args[++i];
			else System.setProperty("start." + a.substring(2), args[++i]);
		}
		System.setProperty("start.activity", activity);
		System.setProperty("start.ports", ports);
		System.setProperty("start.extras", extras.toString());
		System.setProperty("start.input", input.toString());
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// the stand-in runs outside the sandbox, on the ports of the code's custom server entry
		if (!ports.equals("none")) {
			String[] p = ports.split(",");
			StandInServer server = StandInServer.start(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
			System.out.println("stand-in server on 127.0.0.1: raw " + server.port(0) + ", fallback " + server.port(1) + ", http " + server.httpPort());
			// cingular's start looks the line's number up on the carrier's gateway: port 80, taken only for it
			if (activity.contains(".cingular.")) {
				server.gateway();
				System.out.println("carrier gateway (the stand-in) on 127.0.0.1:80");
			}
			// free ports (0) are known once it listens: the server setting names the ones it took
			System.setProperty("start.ports", server.port(0) + "," + server.port(1) + "," + server.httpPort());
			Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("stand-in received (port op): " + server.received)));
			// the host's HTTP proxy, as a device's proxy setting gives it: HTTP to the servers the code
			// names (the deep-link key check's) reaches the stand-in
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
		}
		Result result;
		try {
			result = new JUnitCore().run(Start.class);
		} finally {
			if (!ports.equals("none")) StandInServer.stop();
		}
		for (Failure f : result.getFailures()) System.out.println(f.getTrace());
		System.setSecurityManager(null); // this command's own end isn't the program's
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Answers every query with one row, column "data" = the --address text (contacts stand in). */
	public static class AddressProvider extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "data" });
			c.addRow(new Object[] { 1, System.getProperty("start.address") });
			return c;
		}
		@Override public String getType(Uri uri) { return "vnd.android.cursor.item/postal-address"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Runs the main looper; with --wait MS, that long, so replies that worker threads await arrive. */
	private static void settle() throws InterruptedException {
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < Integer.getInteger("start.wait", 0) / 25; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void run() throws Exception {
		if (System.getProperty("start.qualifiers") != null) RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers"));
		String name = System.getProperty("start.activity");
		Class<? extends Activity> type = Class.forName(name, true, Start.class.getClassLoader()).asSubclass(Activity.class);
		Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
		if (System.getProperty("start.action") != null) intent.setAction(System.getProperty("start.action"));
		if (System.getProperty("start.data") != null) {
			Uri data = Uri.parse(System.getProperty("start.data"));
			intent.setData(data);
			if (System.getProperty("start.address") != null) Robolectric.buildContentProvider(AddressProvider.class).create(data.getAuthority());
		}
		for (String e : System.getProperty("start.extras").split("\n"))
			if (!e.isEmpty()) intent.putExtra(e.substring(0, e.indexOf('=')), e.substring(e.indexOf('=') + 1));

		if (!System.getProperty("start.ports").equals("none")) {
			// the server setting: the code's CUSTOM SERVER entry (store 7, record 37) points at the
			// stand-in on this machine and is the chosen one (store 0, record 10009 = its index, 14)
			PersistableContext.getInstance().setContext(RuntimeEnvironment.getApplication());
			CacheManager.init();
			CacheManager.shared.getView(7).put(37, ("127.0.0.1:" + System.getProperty("start.ports").replace(',', ':')).getBytes());
			CacheManager.shared.getView(0).put(10009, "14".getBytes());
			CacheManager.shared.onResume();
		}
		// --gps off: the device's GPS is switched off (the carriers' location prompt then shows)
		if ("off".equals(System.getProperty("start.gps")))
			Shadows.shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
					.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
		// the SIM's own number, which the carrier's log-in signs in with (without one it asks for it)
		if (System.getProperty("start.phone") != null)
			Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(System.getProperty("start.phone"));
		// the started activity's window has the input focus, as on a device (the input queue drops
		// keys for a window without it)
		org.robolectric.android.controller.ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent);
		// the program may end its process (System.exit; the deep-link activity does when it refuses a
		// request): what it hands back to its caller is printed first
		System.setSecurityManager(new SecurityManager() {
			private boolean told;
			@Override public void checkPermission(java.security.Permission p) { }
			@Override public void checkExit(int status) {
				if (told) return;
				told = true;
				Intent result = Shadows.shadowOf(started.get()).getResultIntent();
				System.out.println("the program ends (System.exit " + status + "); result to its caller: code "
						+ Shadows.shadowOf(started.get()).getResultCode() + (result == null ? "" : ", " + result.getExtras()));
			}
		});
		Activity activity = started.setup().windowFocusChanged(true).get();
		// the program may end the process itself (System.exit): say so, with what its usage log kept
		Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("end: activity " + (activity.isFinishing() ? "finished" : "running") + "; " + usageLog())));
		settle();
		View decor = activity.getWindow().getDecorView();
		// Activity.getCurrentFocus() as on a device (Robolectric's answers only what a test set): BaseActivity
		// takes the key and menu target from it
		Shadows.shadowOf(activity).setCurrentFocus(decor.findFocus());
		decor.getViewTreeObserver().addOnGlobalFocusChangeListener((o, n) -> Shadows.shadowOf(activity).setCurrentFocus(n));
		for (String in : System.getProperty("start.input").split("\n")) {
			if (in.isEmpty()) continue;
			String kind = in.substring(0, in.indexOf(' ')), arg = in.substring(in.indexOf(' ') + 1);
			System.out.println("input: " + in);
			if (kind.equals("key")) {
				// through the window's input queue (ViewRootImpl), as a device delivers a key: the view
				// tree and the activity first, then an unhandled arrow moves the focus (focusSearch,
				// dispatchUnhandledMove); decor.dispatchKeyEvent alone skips that last step
				int code = Integer.parseInt(arg);
				// a dialog shown over the activity has the input focus, as on a device
				android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				View window = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : decor;
				Object root = View.class.getMethod("getViewRootImpl").invoke(window);
				// the shown dialog's window has the input focus, as on a device (its queue drops key presses otherwise)
				if (window != decor) ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(root)).callWindowFocusChanged(true);
				java.lang.reflect.Method queue = root.getClass().getMethod("dispatchInputEvent", android.view.InputEvent.class);
				long t = SystemClock.uptimeMillis();
				for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
					queue.invoke(root, new KeyEvent(t, SystemClock.uptimeMillis(), action, code, 0, 0,
							KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD | InputDevice.SOURCE_DPAD));
					ShadowLooper.idleMainLooper();
				}
			} else if (kind.equals("menu")) {
				// the item of the options menu that the menu key opened, picked as a tap on it does
				android.view.Menu options = Shadows.shadowOf(activity).getOptionsMenu();
				android.view.MenuItem item = options == null ? null : options.findItem(Integer.parseInt(arg));
				if (item == null || !activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item)) System.out.println("menu item " + arg + " is not in the menu" + (options == null ? "" : " (" + options.size() + " items)"));
				activity.closeOptionsMenu();
			} else if (kind.equals("tap")) {
				float x = Float.parseFloat(arg.split(",")[0]), y = Float.parseFloat(arg.split(",")[1]);
				// through the window's input queue too, as a device delivers a touch: the window enters touch mode
				Object root = View.class.getMethod("getViewRootImpl").invoke(decor);
				long t = SystemClock.uptimeMillis();
				for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
					MotionEvent ev = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
					ev.setSource(InputDevice.SOURCE_TOUCHSCREEN);
					root.getClass().getMethod("dispatchInputEvent", android.view.InputEvent.class).invoke(root, ev); // the queue recycles it
					ShadowLooper.idleMainLooper();
				}
			} else {
				// {raw}, {fallback} and {http} in the text are the stand-in's ports (a server address typed in)
				String[] port = System.getProperty("start.ports").split(",");
				if (port.length == 3) arg = arg.replace("{raw}", port[0]).replace("{fallback}", port[1]).replace("{http}", port[2]);
				// typed text arrives as the key events of the virtual keyboard, as Instrumentation.sendStringSync does
				KeyEvent[] events = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(arg.toCharArray());
				if (events == null) events = new KeyEvent[] { new KeyEvent(SystemClock.uptimeMillis(), arg, KeyCharacterMap.VIRTUAL_KEYBOARD, 0) };
				for (KeyEvent ev : events) decor.dispatchKeyEvent(ev);
			}
			settle();
		}
		settle();

		if (activity.isFinishing()) System.out.println("the activity is finishing");
		if (decor.getWidth() == 0) {
			android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		// a dialog over the activity (the app's messages and prompts): its window, centred over it
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
		if (dialogView != null && dialogView.getWidth() > 0) {
			canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		File png = new File(System.getProperty("start.out", "target"), "start-" + type.getSimpleName() + ".png");
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		System.out.println("activity: " + name + (activity.isFinishing() ? " (finishing)" : ""));
		ViewGroup content = activity.findViewById(android.R.id.content);
		View top = content != null && content.getChildCount() > 0 ? content.getChildAt(content.getChildCount() - 1) : null;
		System.out.println("top view: " + (top == null ? "none" : top.getClass().getName()));
		try {
			// the app's own screen: the menu owner of its BaseActivity
			Object owner = activity.getClass().getMethod("getMenuOwner").invoke(activity);
			java.lang.reflect.Method id = owner == null ? null : owner.getClass().getMethod("getScreenId");
			if (id != null) id.setAccessible(true);
			System.out.println("screen: " + (owner == null ? "none" : owner.getClass().getName() + ", id " + id.invoke(owner)));
		} catch (NoSuchMethodException e) {
			// not one of the app's screen activities
		}
		if (top != null) dump(top, "  ");
		if (dialogView != null) {
			System.out.println("dialog:");
			dump(dialogView, "  ");
		}
		System.out.println("window " + decor.getWidth() + "x" + decor.getHeight() + " written to " + png.getPath());
	}

	/** The usage log's record (store 18, as EventBatcher writes it): its events and the last one's layer, element, priority. */
	private static String usageLog() {
		byte[] raw = CacheManager.shared == null ? null : CacheManager.shared.getView(18).get(0);
		if (raw == null) return "usage log empty";
		try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(raw))) {
			in.readUTF();
			int count = in.readInt();
			String last = "";
			for (int i = 0; i < count; i++) {
				last = in.readInt() + "," + in.readInt() + "," + in.readInt();
				in.readInt();
				in.readLong();
				for (int n = in.readInt(); n > 0; n--) in.readUTF();
			}
			return "usage log " + count + " events, last " + last;
		} catch (java.io.IOException e) {
			return "usage log unreadable";
		}
	}

	/** Prints the view tree under v with bounds, texts and checked states. */
	private static void dump(View v, String indent) {
		StringBuilder s = new StringBuilder(indent).append(v.getClass().getSimpleName())
				.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
				.append(v.getWidth()).append('x').append(v.getHeight()).append(']');
		if (v instanceof TextView) s.append(" \"").append(((TextView) v).getText()).append('"');
		if (v instanceof CompoundButton && ((CompoundButton) v).isChecked()) s.append(" (checked)");
		if (v.isFocused()) s.append(" (focused)");
		System.out.println(s);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
