/*
 * Supplies a form page's default two-slot menu: each slot gets an entry with its own id, string
 * and icon unless the page's duration value has all bits of that slot's mask set.
 */
package unnamed;

public class AttributeTileFactory extends KeyboardHelper
{
	public AttributeTileFactory()
	{

	}

    @Override
    public MenuEntry[] buildDefaultItems(FormScreen page)
    {
        // Slots whose mask fully matches stay null, so callers always get an array of length two,
        // possibly with null gaps.
        MenuEntry[] returnValue = new MenuEntry[2];
        MenuEntry item;
        
        DataStore strMgr = actionDispatcher.getDataStore();

        if ((page.getDuration() & 0x1000000000000100L) != 0x1000000000000100L)
        {
            item = actionDispatcher.createMenuEntry(987654323, strMgr.getString(10), 4, 0);
            item.setIcon(actionDispatcher.getIcon(461));                  
            returnValue[0] = item;
        }
                
        if ((page.getDuration() & 0x1000000000001000L) != 0x1000000000001000L)
        {
            item = actionDispatcher.createMenuEntry(987654322, strMgr.getString(11), 4, 0);
            item.setIcon(actionDispatcher.getIcon(462));
            returnValue[1] = item;
        }

        return returnValue;
    }	
}
