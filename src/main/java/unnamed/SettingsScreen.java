/*
 * Builds the settings forms of an options screen: a main menu (form 2), a background confirmation
 * (3), a font confirmation (4), a URL and account menu (5) and an authentication server choice
 * (6). Each method creates the same pair of commands, id 0 on slot 0 with text 2000 and id 1 on
 * slot 1 with text 2001. Each also makes the screen's context the command listener and sets the
 * form current on the map controller. The main and server menus restore their selection from a
 * RecordStore, so store must be given; the others read nothing stored.
 */
package unnamed;

public class SettingsScreen extends OptionsScreen2 {

    public SettingsScreen(AbstractScreenController controller, AppHost host, InputEventHandler handler) {
        super(controller, host, handler);
    }

    /**
     * Main menu: a selector titled by record 10028, or "rest" when that record is missing, holding
     * four labels with indices 0 to 3.
     */
    public void buildMainMenu(RecordStore store) {
        AppContext2 ctx = resources.getAppContext();
        DataStore strings = resources.getStrings();

        MenuEntry bindingEnter = ctx.createCommand(0, strings.getString(2000), 4, 0);
        MenuEntry bindingClear = ctx.createCommand(1, strings.getString(2001), 7, 1);

        FormScreen screen = ctx.createForm(2, context.currentIndex, strings.getString(705), (RenderTarget) null);

        byte[] rawTitle = store.getValue(new Integer(10028));
        // Record bytes are decoded with the platform default charset.
        String lobbyTitle = rawTitle != null ? new String(rawTitle) : "rest";

        SceneHost sceneHost = ctx.createSelector("MViewerHost:", lobbyTitle, 0, 20);
        // Index 2 is the starting choice; a stored selection applied after the screen is shown
        // replaces it.
        sceneHost.selectIndex(2);

        SettingsView authLabel = ctx.createLabel(strings.getString(738), null, null, 0);
        authLabel.addCommand(bindingEnter, 0);
        authLabel.addCommand(bindingClear, 1);

        SettingsView contentLabel = ctx.createLabel(strings.getString(739), null, null, 1);
        contentLabel.addCommand(bindingEnter, 0);
        contentLabel.addCommand(bindingClear, 1);

        SettingsView bgLabel = ctx.createLabel(strings.getString(740), null, null, 2);
        bgLabel.addCommand(bindingEnter, 0);
        bgLabel.addCommand(bindingClear, 1);

        SettingsView fontLabel = ctx.createLabel(strings.getString(741), null, null, 3);
        fontLabel.addCommand(bindingEnter, 0);
        fontLabel.addCommand(bindingClear, 1);

        sceneHost.setEnabledState(authLabel, true);
        sceneHost.setEnabledState(contentLabel, true);
        sceneHost.setEnabledState(bgLabel, true);
        sceneHost.setEnabledState(fontLabel, true);

        screen.append((GameState) sceneHost);
        screen.setCommandListener((InputEventHandler) context);
        // The form becomes current before the stored selection is applied, so setSelectedIndex
        // acts on the shown selector.
        getMapController().setCurrent(screen);

        // Stored selection; -1 when missing or not a number
        byte[] idxBytes = store.getValue(new Integer(10012));
        int selectedIdx = -1;
        if (idxBytes != null) {
            // Parse failures are swallowed, so a bad record leaves -1. E.g. the bytes "3" select
            // index 3, while "x" or an empty record keep index 2.
            try {
                selectedIdx = Integer.parseInt(new String(idxBytes));
            } catch (Throwable t) {
            }
        }
        if (selectedIdx != -1) {
            sceneHost.setSelectedIndex(selectedIdx);
        }
    }

    /**
     * Authentication server choice: an exclusive list of a production label and a develop label.
     * The selection comes from record 10047, or 0 when that record is missing or not a number;
     * e.g. "1" selects the develop label.
     */
    public void buildAuthServerMenu(RecordStore store) {
        byte[] localHostVal = store.getValue(new Integer(10047));
        int selectedIndex = 0;
        if (localHostVal != null) {
            try {
                selectedIndex = Integer.parseInt(new String(localHostVal));
            } catch (Throwable t) {
            }
        }

        AppContext2 ctx = resources.getAppContext();
        DataStore strs2 = resources.getStrings();

        MenuEntry bindingEnter = ctx.createCommand(0, strs2.getString(2000), 4, 0);
        MenuEntry bindingClear = ctx.createCommand(1, strs2.getString(2001), 7, 1);

        FormScreen screen = ctx.createForm(6, context.currentIndex, strs2.getString(705), (RenderTarget) null);

        Toggleable settingsList = ctx.createList(0, true);
        settingsList.setExclusive(true);
        settingsList.setStyle(((WidgetFactory) ctx).getListStyle());
        screen.append((GameState) settingsList);

        SettingsView prodLabel = ctx.createLabel("Production Authentication Server", null, null, 0);
        prodLabel.addCommand(bindingEnter, 0);
        prodLabel.addCommand(bindingClear, 1);

        // Both labels pass 0 as their last argument and differ only by their position in the list.
        SettingsView devLabel = ctx.createLabel("Develop Authentication Server", null, null, 0);
        devLabel.addCommand(bindingEnter, 0);
        devLabel.addCommand(bindingClear, 1);

        settingsList.add(prodLabel);
        settingsList.add(devLabel);

        screen.addCommand(bindingEnter, 0);
        screen.addCommand(bindingClear, 1);
        screen.setCommandListener((InputEventHandler) context);
        getMapController().setCurrent(screen);

        // Selection is applied after the form is current, and the stored index is passed on
        // without a range check.
        settingsList.setSelectedIndex(selectedIndex);
    }

