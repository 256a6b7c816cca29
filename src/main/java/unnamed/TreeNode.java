/*
 * Menu entry that can hold and return an array of child entries.
 */
package unnamed;

public interface TreeNode extends MenuEntry {

    void setChildren(MenuEntry[] aValue);

    MenuEntry[] getChildren();
}
