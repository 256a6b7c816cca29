/*
 * Connects an Android activity to the app's shared container, and the activity forwards its
 * lifecycle, menu, key and intent callbacks to a single instance that the constructor stores as
 * the static singleton. onStart runs initialize only the first time, and after that it only
 * unpauses the run state. initialize applies device and display tuning, derives the map size from
 * the screen mode string, keeps a persisted version record current, fills the session info and
 * loads two string tables from the resource streams. onStop pauses the run state, suspends the
 * theme and pauses lifecycle-aware views, setting flags that onRestart reads to undo exactly those
 * steps. Both shutdown paths tear down in the same order, with most steps in their own try so one
 * failure does not skip the rest.
 */
package com.fenvovel.app.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Contacts;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

import unnamed.ActionTask;
import unnamed.CarrierBuild;
import unnamed.AppContainer;
import unnamed.AudioAssetLoader;
import unnamed.AppModuleFactory;
import unnamed.CacheManager;
import unnamed.CarrierRegion;
import unnamed.ComponentCache;
import unnamed.DataStore;
import unnamed.DisplaySettings;
import unnamed.EventCallback;
import unnamed.IconResolver;
import unnamed.LifecycleAware;
import unnamed.LocationCache;
import unnamed.LookupTable;
import unnamed.PluginData;
import unnamed.RecordStore;
import unnamed.ResolutionMatcher;
import unnamed.ResolverRegistry;
import unnamed.ResourceCache;
import unnamed.AppHost;
import unnamed.ScreenManager;
import unnamed.ScrollState;
import unnamed.ServerManager;
import unnamed.SessionStore;
import unnamed.SlotHolder;
import unnamed.TileCache;
import unnamed.OptionTableFactory;

public class FenvoVelApp {
    /**
     * Set by every constructor call, so the last instance built wins; it is null until one is
     * built, and the static shutdown dereferences it.
     */
    private static FenvoVelApp instance = null;
    private Activity activity;
    private IAndroidResource resource;
    /**
     * Makes onStart run initialize once; shutdownApp clears it, so the next onStart initializes
     * again.
     */
    private boolean started = false;
    /**
     * True only while a theme suspension done by onStop is waiting for onRestart to restore it.
     */
    private boolean themeSuspended = false;
    /**
     * Set true by onStop right before it pauses the views; onRestart resumes them only when this
     * is true, then clears it.
     */
    private boolean foreground = false;
    /**
     * Read by both shutdown paths to decide whether ScreenManager.instance.onResume runs before
     * the teardown.
     */
    public static boolean shouldFlush = true;
    public boolean menuOpen = false;

    /**
     * Static, like the observer below, so they outlive any one instance; initActivity sets it and
     * shutdownApp clears it.
     */
    public static boolean observerRegistered = false;
    private static ContentObserver contactsObserver = null;

    /**
     * Wires the location cache to the container's parts, sends a settings event, pushes the root
     * form, sets the status text, then starts the controller and push messaging; any Throwable
     * from the location step is ignored so the rest still runs.
     */
    public static void startServices() {
        try {
            AppHost xc = AppContainer.getInstance();
            LocationCache.getInstance().init(xc.getScaleBar(), ServerManager.getPrimaryService(1), xc,
                    xc.getTheme2(), xc.getFrame(), xc.getMenu(), xc.getEntryProvider(), xc.getNetwork(),
                    ScreenManager.instance.getView(20));
        } catch (Throwable t) {
        }
        AppContainer.getInstance().getSettings().send((byte) 3, (byte) 0, (short) 2, 0, null);
        // Form 17 (no parent, no title) is the root of the screen stack the modules push onto.
        AppContainer.getInstance().getTouchHandler().push(AppContainer.getInstance().getWidgetFactory().create(17, -1, "", null));
        ScrollState aa = AppContainer.getInstance().getSearchResults();
        DataStore az = AppContainer.getInstance().getDataStore();
        // Status text defaults to string 22 of the data store; search mode 1, which initialize
        // forces for certain carriers, switches it to string 21.
        String sink = az.getString(22);
        if (aa.getMode() == 1) sink = az.getString(21);
        AppContainer.getInstance().getViewManager().setStatus(sink);
        AppContainer.getInstance().getController().start();
        AppContainer.getInstance().getPushMessageSystem().start();

        unnamed.Config.useProxy = true;
    }

