/*
 * A list setting of type 5 holding items, a selected index and an enabled flag. setProperty
 * handles selectIndex itself and passes every other name to the base setting.
 */
package unnamed;

import java.util.Vector;

public class ListSelection extends BaseSetting
{
	public int selectIndex;
	public boolean enabled;
	public Vector items;

	public ListSelection()
	{
		items = new Vector();
		type = 5;
	}

	@Override
	public void setProperty(String propName, Object data)
	{
		// A null name is ignored, and a non-Integer value for selectIndex leaves the index
		// unchanged.
		if (propName != null)
		{
			if (propName.equals("selectIndex"))
			{
				if (data instanceof Integer)
				{
					selectIndex = (Integer) data;
				}
			}
			else
			{
				super.setProperty(propName, data);
			}
		}
	}
}
