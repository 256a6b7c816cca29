package unnamed;

public abstract interface InputEventHandler
{
  /**
   * Returns true when the event was handled.
   */
  public abstract boolean handleEvent(Event event);

  /** The same as handleEvent, under the name some callers use. */
  public default boolean onEvent(Event event) {
    return handleEvent(event);
  }
}
