/*
 * Builds form screens from the resources' widget factory and string table, such as destination
 * entry, language choice, purchase confirmation, terms acceptance and help, plus an options popup.
 * Most builders create a form, wire a listener, fill it, then push it onto the map controller and
 * show it, in that order. buildDestinationPage instead returns its form so that showPage can push
 * it. Screens listen through either destination or the inherited listener. searchAdded is the only
 * builder state: the destination page sets it and resetMenu clears it.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class NavMenuBuilder extends BaseScreenHelper {
    /**
     * Terms shown by buildAcceptScreen as a focusable label above its accept and cancel buttons.
     */
    private String termsText =
            "By clicking accept?below and using RouteWise, you agree to the terms of service at www.routewise.example. In brief, you use RouteWise at your own choice and risk. You understand and accept that RouteWise, Inc. will make use of your GPS location from time to time in order to provide this service. RouteWise and its suppliers assume no responsibility for any delay or loss resulting from such use. RouteWise recommends that you drive responsibly and obey all traffic laws. RouteWise also recommends entering destinations, POIs or other data only while your vehicle is parked.";
    /**
     * Supplies the form type for every form built here and listens on most of them; the listing
     * and purchase screens use the inherited listener instead.
     */
    public AbstractSearchScreen destination;
    /**
     * Set once the search field is added; resetMenu clears it.
     */
    public boolean searchAdded;

    /**
     * The destination screen is also handed to the base helper, together with the host and input
     * handler.
     */
    public NavMenuBuilder(AppHost host, AbstractSearchScreen destination, InputEventHandler handler) {
        super(destination, host, handler);
        this.searchAdded = false;
        this.destination = destination;
    }

    /**
     * Builds the address-entry form without showing it; showPage pushes and shows it. The form
     * gets a search field prefilled with the end of the address, an optional second field,
     * explanatory labels, and OK (1001) and Cancel (1003) entries that the form and the field
     * share.
     */
    public FormScreen buildDestinationPage(String address, boolean restore) {
        WidgetFactory factory = this.resources.getFactory();
        DataStore strings = this.resources.getStrings();
        int fieldWidth;
        String text = address == null ? "" : address;
        // Keep only the last ten characters.
        if(text != null && text.length() != 0 && text
                .length() > 10) {
            // For example, "123 Main Street" (15 characters) becomes substring(5), "ain Street".
            text = text.substring(text.length() - 10);
        }

        FormScreen form = factory.createForm(10001, this.destination.getFormType(), strings.getString(3011), null);
        form.setDuration(1152921504606851344L);
        form.addListener(this.destination);
        MenuEntry okEntry = factory.createMenuEntry(1001, strings.getString(1), 4, 0);
        MenuEntry cancelEntry = factory.createMenuEntry(1003, strings.getString(3), 2, 1);
        // Field width follows screen width: 480 and up gives 340, 320 to 479 gives 220, 240 to 319
        // gives 140, and anything narrower gives 200. A width of 360 therefore gets 220.
        if(factory.getScreenWidth() >= 480) {
            fieldWidth = 340;
        }
        else if(factory.getScreenWidth() >= 320) {
            fieldWidth = 220;
        }
        else if(factory.getScreenWidth() >= 240) {
            fieldWidth = 140;
        }
        else {
            fieldWidth = 200;
        }

        Toggleable toggleGroup = factory.createToggleGroup(0, true);
        form.addItem(toggleGroup);
        ListScreen searchField = factory.createListScreen(strings.getString(7174), text, 10, 2, 0, "", false, fieldWidth);
        // For widths from 320 to 480 inclusive, the field is rebuilt with a trailing space after
        // its label and the first one is discarded.
        if(factory.getScreenWidth() >= 320 && factory.getScreenWidth()
                <= 480) {
            searchField = factory.createListScreen(strings.getString(7174) + " ", text, 10, 2, 0, "", false, fieldWidth);
        }

        // The field carries the same OK and Cancel entries as the form, in the same slots.
        searchField.addEntry(okEntry, 0);
        searchField.addEntry(cancelEntry, 1);
        searchField.setMode(2);
        toggleGroup.addItem(searchField);
        this.searchAdded = true;
        // A second field is added only when advanced preferences are off. It is 25 narrower, so
        // 220 becomes 195, and its relabel check leaves out width 480.
        if(!Prefs.getInstance().showAdvanced) {
            ListScreen secondField = factory.createListScreen(strings.getString(7143), "", 4, 8, 0, "", false, fieldWidth - 25);
            if(factory.getScreenWidth() >= 320 && factory.getScreenWidth()
                    < 480) {
                secondField = factory.createListScreen(strings.getString(7143) + " ", "", 4, 8, 0, "", false, fieldWidth
                        - 25);
            }

            secondField.setIcon(factory.getIcon(5));
            secondField.setMode(2);
            toggleGroup.addItem(secondField);
        }

        GameStateGroup group = factory.createGroup(0);
        group.addItem(toggleGroup);
        group.addItem(factory.createSeparator(true));
        // Non-focusable explanatory labels follow the fields in the toggle group, in the same
        // order; the second label appears only when the second field does.
        TimeEntryView label = factory.createLabel(0, "<bold>" + strings.getString(7174) + "</bold> " + strings.getString(
                608), (byte) 0);
        label.setFocusableState(false);
        label.setLeftIcon(factory.getIcon(4));
        label.setRightIcon(factory.getIcon(5));
        label.setColors(-16777216, -16777216);
        label.setBackgroundColors(16777215, 16777215);
        toggleGroup.addItem(label);
        if(!Prefs.getInstance().showAdvanced) {
            TimeEntryView secondLabel = factory.createLabel(0, "<bold>" + strings.getString(7143) + "</bold> " + strings.getString(609),
                              (byte) 0);
            secondLabel.setFocusableState(false);
            secondLabel.setLeftIcon(factory.getIcon(4));
            secondLabel.setRightIcon(factory.getIcon(5));
            secondLabel.setColors(-16777216, -16777216);
            secondLabel.setBackgroundColors(16777215, 16777215);
            toggleGroup.addItem(secondLabel);
        }

        // The form is locked and titled before its OK and Cancel entries are added.
        form.setLocked(true);
        form.setTitle(strings.getString(733));
        form.addEntry(okEntry, 0);
        form.addEntry(cancelEntry, 1);
        return form;
    }

    /**
     * Builds and shows a language picker listing the carrier region's names, with OK and Cancel
     * entries labelled from strings 2019 and 3057.
     */
    public void buildLanguageMenu() {
        AppContext2 factory = this.resources.getFactory();
        DataStore strings = this.resources.getStrings();
        FormScreen form = factory.createForm(10009, this.destination.getFormType(), "Seleccionar Idioma", null);
        form.setDuration(1152921504606851344L);
        form.addListener(this.destination);
        Toggleable languageGroup = factory.createToggleGroup(0, true);
        languageGroup.setEnabled(true);
        MenuItemIndex languages = CarrierRegion.getInstance().getNameList();
        Vector names = languages.getEntries();
        Hashtable index = languages.getIndex();
        // Names run in list order, and a name with no entry in the index, or any name when the
        // index is null, gets no item. The item index is the name's position in the full list, so
        // skipped names leave gaps: with names a, b, c and no entry for b, the items get 0 and 2.
        for(int i = 0; i < names.size(); i++) {
            String name = (String) names.elementAt(i);
            if(index != null && index.containsKey(name)) {
                ItemInfo info = (ItemInfo) index.get(name);
                // The image picked by the entry's priority serves as both icons.
                RenderTarget icon = factory.getImage(info.priority);
                languageGroup.addItem(factory.createLanguageItem(info.title, icon, icon, i));
            }
        }

        form.addItem(languageGroup);
        MenuEntry okEntry = factory.createMenuEntry(1001, strings.getString(2019), 4, 0);
        MenuEntry cancelEntry = factory.createMenuEntry(1003, strings.getString(3057), 2, 1);
        form.addEntry(okEntry, 0);
        form.addEntry(cancelEntry, 1);
        // The form is pushed before it is shown, as in every builder here that displays a form.
        this.getMapController().pushScreen(form);
        this.getMapController().showScreen(form);
    }

    /**
     * Builds and shows a message form: a styled empty header, the message in a panel, a spacer and
     * a two-button bar for commands 1007 and 1008.
     */
    public void buildMessageScreen(String message) {
        AppContext2 factory = this.resources.getFactory();
        DataStore strings = this.resources.getStrings();
        FormScreen form = factory.createForm(10008, this.destination.getFormType(), strings.getString(3055),
                                         null);
        form.addListener(this.destination);
        form.setDuration(1152921504606851344L);
        SettingsView header = factory.createSettingsView("", 0);
        header.setStyle(factory.getPrimaryFlags() | factory.getSecondaryFlags());
        form.addItem(header);
        ToggleItem panel = factory.createToggleItem(-1, true);
        TimeEntryView messageLabel = factory.createTextLabel(0, message, (byte) 1);
        messageLabel.setLeftIcon(factory.getIcon(8));
        messageLabel.setShowing(false);
        panel.addItem(messageLabel);
        form.addItem(panel);
        messageLabel.setColors(-16777216, -16777216);
        form.addItem(factory.createSpacer(0, 27, false));
        int[] commandIds = new int[]{1007, 1008};
        String[] labels = new String[]{strings.getString(21), strings.getString(3)};
        GameStateGroup buttons = factory.createButtonBar(commandIds, labels, (MenuEntry[][]) null, (MenuEntry[][]) null, false);
        buttons.setStyle(factory.getLayoutMode());
        form.addItem(buttons);
        // Focus starts on the button bar: header, panel, spacer and buttons make four items, so
        // index 3.
        form.setIndex(form.getItemCount() - 1);
        this.getMapController().pushScreen(form);
        this.getMapController().showScreen(form);
    }

    /**
     * Builds and shows a one-button notice in which the form id, the menu entry and the button all
     * use 109. The button is bound to the entry in slot 0, and focus starts on the message panel
     * at index 0.
     */
    public void buildInfoScreen(String title, String message, String buttonLabel) {
        AppContext2 factory = this.resources.getFactory();
        this.resources.getStrings();
        FormScreen form = factory.createForm(109, this.destination.getFormType(), title, null);
        form.addListener(this.destination);
        form.setDuration(1152921504606851344L);
        TimeEntryView messageLabel = factory.createTextLabel(1, message, (byte) 0);
        ToggleItem panel = factory.createToggleItem(0, true);
        panel.addItem(messageLabel);
        form.addItem(panel);
        MenuEntry entry = factory.createMenuEntry(109, buttonLabel, 4, 0);
        form.addEntry(entry, 0);
        ModelBinder button = factory.createButton(109, buttonLabel);
        button.attachEntry(entry, 0);
        form.addItem(button);
        form.setIndex(0);
        this.getMapController().pushScreen(form);
        this.getMapController().showScreen(form);
    }

    /**
     * Same as buildListScreen outside the purchase flow.
     */
    public void buildListPage(int screenId) {
        this.buildListScreen(screenId, false);
    }

    /**
     * Builds and shows a listing-driven screen whose content depends on screenId; purchaseFlow
     * swaps the cancel command from 1003 to 1308.
     */
    public void buildListScreen(int screenId, boolean purchaseFlow) {
        AppContext2 factory = this.resources.getFactory();
        DataStore strings = this.resources.getStrings();
        Listing listing = ((Listing) this.resources.getModeSettings());
        FormScreen form = factory.createForm(screenId, this.destination.getFormType(), "", factory.getImage(301));
        // The duration is set unless the session is ready and the screen is in the purchase flow.
        if(!this.resources.getSession().isReady() || !purchaseFlow) {
            form.setDuration(1152921504606851088L);
        }

        ToggleItem panel = factory.createToggleItem(0, true);
        form.addItem(panel);
        int cancelId = 1003;
        if(purchaseFlow) {
            cancelId = 1308;
        }

        MenuEntry cancelEntry = factory.createMenuEntry(cancelId, strings.getString(3), 2, 1);
        // Screens 100 and 102 show the listing title with one button (1010 or 1011), while 101 and
        // 103 show the subtitle with one button per child. Any other id gets only the empty panel.
        // Each button is bound to the cancel entry in slot 1.
        switch(screenId) {
            case 100: {
                TimeEntryView titleLabel = factory.createTextLabel(0, listing.getTitle(), (byte) 1);
                SettingsView divider = factory.createSettingsPanel("", 0);
                divider.setBackgroundColors(16777215, 16777215);
                panel.addItem(divider);
                panel.addItem(titleLabel);
                panel.setFocusableState(false);
                ModelBinder button = factory.createButton(1010, strings.getString(747));
                button.attachEntry(cancelEntry, 1);
                form.addItem(button);
                break;
            }
            case 101:
            case 103: {
                TimeEntryView subtitleLabel = factory.createTextLabel(0, listing.getSubtitle(), (byte) 1);
                SettingsView divider = factory.createSettingsPanel("", 0);
                divider.setBackgroundColors(16777215, 16777215);
                panel.addItem(divider);
                panel.addItem(subtitleLabel);
                panel.setFocusableState(false);
                // The count comes from getChildren() but the labels come from getItems(), so the
                // items list must hold at least as many entries. Buttons are numbered from 1020,
                // so the third gets 1022.
                for(int i = 0; i < listing.getChildren().size(); i++) {
                    ModelBinder button = factory.createButton(i + 1020, (String) listing.getItems()
                                                                                  .elementAt(i));
                    button.attachEntry(cancelEntry, 1);
                    form.addItem(button);
                }
                break;
            }
            case 102: {
                TimeEntryView titleLabel = factory.createTextLabel(0, listing.getTitle(), (byte) 1);
                SettingsView divider = factory.createSettingsPanel("", 0);
                divider.setBackgroundColors(16777215, 16777215);
                panel.addItem(divider);
                panel.addItem(titleLabel);
                panel.setFocusableState(false);
                ModelBinder button = factory.createButton(1011, strings.getString(3006));
                button.attachEntry(cancelEntry, 1);
                form.addItem(button);
                break;
            }
            default:
                break;
        }

        // Index 1 is the first item after the panel, which is the first button when one was added.
        form.setIndex(1);
        form.addEntry(cancelEntry, 1);
        form.addListener(this.listener);
        this.getMapController().pushScreen(form);
        this.getMapController().showScreen(form);
    }

    /**
     * Alias of showPage.
     */
    public void showDestination(String address, boolean restore) {
        this.showPage(address, restore);
    }

    /**
     * Builds and shows a notice form holding one item group skinned with ID_10018, and resets
     * resources before any widget is built. Before it is pushed, the form is cast to Selectable,
     * so the factory's form must implement it or a ClassCastException is thrown; the info item for
     * 800 then becomes current.
     */
    public void buildNoticeScreen() {
        WidgetFactory factory = this.resources.getFactory();
        this.resources.reset();
        GameStateGroup content = factory.createItemGroup(10003, CommandIds.ID_10018);
        ViewState viewState = factory.createViewState();
        FormScreen form = factory.createForm(10003, this.destination.getFormType(), "", null);
        form.setDuration(1152921504606851344L);
        form.attach(viewState);
        form.addListener(this.destination);
        form.addItem(content);
        content.setMargins(0, 0);
        content.setBounds(-1, -1);
        ((Selectable) form).setCurrent(factory.createInfoItem(800));
        this.getMapController().pushScreen(form);
        this.getMapController().showScreen(form);
    }

    /**
     * Builds and shows a settings form: a styled header, then a panel holding an icon message, a
     * spacer and a button bar for commands 1001 and 1002.
     */
    public void buildSettingsScreen() {
        AppContext2 factory = this.resources.getFactory();
        DataStore strings = this.resources.getStrings();
        // createForm is reached through a WidgetFactory cast, so the factory must be one.
        FormScreen form = ((WidgetFactory) factory).createForm(10002, this.destination.getFormType(), strings.getString(707), null);
        form.addListener(this.destination);
        form.setDuration(1152921504606851344L);
        SettingsView header = factory.createSettingsView("", 0);
        header.setStyle(factory.getPrimaryFlags() | factory.getSecondaryFlags());
        form.addItem(header);
        // On compact displays the form is cast to MapPanel and unlocked, so it must be a MapPanel
        // there.
        if(DisplaySettings.getInstance().isCompact()) {
            ((MapPanel) form).setLocked2(false);
        }

        ToggleItem panel = factory.createToggleItem(0, false);
        TimeEntryView messageLabel = factory.createLabel(0, strings.getString(708), (byte) 1);
        messageLabel.setLeftIcon(factory.getIcon(8));
        messageLabel.setShowing(false);
        panel.addItem(messageLabel);
        form.addItem(panel);
        // The spacer and buttons go into the panel rather than the form, so the focus index below
        // counts panel children: label, spacer and buttons give index 2.
        panel.addItem(factory.createSpacer(0, 18, false));
        int[] commandIds = new int[]{1001, 1002};
        String[] labels = new String[]{strings.getString(7), strings.getString(3)};
        GameStateGroup buttons = factory.createButtonBar(commandIds, labels, (MenuEntry[][]) null, (MenuEntry[][]) null, false);
        buttons.setStyle(factory.getLayoutMode());
        panel.addItem(buttons);
        // Starts on the panel's last item, the button row.
        panel.setIndex(panel.getChildCount() - 1);
        this.getMapController().pushScreen(form);
        this.getMapController().showScreen(form);
    }

    /**
     * Builds the destination page, then pushes and shows it.
     */
    public void showPage(String address, boolean restore) {
        FormScreen form = this.buildDestinationPage(address, restore);
        this.getMapController().pushScreen(form);
        this.getMapController().showScreen(form);
    }

    /**
     * Builds and shows the terms acceptance form, laid out much like buildMessageScreen. Here the
     * label holds termsText and is focusable, and the buttons send 1001 and 1002.
     */
    public void buildAcceptScreen() {
        AppContext2 factory = this.resources.getFactory();
        DataStore strings = this.resources.getStrings();
        FormScreen form = factory.createForm(104, this.destination.getFormType(), strings.getString(
                707), null);
        form.addListener(this.destination);
        form.setDuration(1152921504606851344L);
        SettingsView header = factory.createSettingsView("", 0);
        header.setStyle(factory.getPrimaryFlags() | factory.getSecondaryFlags());
        form.addItem(header);
        ToggleItem panel = factory.createToggleItem(-1, true);
        TimeEntryView termsLabel = factory.createLabel(0, this.termsText, (byte) 1);
        termsLabel.setFocusableState(true);
        termsLabel.setLeftIcon(factory.getIcon(8));
        termsLabel.setShowing(false);
        panel.addItem(termsLabel);
        form.addItem(panel);
        termsLabel.setColors(-16777216, -16777216);
        form.addItem(factory.createSpacer(0, 27, false));
        int[] commandIds = new int[]{1001, 1002};
        String[] labels = new String[]{strings.getString(21), strings.getString(3)};
        GameStateGroup buttons = factory.createButtonBar(commandIds, labels, (MenuEntry[][]) null, (MenuEntry[][]) null, false);
        buttons.setStyle(factory.getLayoutMode());
        form.addItem(buttons);
        // Focus starts on the last item, the button bar, at index 3.
        form.setIndex(form.getItemCount() - 1);
        this.getMapController().pushScreen(form);
        this.getMapController().showScreen(form);
    }

    /**
     * Builds and shows a purchase confirmation: the message in a panel and one accept button
     * (1305) bound to the cancel entry in slot 1. That entry is 1308 in the purchase flow and 1003
     * otherwise.
     */
    public void buildPurchaseConfirm(String message, boolean purchaseFlow) {
        AppContext2 factory = this.resources.getFactory();
        DataStore strings = this.resources.getStrings();
        FormScreen form = factory.createForm(107, this.destination.getFormType(), "Confirm Purchase", null);
        // Here the duration is set only when the session is not ready, and it gets its own value.
        if(!this.resources.getSession().isReady()) {
            form.setDuration(1152921504606851072L);
        }

        ToggleItem panel = factory.createToggleItem(0, true);
        form.addItem(panel);
        TimeEntryView messageLabel = factory.createTextLabel(0, message, (byte) 0);
        panel.addItem(messageLabel);
        int cancelId = 1003;
        if(purchaseFlow) {
            cancelId = 1308;
        }

        MenuEntry cancelEntry = factory.createMenuEntry(cancelId, strings.getString(3), 2, 1);
        form.addEntry(cancelEntry, 1);
        ModelBinder acceptButton = factory.createButton(1305, "Accept & Purchase");
        acceptButton.attachEntry(cancelEntry, 1);
        form.addItem(acceptButton);
        form.addListener(this.listener);
        this.getMapController().pushScreen(form);
        this.getMapController().showScreen(form);
    }

    /**
     * Builds and shows a help form: an empty panel, then a non-focusable but clickable group of a
     * separator, spacers and two labels, then a button bar for commands 1000 and 1003.
     */
    public void buildHelpScreen() {
        AppContext2 factory = this.resources.getFactory();
        DataStore strings = this.resources.getStrings();
        FormScreen form = factory.createForm(10007, this.destination.getFormType(), strings.getString(737), null);
        form.setDuration(1152921504606851344L);
        form.addListener(this.destination);
        ToggleItem panel = factory.createToggleItem(-1, true);
        form.addItem(panel);
        GameStateGroup group = factory.createGroup(0);
        group.addItem(factory.createSeparator(true));
        group.setFocusableState(false);
        group.setClickable(true);
        form.addItem(group);
        group.addItem(factory.createSpacer(0, 12, false));
        String intro = strings.getString(3051);
        TimeEntryView introLabel = this.resources.getFactory().createLabel(-1, intro, (byte) 1);
        introLabel.setLeftIcon(factory.getIcon(4));
        introLabel.setRightIcon(factory.getIcon(5));
        group.addItem(introLabel);
        group.addItem(factory.createSpacer(0, 9, false));
        // The note is wrapped in bold markup, while the intro stays plain.
        String note = "<bold>" + strings.getString(3052) + "</bold>";
        TimeEntryView noteLabel = this.resources.getFactory().createLabel(-1, note, (byte) 1);
        noteLabel.setLeftIcon(factory.getIcon(5));
        noteLabel.setRightIcon(factory.getIcon(5));
        group.addItem(noteLabel);
        group.addItem(factory.createSpacer(0, 9, false));
        group.addItem(factory.createSpacer(0, 9, false));
        int[] commandIds = new int[]{1000, 1003};
        String[] labels = new String[]{strings.getString(7), strings.getString(3)};
        GameStateGroup buttons = factory.createButtonBar(commandIds, labels, (MenuEntry[][]) null, (MenuEntry[][]) null, false);
        buttons.setStyle(factory.getLayoutMode());
        form.addItem(buttons);
        this.getMapController().pushScreen(form);
        this.getMapController().showScreen(form);
    }

    /**
     * Builds an options popup with two buttons (1003, 1004) and the listener, and attaches it to
     * the screen being shown.
     */
    public void buildOptionsMenu() {
        AppContext2 factory = this.resources.getFactory();
        DataStore strings = this.resources.getStrings();
        ListingView menu = factory.createListingView(0);
        menu.setTitle(factory.getIcon(4));
        // The label depends on the listing position: position 0 uses string 736, any other
        // position uses 706.
        String label = ((Listing) this.resources.getModeSettings()).getPosition() == 0 ? strings.getString(
                736) : strings.getString(706);
        menu.setLabel(label);
        menu.setModel(factory.createButton(1003, strings.getString(32)));
        menu.setModel(factory.createButton(1004, strings.getString(33)));
        menu.setModel(this.listener);
        ScreenPage screen = this.getMapController().getCurrentScreen();
        // Falls back to the top screen when no screen is current. Nothing is attached unless the
        // screen is a FormScreen.
        if(screen == null) {
            screen = this.getMapController().getTopScreen();
        }

        if((screen instanceof FormScreen)) {
            ((FormScreen) screen).setPopup(menu);
        }
    }

    /** Starts the menu over: the search field may be added again and the resources are reset. */
    public void resetMenu() {
        this.searchAdded = false;
        this.resources.reset();
    }

    /**
     * Creates a new entry on each call; its id 1004 differs from the 1003 and 1308 cancel entries
     * that the screens above build.
     */
    public MenuEntry getCancelCommand() {
        return this.resources.getFactory().createMenuEntry(1004, this.resources.getStrings().getString(2), 3, 1);
    }
		
}
