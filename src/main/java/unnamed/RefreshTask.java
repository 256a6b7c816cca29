package unnamed;

public class RefreshTask implements Invalidatable
{
  public final SuggestionPopup owner;
  
  public RefreshTask(SuggestionPopup owner)
  {
    this.owner = owner;
  }
  
  /**
   * Shows the owner's popup again with its current value.
   */
  public void run()
  {
    SuggestionPopup.updateAndShow(owner, owner.getCurrentValue(), false);
  }
}