    /**
     * Static teardown that ends the whole process with System.exit(0) once the activity is
     * finished.
     */
    public static void shutdown() {
        try {
            if (shouldFlush) ScreenManager.instance.onResume();
        } catch (Throwable t) {
        }
        try {
            AppContainer.getInstance().getRunState().setPaused(true);
        } catch (Throwable t) {
        }
        try {
            AppContainer.getInstance().getRunState().setPaused(true);
            EventCallback j = AppContainer.getInstance().getSettings();
            // The settings event is sent and flushed before navigation shuts down, so it goes out
            // while the container is still intact.
            j.send((byte) 3, (byte) 2, (short) 2, 0, null);
            j.flush();
            AppContainer.getInstance().shutdownNav();
        } catch (Throwable t) {
        }
        try {
            ResourceCache.releaseAll();
        } catch (Throwable t) {
        }
        try {
            AppContainer.getInstance().getDataSource().close();
        } catch (Throwable t) {
        }
        // Not wrapped in a try: if it throws, the component release, finish and exit after it are
        // skipped.
        AppContainer.getInstance().resetAll();
        try {
            ComponentCache.releaseAll();
        } catch (Throwable t) {
        }
        // Needs a constructed instance; before one exists getInstance returns null and this line
        // throws.
        getInstance().activity.finish();
        System.exit(0);
    }

    /**
     * Registers the new object as the singleton that getInstance and the static methods use.
     */
    public FenvoVelApp(Activity activity, IAndroidResource resource) {
        instance = this;
        this.activity = activity;
        this.resource = resource;
    }

    public static FenvoVelApp getInstance() {
        return instance;
    }

    /**
     * Two carrier strings get fixed version strings; any other carrier gets the version held by
     * ResolutionMatcher. checkPluginVersion compares against this value.
     */
    public static String getVersion() {
        String pVersion;
        if ("SprintPcs".equalsIgnoreCase(CarrierBuild.info.carrier)) {
            pVersion = "2.1.0";
        } else if ("cingular".equalsIgnoreCase(CarrierBuild.info.carrier)) {
            pVersion = "1.7.5";
        } else {
            if ("Mp3".equalsIgnoreCase(ResolutionMatcher.getInstance().buildType)) {
            }
            pVersion = ResolutionMatcher.getInstance().version;
        }
        return pVersion;
    }

    public static String getDeviceName() {
        return ResolutionMatcher.getInstance().deviceName;
    }

    /**
     * The map library name handed to the tile layer (AppModuleFactory.createSessionService, which
     * nothing calls). No map library is named anywhere in the code or the build, so there is none.
     */
    public static String getMapLib() {
        return null;
    }

    /**
     * Writes device and build facts into the renderer's session store, each under a pair of byte
     * keys; v selects the short version when 1 and the full version otherwise.
     */
    private void populateInfo(int v) {
        SessionStore s = AppContainer.getInstance().getRenderer();
        // Map width and height are the values initialize computes just before calling this,
        // written as decimal strings.
        s.putString((byte) 3, (byte) 2, "" + AppContainer.getInstance().mapWidth);
        s.putString((byte) 3, (byte) 3, "" + AppContainer.getInstance().mapHeight);
        s.putString((byte) 4, (byte) 1, "ANDROID");
        // Capitalizes only the first letter, so "android" becomes "Android"; an empty platform
        // name makes charAt(0) throw.
        s.putString((byte) 4, (byte) 0, Character.toUpperCase(ResolutionMatcher.getInstance().platformName.charAt
                (0)) + ResolutionMatcher.getInstance().platformName.substring(1));
        s.putString((byte) 4, (byte) 3, ResolutionMatcher.getInstance().screenSize);
        if ("Rogers".equalsIgnoreCase(CarrierBuild.info.carrier)) {
            // The result is unused; the call only runs before DEFAULT_LOCALE is read.
            CarrierRegion.getInstance();
            s.putString((byte) 0, (byte) 4, CarrierRegion.DEFAULT_LOCALE);
        }
        s.putString((byte) 4, (byte) 4, getDeviceName());
        if ("cingular".equalsIgnoreCase(CarrierBuild.info.carrier)) {
            s.putString((byte) 4, (byte) 6, "AN");
        }
        if (v == 1)
            s.putString((byte) 4,
                    (byte) 2, AppContainer.getInstance().getVersion());
        else
            s.putString((byte) 4,
                    (byte) 2, AppContainer.getInstance().getFullVersion());
    }

