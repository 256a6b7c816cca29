/*
 * A menu entry that also holds child entries; setChildren stores the array as given and
 * getChildren returns it.
 */
package unnamed;

public class MenuContainer extends SimpleMenuEntry implements TreeNode
{
  public MenuEntry[] menuItems;
  
  public MenuContainer(int it, String t, int o, int f)
  {
    super(it, t, o, f);
  }
  
  @Override
  public void setChildren (MenuEntry[] itemEntries) { this.menuItems = itemEntries; }
  @Override
  public MenuEntry[] getChildren () { return menuItems; }
}
