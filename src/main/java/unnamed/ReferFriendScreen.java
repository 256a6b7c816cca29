/*
 * Builds the screens for referring a friend from WidgetFactory widgets and DataStore strings.
 * showReferral shows a dialog whose title depends on the command. showForm may first clear the map
 * controller, then builds a form with a toggle group and registers, shows and announces it.
 * addReferralItem adds one captioned entry to a RouteView.
 */
package unnamed;

public class ReferFriendScreen extends BaseScreenHelper {
	
	public String viewName = "ReferFriendView";
	
	private WidgetFactory widgetFactory;
	
	private DataStore dataStore;

	public ReferFriendScreen(ContactPickerScreen contactPickerScreen, AppHost midlet, InputEventHandler eventHandler) {
		super(contactPickerScreen, midlet, eventHandler);
		this.widgetFactory = ActivityHost.getWidgetFactory();
		this.dataStore = ActivityHost.getDataStore();

	}

	public void showReferral(int cmd) {
		int titleID;
		// Command 64 uses string 7241, and any other command uses 7242.
		if (cmd == 64) {
			titleID = 7241;
		} else {
			titleID = 7242;
		}

		showDialog(dataStore.getString(titleID), cmd);

	}

	public void showForm(String message) {
		// The controller is cleared only when it exists, holds at least one page, and its current
		// page has item index -1.
		if (getMapController() != null && getMapController().count() > 0) {
			ScreenPage idx = getMapController().getCurrent();
			if (idx.getItemIndex() == -1) {
				getMapController().clear();
			}
		}

		MenuEntry pencil = widgetFactory.createEntry(
				9, dataStore
						.getString(2),
				7,
				1);

		MenuEntry close = widgetFactory.createEntry(
				4, dataStore
						.getString(7337),
				4,
				0);

		FormScreen form = widgetFactory.createForm(-1, -1,
				dataStore.getString(10017), null, FormConstants.FORM_TYPE);
		form.setSubtitle(dataStore.getString(20049));

		Toggleable toggle = widgetFactory.createToggleGroup(0, true);
		form.addComponent(toggle);

		// A null message becomes empty, so the list item gets text and the focus check below sees
		// no message.
		if (message == null) {
			message = "";
		}

		ListScreen obj = widgetFactory.createListItem(
				dataStore.getString(10001), message,
				300, 0,
				5, "", 3, false);
		// context must implement ItemProvider (it supplies the suggestions), or this cast throws
		// ClassCastException.
		obj.setAdapter((ItemProvider) context);
		
		// The content is added in this order: list item, separator, button bar.
		toggle.setContent(obj);
		toggle.setContent(widgetFactory.createSeparator(form
				.getContentWidth(), 10, false));
		toggle.setContent(
				widgetFactory.createButtonBar(
				6,
				dataStore.getString(7337), new MenuEntry[] { close },
				new MenuEntry[] { pencil }));

		// A prefilled message moves the toggle group's focus index to 1.
		if (!"".equals(message)) {
			toggle.setFocusIndex(1);
		}
		
		form.addEntry(pencil, 1);
		
		form.addListener(listener);
		
		// The form is added to the controller before it is shown, and then the view name is
		// announced with string 7244.
		getMapController().addScreen(form);
		getMapController().showScreen(form);
		showView((short) 1, viewName, 7244);
	}

	public void addReferralItem(String mobileCaption, InputEventHandler handler, RouteView view) {
		view
				.addItem(
						mobileCaption,
						-1,
						ActivityHost.getWidgetFactory().createEntry(-1,
								ActivityHost.getDataStore().getString(
										2), 3,
								1), handler);
	}

}
