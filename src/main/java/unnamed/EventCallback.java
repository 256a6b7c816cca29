package unnamed;

/**
 * Receives per-element events and a final completion call.
 */
public interface EventCallback
{
  public abstract void onEvent(byte layerType, byte elementType, short priority, int index, String[] fields);
  
  public abstract void onCompleted();
}