    /**
     * Data on the intent.
     */
    private void readPluginData(Intent i) {
        // A null intent or one without extras leaves the plugin data untouched.
        if (i == null || i.getExtras() == null) return;
        Object data = i.getExtras().get("com.fenvovel.plugin.data");
        // The extra must be a HashMap, or the cast throws.
        if (data != null) PluginData.getInstance().setData((HashMap) data);
    }

    /**
     * Action names compare ignoring case; a null action fails the first test and falls to the
     * session check.
     */
    private void handleAction(String action) {
        if ("com.fenvovel.intent.action.COMMUTE_ALERT".equalsIgnoreCase
                (action)) {
            // The route name comes from plugin data that onNewIntent reads right before this call.
            String routeName = PluginData.getInstance().getRouteName();
            // Start route
            AppModuleFactory.getInstance().createRouteManager().setText(routeName, true);
            AppModuleFactory.getInstance().getModuleCallback().init(11);
        } else if (AppContainer.getInstance().getSessionStore().isReady()) {
            // The address plug-in's choice (DRIVE_TO, VIEW_MAP, BIZ_FIND, SHARE_ADDRESS) is served
            // at once after the log-in; before it, the log-in's end serves it.
            AppModuleFactory.getInstance().getModuleCallback().servePluginChoice();
        }
    }

    /**
     * Keeps record 10031 of cache view 0 equal to getVersion(). First run stores it without an
     * update bracket; when the stored text differs (say "1.7.5" stored, "2.1.0" now) it is
     * rewritten between beginUpdate and endUpdate; when equal nothing is written. Both directions
     * use the platform default charset.
     */
    private void checkPluginVersion() {
        boolean update = false;
        RecordStore rs = CacheManager.shared.getView(0);
        byte[] b = rs.get(new Integer(10031));
        if (b == null) {
            rs.put(new Integer(10031), getVersion()
                    .getBytes());
            update = false;
        } else {
            if (!getVersion().equals(new String(b))) {
                update = true;
            } else {
                update = false;
            }
        }
        if (update) {
            CacheManager.shared.beginUpdate();
            rs.put(new Integer(10031), getVersion().getBytes());
            CacheManager.shared.endUpdate();
        }
    }

    private void configureOptions() {
        OptionTableFactory.getInstance().title = CarrierRegion.DEFAULT_LOCALE;
        OptionTableFactory.getInstance().subtitle = CarrierRegion.DEFAULT_REGION;
    }

    /**
     * Sets defaults first, then model-specific overrides, where the last setDimensions call wins;
     * initialize later compares the display orientation against this pair.
     */
    private void applyDeviceQuirks() {
        // Upper-cased here and matched with equals, so only this first test needs an all-caps
        // literal; the tests below ignore case.
        String sz = ResolutionMatcher.getInstance().screenSize.toUpperCase();
        DisplaySettings.getInstance().setEnabled(true);
        DisplaySettings.getInstance().setWide(true);
        DisplaySettings.getInstance().setDimensions(1, 3);
        if ("DELL_BLAZE".equals(sz)) {
            DisplaySettings.getInstance().setDimensions(0, 0);
            DisplaySettings.getInstance().setCompact(true);
            DisplaySettings.getInstance().setTall(true);
            DisplaySettings.getInstance().setRound(true);
        }

        if ("Samsung_GT_P97500".equalsIgnoreCase(ResolutionMatcher.getInstance().screenSize) || "Samsung_GT_P6800".equalsIgnoreCase(ResolutionMatcher.getInstance().screenSize) || "Samsung_GT_P97300".equalsIgnoreCase(ResolutionMatcher.getInstance().screenSize) || "Samsung_GT_P6200L".equalsIgnoreCase(ResolutionMatcher.getInstance().screenSize) || "Moto_XT560".equalsIgnoreCase(ResolutionMatcher.getInstance().screenSize) || "Samsung_GT_P3100".equalsIgnoreCase(ResolutionMatcher.getInstance().screenSize) || "Samsung_GT_N8000".equalsIgnoreCase(ResolutionMatcher.getInstance().screenSize))
        {
            DisplaySettings.getInstance().setDimensions(0, 2);
        }

        if ("Samsung_GT_B7510L".equalsIgnoreCase(ResolutionMatcher.getInstance().screenSize) || "Samsung_GT_B5510L".equalsIgnoreCase(ResolutionMatcher.getInstance().screenSize) || "HTC_A810e".equalsIgnoreCase(ResolutionMatcher.getInstance().screenSize) || "Huawei_U8350".equalsIgnoreCase(ResolutionMatcher.getInstance().screenSize))
        {
            DisplaySettings.getInstance().setDimensions(0, 0);
        }

    }