    /**
     * Background confirmation: centred text 742 in font 2, with enter and clear as both commands
     * and buttons.
     */
    public void buildBackgroundMenu() {
        AppContext2 ctx = resources.getAppContext();
        DataStore strings = resources.getStrings();

        MenuEntry bindingEnter = ctx.createCommand(0, strings.getString(2000), 4, 0);
        MenuEntry bindingClear = ctx.createCommand(1, strings.getString(2001), 7, 1);

        FormScreen screen = ctx.createForm(3, context.currentIndex, strings.getString(705), (RenderTarget) null);

        SettingsView bgView = ctx.createText(strings.getString(742), 0);
        bgView.setLayout(ctx.layoutCenter() | ctx.layoutExpand());
        bgView.setFont(ctx.getFont(2));
        bgView.setColors(-16777216, -16777216);
        bgView.setHighlightColors(16777215, 16777215);

        screen.append(bgView);
        // The commands on buttons too, as the other confirmations show theirs: the text alone
        // gives a touch nothing to press.
        screen.addItem((GameState) ctx.createButtonBar(new int[] { 0, 1 }, new String[] { strings.getString(2000), strings.getString(2001) },
                (MenuEntry[][]) null, (MenuEntry[][]) null, false));
        screen.addCommand(bindingEnter, 0);
        screen.addCommand(bindingClear, 1);
        screen.setCommandListener((InputEventHandler) context);
        getMapController().setCurrent(screen);
    }

    /**
     * Font confirmation, built the same way as the background one but as form 4 with text 743.
     */
    public void buildFontMenu() {
        AppContext2 ctx = resources.getAppContext();
        DataStore strings = resources.getStrings();

        MenuEntry bindingEnter = ctx.createCommand(0, strings.getString(2000), 4, 0);
        MenuEntry bindingClear = ctx.createCommand(1, strings.getString(2001), 7, 1);

        FormScreen screen = ctx.createForm(4, context.currentIndex, strings.getString(705), (RenderTarget) null);

        SettingsView fontView = ctx.createText(strings.getString(743), 0);
        fontView.setLayout(ctx.layoutCenter() | ctx.layoutExpand());
        fontView.setFont(ctx.getFont(2));
        fontView.setColors(-16777216, -16777216);
        fontView.setHighlightColors(16777215, 16777215);

        screen.append(fontView);
        // The commands on buttons too, as the other confirmations show theirs: the text alone
        // gives a touch nothing to press.
        screen.addItem((GameState) ctx.createButtonBar(new int[] { 0, 1 }, new String[] { strings.getString(2000), strings.getString(2001) },
                (MenuEntry[][]) null, (MenuEntry[][]) null, false));
        screen.addCommand(bindingEnter, 0);
        screen.addCommand(bindingClear, 1);

        screen.setCommandListener((InputEventHandler) context);
        getMapController().setCurrent(screen);
    }

    /**
     * URL menu: an exclusive list of four fixed-text labels with indices 1 to 4; unlike the other
     * lists it restores no selection.
     */
    public void buildUrlMenu() {

        AppContext2 ctx = resources.getAppContext();
        DataStore strings = resources.getStrings();

        MenuEntry bindingEnter = ctx.createCommand(0, strings.getString(2000), 4, 0);
        MenuEntry bindingClear = ctx.createCommand(1, strings.getString(2001), 7, 1);

        FormScreen screen = ctx.createForm(5, context.currentIndex, strings.getString(705), (RenderTarget) null);

        Toggleable settingsList = ctx.createList(0, true);
        settingsList.setExclusive(true);
        settingsList.setStyle(((WidgetFactory) ctx).getListStyle());
        screen.append((GameState) settingsList);

        SettingsView changeUrlLabel = ctx.createLabel("Change URL", null, null, 1);
        changeUrlLabel.addCommand(bindingEnter, 0);
        changeUrlLabel.addCommand(bindingClear, 1);

        SettingsView changeGpsLabel = ctx.createLabel("Change GPS", null, null, 2);
        changeGpsLabel.addCommand(bindingEnter, 0);
        changeGpsLabel.addCommand(bindingClear, 1);

        SettingsView logoutLabel = ctx.createLabel("Logout", null, null, 3);
        logoutLabel.addCommand(bindingEnter, 0);
        logoutLabel.addCommand(bindingClear, 1);

        SettingsView clearRmsLabel = ctx.createLabel("Clear RMS", null, null, 4);
        clearRmsLabel.addCommand(bindingEnter, 0);
        clearRmsLabel.addCommand(bindingClear, 1);

        settingsList.add(changeUrlLabel);
        settingsList.add(changeGpsLabel);
        settingsList.add(logoutLabel);
        settingsList.add(clearRmsLabel);

        screen.addCommand(bindingEnter, 0);
        screen.addCommand(bindingClear, 1);

        screen.setCommandListener((InputEventHandler) context);
        getMapController().setCurrent(screen);
    }
}
