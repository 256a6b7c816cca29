/*
 * A runnable task that asks its owner to show suggestions for the owner's current title, passing
 * false.
 */
package unnamed;

public class RefreshTask implements Invalidatable
{
  public final SuggestionTextField owner;
  
  public RefreshTask(SuggestionTextField owner)
  {
    this.owner = owner;
  }
  
  public void run()
  {
    owner.showSuggestions(owner.getTitle(), false);
  }
}