    /**
     * Sets tile size thresholds from the screen mode as initialize left it, matching ignoring
     * case; a mode that matches no test leaves the TileCache values unchanged, for example a mode
     * rewritten to "320X480".
     */
    private void applyScreenDensity() {
        if ("480X320".equalsIgnoreCase(ResolutionMatcher.getInstance()
                .screenMode)) {
            TileCache.minSizeA = 70;
            TileCache.xlargeSizeG = 150;
            TileCache.minSizeB = 70;
        }
        if ("640X480".equalsIgnoreCase(ResolutionMatcher.getInstance()
                .screenMode) || "640X360".equalsIgnoreCase(ResolutionMatcher
                .getInstance().screenMode)) {
            TileCache.minSizeA = 120;
            TileCache.xlargeSizeG = 180;
            TileCache.minSizeB = 100;
        }
        if ("320X240".equalsIgnoreCase(ResolutionMatcher.getInstance()
                .screenMode) || "240X260".equalsIgnoreCase(ResolutionMatcher
                .getInstance().screenMode)) {
            TileCache.minSizeA = 35;
            TileCache.xlargeSizeG = 100;
            TileCache.minSizeB = 35;
        }
        if ("800X480".equalsIgnoreCase(ResolutionMatcher.getInstance()
                .screenMode)) {
            // The larger modes set minSizeA and smallSizeD; the smaller modes above set minSizeA,
            // xlargeSizeG and minSizeB.
            TileCache.minSizeA = 150;
            TileCache.smallSizeD = 120;
        }

        if ("854X480".equalsIgnoreCase(ResolutionMatcher.getInstance()
                .screenMode)) {
            TileCache.minSizeA = 150;
            TileCache.smallSizeD = 120;
        }
        if ("1024X600".equalsIgnoreCase(ResolutionMatcher.getInstance()
                .screenMode) || "960X540".equalsIgnoreCase(ResolutionMatcher
                .getInstance().screenMode)) {
            TileCache.minSizeA = 200;
            TileCache.smallSizeD = 200;
        }
        if ("1280X800".equalsIgnoreCase(ResolutionMatcher.getInstance()
                .screenMode)
                || "1280X720".equalsIgnoreCase(ResolutionMatcher.getInstance()
                .screenMode)) {
            TileCache.minSizeA = 300;
            TileCache.smallSizeD = 300;
        }
    }

    public void onPanelMenuOpen(int featureId, Menu menu) {
        menuOpen = true;
        AppContainer.getInstance().getMenuListener().onMenuOpened();
    }

    public void onPanelItemSelected(int featureId, MenuItem item) {
        // An item that opens a submenu keeps the menu counted as open, because another menu
        // follows.
        if (!item.hasSubMenu()) {
            menuOpen = false;
            AppContainer.getInstance().getMenuListener().onMenuClosed();
        }
    }

    /**
     * Plugin data is read first so that handleAction sees it; the intent must not be null.
     */
    public void onNewIntent(Intent intent) {
        readPluginData(intent);
        handleAction(intent.getAction());
    }

    public void initActivity(Bundle bundle) {
        // Android only accepts a window feature request before content is set, so this comes
        // first.
        this.activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        readPluginData(activity.getIntent());
        // Any change under the contacts URI, or under its descendants because of the true flag,
        // turns navigation back on.
        ContentObserver o = new ContentObserver(null) {
            public void onChange(boolean selfChange) {
                AppModuleFactory.getInstance().setNavEnabled(true);
            }
        };
        // Drops an observer left by an earlier activity, so only one stays registered.
        if (contactsObserver != null) activity.getContentResolver().unregisterContentObserver(contactsObserver);
        contactsObserver = o;
        activity.getContentResolver().registerContentObserver(Contacts
                .People.CONTENT_URI, true, o);
        observerRegistered = true;
    }

    public void onMenuOpen(Menu menu) {
        menuOpen = true;
        AppContainer.getInstance().getMenuListener().onMenuOpened();
    }

    public void onMenuItemSelected(MenuItem item) {
        if (!item.hasSubMenu()) {
            menuOpen = false;
            AppContainer.getInstance().getMenuListener().onMenuClosed();
        }
    }

