/*
 * Builds options form 1006, titled by the titleRes string, and puts it on screen through the map
 * controller. Each element of messageTypes is cast to Message and becomes one settings view,
 * indexed by its position, in a toggleable group. Commands 10 and 12 follow.
 */
package unnamed;

import java.util.Vector;

public class OptionsMenu extends BaseScreenHelper
{
	public OptionsMenu(AbstractScreenController c, AppHost ctx, InputEventHandler listener)
	{
		super(c, ctx, listener);
	}
	
	public void buildMenu(int titleRes, Vector messageTypes)
	{
		DataStore str = resources.getStrings();
		WidgetFactory widgetFactory = (WidgetFactory)resources.getAppContext();
		
		FormScreen optionsMenu = widgetFactory.createForm(1006, -1, str.getString(titleRes), (RenderTarget)null);
		optionsMenu.setModel(listener);

		optionsMenu.setSubtitle(str.getString(20051));
		Toggleable toggleableGroup = widgetFactory.createToggleable(0, 1, 10, 1);
		toggleableGroup.setEnabled(true);
		optionsMenu.addChild((GameState) toggleableGroup);

		for(int i=0; i < messageTypes.size(); i++)
		{
			Message m = (Message)messageTypes.elementAt(i);
			// Concatenating with "" turns the formatter's result into a String. Index i maps a
			// chosen row back to its position in messageTypes.
			toggleableGroup.addItem(widgetFactory.createSettingsView("" + resources.getFormatter().formatRef(m), (RenderTarget) null, (RenderTarget) null, i));
		}
		
		optionsMenu.addCommand(widgetFactory.createCommand(10, str.getString(1), (1 << 2), 0), 0);
		optionsMenu.addCommand(widgetFactory.createCommand(12, str.getString(6), (1 << 1), 1), 1);
		
		getMapController().show(optionsMenu);
		getMapController().add(optionsMenu);
	}
}
