/*
 * A BaseSetting of type 10 that creates its own ResultEntry when constructed.
 */
package unnamed;

public class Preferences
  extends BaseSetting
{
  public ResultEntry entry;
  
  public Preferences()
  {
    entry = new ResultEntry();
    type = 10;
  }
}
