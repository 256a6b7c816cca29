/*
 * Process-wide static switches for debug and logging, plus one shared lock object.
 */
package unnamed;

public class Flags {
    public static boolean debugEnabled = false;
    public static boolean loggingEnabled = false;
    public static Object lock = new Object();
}
