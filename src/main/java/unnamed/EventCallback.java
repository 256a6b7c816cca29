package unnamed;

/**
 * Receives per-element events and a final completion call.
 */
public interface EventCallback
{
  public abstract void onEvent(byte layerType, byte elementType, short priority, int index, String[] fields);
  
  public abstract void onCompleted();

  // Members below are what callers use besides the ones above (an event log with settings
  // values); the default ones are the same operation under the name a caller uses.

  public abstract void flush();

  public abstract boolean isEnabled();

  public abstract int getInt(short key);

  public abstract int getValue(short key);

  public abstract void setValue(short key, int value);

  public abstract void save();

  public default void log(byte layerType, byte elementType, short priority, int index, String[] fields) {
    onEvent(layerType, elementType, priority, index, fields);
  }

  public default void logEvent(byte layerType, byte elementType, short priority, int index, String[] fields) {
    onEvent(layerType, elementType, priority, index, fields);
  }

  public default void send(byte layerType, byte elementType, short priority, int index, String[] fields) {
    onEvent(layerType, elementType, priority, index, fields);
  }

  public abstract OptionEntry getSettingsEntry(short key);

  /** A connection's request (type, value, priority, operation, fields), logged as an event. */
  public default void onRequest(byte layerType, byte elementType, short priority, int index, String[] fields) {
    onEvent(layerType, elementType, priority, index, fields);
  }
}
