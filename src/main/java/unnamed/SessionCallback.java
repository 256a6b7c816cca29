package unnamed;

/**
 * Receives session start, events and stop; getSession returns its data stream.
 */
public interface SessionCallback
{
  public void start();
  public void onEvent(int code, long time, long duration, String counters, String size);
  public void stop();

  public void reset();

  public DataStream getSession();

  /** A trip statistic (code, position, value, time) is one history event. */
  public default void log(int code, long x, long y, String value, String time) {
    onEvent(code, x, y, value, time);
  }
}
