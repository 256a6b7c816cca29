/*
 * Builds the search dialogs and a popup, and shows them through the map controller. refresh picks
 * the long or the short input form by context.getLocation(). Both forms fill the public textBox
 * and inputField and set the listener as model. They open textBox as dialog content on the current
 * screen, or on the top one when none is current, but only if that screen is a FormScreen. setText
 * shows a plain message the same way, and showMenu builds a popup with id unsetIndex.
 */
package unnamed;

public class SearchForm extends BaseScreenHelper
{

	/**
	 * Set by each form-building call, which replaces the previous dialog and input field.
	 */
	public ListingView textBox;
	public NamedItem inputField;
	/**
	 * Ids given to the launch and exit buttons in both forms.
	 */
	public int primaryIndex = 0;
	public int secondaryIndex = 1;
	/**
	 * Id of the showMenu popup; showMenu also uses it to tell that this popup is already current.
	 */
	public int unsetIndex = -1;
	
	public SearchForm(AbstractScreenController controller, AppHost host1, InputEventHandler listener) {
		super(controller, host1, listener);
	}

	/**
	 * Long variant: like buildShortForm, but with other label and hint strings and an extra
	 * settings-view label, which is set as a listener before the input field.
	 */
	private void buildLongForm() {
		AppContext2 appContext = resources.getAppContext();
		DataStore strings = resources.getStrings();

		textBox = appContext.createListingView(0);
		textBox.setFont(appContext.getLayoutManager(4));
		textBox.setLabel(strings.getString(7334));
		SettingsView label = appContext.createSettingsView(strings.getString(7335), 0);
		label.setBackgroundPaint(appContext.getLayoutManager(4));
		label.setColors(16777215, 16777215);
		textBox.setListener(label);

		RenderTarget keyDelete = appContext.getImage(13);
		// Input width follows image 13: a 120-pixel image gives 117. Without the image the width
		// is 100.
		int textWidth = keyDelete == null ? 100 : keyDelete.getWidth() - 3;
		inputField = appContext.createNamedItem(0, null, strings.getString(7333), 4, textWidth);
		inputField.setGravity(appContext.getHCenterAnchor());
		textBox.setListener(inputField);

		ModelBinder launchBut = appContext.createButton(primaryIndex, strings.getString(7236));
		// The launch button starts disabled; nothing in this class enables it.
		launchBut.setEnabled(false);

		textBox.addButton(launchBut);
		ModelBinder exitBtn = appContext.createButton(secondaryIndex, strings.getString(2));

		textBox.addButton(exitBtn);
		textBox.setGravity(-1);
		textBox.setModel(listener);
		textBox.setFocusable(true);

		// Uses the current screen, else the top one. Only a FormScreen takes textBox as
		// its dialog content. Other screens show nothing.
		ScreenPage activeScreen = getMapController().getCurrent();
		if (activeScreen == null) {
			activeScreen = getMapController().getTop();
		}
		if (activeScreen instanceof FormScreen) {
			((FormScreen) activeScreen).openDialog(textBox);
		}
	}

	private void buildShortForm() {
		AppContext2 appContext = resources.getAppContext();
		DataStore strings = resources.getStrings();

		textBox = appContext.createListingView(0);
		textBox.setFont(appContext.getLayoutManager(4));
		textBox.setLabel(strings.getString(7321));

		RenderTarget keyDelete = appContext.getImage(13);
		int textWidth = keyDelete == null ? 100 : keyDelete.getWidth() - 3;
		inputField = appContext.createNamedItem(0, null, strings.getString(7332), 4, textWidth);
		inputField.setGravity(appContext.getHCenterAnchor());
		textBox.setListener(inputField);

		ModelBinder launchBut = appContext.createButton(primaryIndex, strings.getString(7236));
		launchBut.setEnabled(false);

		textBox.addButton(launchBut);
		ModelBinder exitBtn = appContext.createButton(secondaryIndex, strings.getString(2));

		textBox.addButton(exitBtn);
		textBox.setGravity(-1);
		textBox.setModel(listener);
		textBox.setFocusable(true);

		// Same screen choice as buildLongForm: a screen that is not a FormScreen gets no dialog.
		ScreenPage activeScreen = getMapController().getCurrent();
		if (activeScreen == null) {
			activeScreen = getMapController().getTop();
		}
		if (activeScreen instanceof FormScreen) {
			((FormScreen) activeScreen).openDialog(textBox);
		}
	}


	/**
	 * Location 1 builds the long form; any other value builds the short one. Either way textBox
	 * and inputField are rebuilt.
	 */
	public void refresh() {
		if(context.getLocation() == 1) {
			buildLongForm();
		} else {
			buildShortForm();
		}
	}



	/**
	 * Shows text in a new mode-3 listing view and leaves textBox and inputField untouched.
	 */
	public void setText(String text) {
		AppContext2 appContext = resources.getAppContext();
		ListingView wrapper = appContext.createListingView(0);
		wrapper.setLabel(text);
		wrapper.setMode(3);
		wrapper.setModel(listener);
		ScreenPage activeScreen = getMapController().getCurrent();
		if (activeScreen == null) {
			activeScreen = getMapController().getTop();
		}
		if (activeScreen instanceof FormScreen) {
			((FormScreen) activeScreen).openDialog(wrapper);
		}
	}

	public void showMenu()
	{
		// The current screen must be null or a FormScreen, or this cast throws.
		FormScreen menu = getMapController().getCurrent();
		// A current screen with id -1 means this popup is already up, so a repeated call does not
		// add a second one.
		if(menu != null && menu.getId() == unsetIndex) {
			//exist one, nothing done
		}
		else {
			AppContext2 appContext = resources.getAppContext();
			DataStore strings = resources.getStrings();
			FormScreen formatMenu = appContext.createPopup(unsetIndex, context.getMode(), strings.getString(47), (RenderTarget)null);
			formatMenu.setDuration(1152921504606851344L);
			formatMenu.setModel(listener);
			formatMenu.setPlaying(true);
			// Children show in the order they are added: two blank rows, the bold centred string
			// 13002, one blank row, then a markable with images 43 and 44.
			SettingsView stl = appContext.createSettingsView("", 0);
			stl.setColors(16777215, 16777215);
			formatMenu.addChild(stl);
			SettingsView stl2 = appContext.createSettingsView("", 0);
			stl2.setColors(16777215, 16777215);
			formatMenu.addChild(stl2);
			SettingsView stl0 = appContext.createSettingsView("<bold>" + strings.getString(13002) + "</bold>", 0);
			stl0.setColors(16777215, 16777215);
			stl0.setGravity(appContext.getHCenterAnchor());
			formatMenu.addChild(stl0);
			SettingsView stl3 = appContext.createSettingsView("", 0);
			stl3.setColors(16777215, 16777215);
			formatMenu.addChild(stl3);
			formatMenu.addChild(appContext.createMarkable(0, new RenderTarget[]{appContext.getImage(43), appContext.getImage(44)}));
			// The popup is shown first and then added to the controller, the same order
			// OptionsMenu uses.
			getMapController().show(formatMenu);
			getMapController().add(formatMenu);
		}
	}
}
