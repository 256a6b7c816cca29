package unnamed;

public class RefreshTask implements Invalidatable
{
  public final Dialog2 owner;
  
  public RefreshTask(Dialog2 owner)
  {
    this.owner = owner;
  }
  
  /**
   * Shows the owner's popup again with its current value.
   */
  public void run()
  {
    owner.showSuggestions(owner.getTitle(), false);
  }
}
