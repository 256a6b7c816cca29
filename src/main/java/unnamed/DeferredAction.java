/*
 * Captures a dispatcher, a target and a flag so that run later calls dispatcher.addItem(target,
 * immediate); the fields are final, so every run repeats that same call.
 */
package unnamed;

public class DeferredAction implements Invalidatable
{
  public final GameState target;
  public final FilterableList dispatcher;
  public final boolean immediate;

  public DeferredAction(FilterableList dispatcher, GameState target, boolean immediate)
  {
    this.dispatcher = dispatcher;
    this.target     = target;
    this.immediate  = immediate;
  }

  @Override
  public void run() { dispatcher.addItem(target, immediate); }
}
