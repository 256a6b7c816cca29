package unnamed;

public abstract interface EventHandler3
{
  /**
   * Returns true when the event was handled.
   */
  public abstract boolean handleEvent(Event event);
}
