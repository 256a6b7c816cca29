package unnamed;

public class Preferences
  extends BaseSetting
{
  public ResultEntry entry;
  
  public Preferences()
  {
    entry = new ResultEntry();
    // Results are capped at ten.
    maxResults = 10;
  }
}