    /**
     * Always returns false so default key handling goes on; back, home or menu while a menu is
     * open only marks it closed.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        try {
            if (menuOpen) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event
                        .getKeyCode() == KeyEvent.KEYCODE_HOME || event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    menuOpen = false;
                    AppContainer.getInstance().getMenuListener().onMenuClosed();
                }
            }
        } catch (Throwable t) {
        }
        return false;
    }

    public void onLowMemory() {
    }

    public void onMenuClosed(Menu menu) {
        menuOpen = false;
        AppContainer.getInstance().getMenuListener().onMenuClosed();
    }

    public void onStart() {
        if (!started) {
            started = true;
            initialize();
        } else {
            try {
                AppContainer.getInstance().getRunState().setPaused(false);
            } catch (Throwable t) {
            }

        }
    }

    public void onOptionsMenuClosed(Menu menu) {
        menuOpen = false;
        AppContainer.getInstance().getMenuListener().onMenuClosed();
    }

    public void onRestart() {
        // The flag lets the theme be restored only if onStop actually suspended it.
        if (themeSuspended) {
            AppContainer.getInstance().getTheme2().restore();
            themeSuspended = false;
        }
        // Views are resumed only if onStop paused them since the last resume. This keeps pause and
        // resume calls paired.
        if (foreground) {
            Vector v = AppContainer.getInstance().getViewManager().getViews();
            for (int i = 0; i < v.size(); i++) {
                Object o = v.elementAt(i);
                if (o instanceof LifecycleAware)
                    ((LifecycleAware) o).resume();
            }
        }
        // Cleared even when false, so the next resume needs a new onStop.
        foreground = false;
    }

    public void onStop() {

        try {
            AppContainer.getInstance().getRunState().setPaused(true);
        } catch (Throwable t) {
        }
        // The theme is suspended, and the flag set, only when the call state is not dropped.
        if (!AppContainer.getInstance().getCallState().isDropped()) {
            AppContainer.getInstance().getTheme2().suspend();
            themeSuspended = true;
        }
        LocationCache.getInstance().refresh();
        foreground = true;
        Vector v = AppContainer.getInstance().getViewManager().getViews();
        for (int i = 0; i < v.size(); i++) {
            Object o = v.elementAt(i);
            if (o instanceof LifecycleAware)
                ((LifecycleAware) o).pause();
        }
    }

    /*****************************************************************************************************************

     Initialize the APP

     *****************************************************************************************************************/
    public void initialize() {
        // Device quirks and config run first because the orientation pair they set decides the map
        // size below.
        InputStream in = null;
        Config.applyConfig(activity);
        WindowManager wm = (WindowManager) activity.getSystemService
                (Context.WINDOW_SERVICE);
        configureOptions();
        applyDeviceQuirks();
        ResolverRegistry.getInstance().setFallbackResolver(new IconResolver
                (wm.getDefaultDisplay()));
        AppModuleFactory.getInstance().setDisplay(wm.getDefaultDisplay());
        PersistableContext.getInstance().setContext(activity);
        // The mode string must hold an uppercase 'X'; without one the index is -1 and the
        // substrings throw.
        int separatorIdx = ResolutionMatcher
                .getInstance().screenMode.indexOf('X');
        int orientation = wm.getDefaultDisplay().getOrientation();
        // With mode "480X320" and the default pair (1, 3): orientation 0 gives height 480 and
        // width 320 and the mode stays as it is; orientation 1 gives height 320 and width 480, and
        // the mode becomes "320X480". Both ways the mode ends up as height X width.
        if (orientation != DisplaySettings.getInstance().getDimensions()[0] && orientation != DisplaySettings.getInstance().getDimensions()[1]) {
            AppContainer.getInstance().mapHeight = new Integer(ResolutionMatcher.getInstance().screenMode.substring
                    (0, separatorIdx));
            AppContainer.getInstance().mapWidth = new Integer(ResolutionMatcher.getInstance().screenMode.substring
                    (separatorIdx + 1));
        } else {
            AppContainer.getInstance().mapHeight = new Integer(ResolutionMatcher.getInstance().screenMode.substring
                    (separatorIdx + 1));
            AppContainer.getInstance().mapWidth = new Integer(ResolutionMatcher.getInstance().screenMode.substring
                    (0, separatorIdx));
            ResolutionMatcher.getInstance
                    ().screenMode = AppContainer.getInstance().mapHeight +
                    "X" + AppContainer.getInstance().mapWidth;
        }
        // Must run before checkPluginVersion, which uses CacheManager.shared.
        CacheManager.init();
        checkPluginVersion();
        unnamed.Config.debugMode = true;
        unnamed.Config.verboseLog = true;
        unnamed.Config.offlineMode = true;
        unnamed.Config.useProxy = true;
        unnamed.Config.nightMode = true;
        unnamed.Config.showHints = true;
        ScrollState aa = AppContainer.getInstance().getSearchResults();
        aa.load();
        // Four carrier strings force search mode 1, which populateInfo and startServices read.
        if ("Rogers".equalsIgnoreCase(CarrierBuild.info.carrier) || "SprintPcs"
                .equalsIgnoreCase(CarrierBuild.info.carrier) || "NII".equalsIgnoreCase(CarrierBuild.info
                .carrier) || "Telcel".equalsIgnoreCase(CarrierBuild.info.carrier)) {

            aa.setMode(1);
        }

        populateInfo(aa.getMode());
        // the voice clips of the session's language (its folder, session (0, 4))
        new AudioAssetLoader(AppContainer.getInstance()).start();
        applyScreenDensity();
        SlotHolder ah = AppContainer.getInstance().getTouchHandler();
        // Queues an action task on resource cache entry 9, tied to the touch handler.
        final ActionTask at = new ActionTask(10, null, ah, false);
        ResourceCache.getEntry(9).append(at);

        try {
            AppContainer.getInstance().getRunState().setPaused(false);
            AppContainer.getInstance().getRunState().setActive(true);
        } catch (Throwable t) {
        }
        try {
            unnamed.Config.autoSave = false;
            in = this.resource.getLatsStream();
            // The stream's available() count is taken as its full length, and readFully fills
            // exactly that many bytes.
            byte[] abGlobalStrings = new byte[in.available()];
            new java.io.DataInputStream(in).readFully(abGlobalStrings);
            // read global strings
            in.close();
            in = this.resource.getGlobalsStream();
            byte[] abLocalStrings = new byte[in.available()];
            new java.io.DataInputStream(in).readFully(abLocalStrings);
            // read local strings
            in.close();
            // The bytes from getLatsStream go first and those from getGlobalsStream second; any
            // exception is only printed, and then the table is not loaded.
            LookupTable.load(abGlobalStrings, abLocalStrings);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same teardown as shutdown, but it also unregisters the contacts observer and clears started,
     * and it finishes the activity without ending the process.
     */
    public void shutdownApp() {
        try {
            if (shouldFlush) ScreenManager.instance.onResume();
        } catch (Throwable t) {
        }
        try {
            AppContainer.getInstance().getRunState().setPaused(true);
        } catch (Throwable t) {
        }

        try {
            AppContainer.getInstance().getRunState().setPaused(true);
            EventCallback j = AppContainer.getInstance().getSettings();
            j.send((byte) 3, (byte) 2, (short) 2, 0, null);
            j.flush();
            AppContainer.getInstance().shutdownNav();
        } catch (Throwable t) {
        }
        try {
            ResourceCache.releaseAll();
        } catch (Throwable t) {
        }
        try {
            AppContainer.getInstance().getDataSource().close();
        } catch (Throwable t) {
        }

        AppContainer.getInstance().resetAll();
        try {
            ComponentCache.releaseAll();
        } catch (Throwable t) {
        }
        if (contactsObserver != null) {
            activity.getContentResolver().unregisterContentObserver(contactsObserver);
            contactsObserver = null;
            observerRegistered = false;
        }
        started = false;
        activity.finish();
    }

    /**
     * Measures the window's visible frame to publish the status bar height as a system property.
     */
    public void updateScreenOffset() {
        Rect frame = new Rect();
        Window window = activity.getWindow();
        WindowManager wm = (WindowManager) activity.getSystemService(Activity
                .WINDOW_SERVICE);
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        // With a frame top of 25 the offset is "25"; otherwise with display height 800 and frame
        // bottom 762 it is "38". If neither gap is positive, the property keeps its earlier value.
        if (frame.top > 0) {
            // statusbar is just over
            System.setProperty("com.fenvovel.app.android.screen.offset", String
                    .valueOf(frame.top));
        } else if (wm.getDefaultDisplay().getHeight() - frame.bottom > 0) {
            // statusbar is just under

            System.setProperty("com.fenvovel.app.android.screen.offset", String
                    .valueOf(wm.getDefaultDisplay().getHeight() - frame.bottom));
        }
    }

}
