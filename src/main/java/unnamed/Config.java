package unnamed;

/**
 * Build-wide switches and limits, read as statics by the map engine and the screens. The values
 * below are the defaults; the app's start-up may overwrite them before the engine is created.
 */
public class Config {
	/**
	 * When set, map tiles are 64 pixels shifted left by startPage (startPage 2 gives 256).
	 */
	public static boolean rememberLogin = true;
	public static int startPage = 2;
	/**
	 * Set: built-in projection tables and the extra layer caches. Cleared before the lookup
	 * tables are loaded from resources.
	 */
	public static boolean autoSave = false;
	public static boolean debugMode = false;
	public static boolean verboseLog = false;
	public static boolean offlineMode = false;
	public static boolean useProxy = false;
	public static boolean nightMode = false;
	public static boolean showHints = false;
	public static boolean useFallbackFont = false;
	public static boolean soundEnabled = true;
	public static boolean showTitles = true;
	public static boolean animateTransitions = false;
	public static boolean enableLogging = false;
	/**
	 * Steps of the tile cache's progress counter.
	 */
	public static int cacheLimit = 4;
	/**
	 * Largest number of metadata ids asked for in one request.
	 */
	public static int maxItems = 40;
	/**
	 * Largest number of missing page keys asked for in one request.
	 */
	public static int retryDelay = 8;
	/**
	 * The key collection stops once it holds more than this many entries.
	 */
	public static int sessionTimeout = 30;
	/**
	 * Pending metadata count and age (ms) before the page cache flushes, and the scheduler delay.
	 */
	public static int pageSize = 10;
	public static long refreshInterval = 2000L;
	public static int cacheSize = 500;
	/**
	 * Default grid level of the polygon clipper.
	 */
	public static int gridColumns = 16;
}
