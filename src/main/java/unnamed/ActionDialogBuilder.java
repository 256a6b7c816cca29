package unnamed;

import java.util.Vector;

/**
 * Builds dialogs owned by the action and puts them on the map view.
 */
public class ActionDialogBuilder extends BaseScreenHelper {

   
    private ActionDialog action;

    public ActionDialogBuilder(ActionDialog a, AppHost parent, InputEventHandler child) {
        super(a, parent, child);
        action = a;
    }

    /**
     * Message dialog without an input field.
     */
    public void showMessage(String title, String s)
    {
        this.showMessage(title, s, null, null);
    }

    /**
     * An input field is added only when buttonLabel is non-empty, and curValue pre-fills it.
     */
    public void showMessage(String title, String message, String buttonLabel, String curValue)
    {
        AppContext2 ui = resources.getUi();
        DataStore strings = resources.getStrings();
        MenuEntry okEntry = ui.createCommand(30, strings.getString(6), 2, 1);
        FormScreen oldCont = ((WidgetFactory) ui).createForm(30007, action.getScreenId(), title, null, EventCodes.LIST_CANCEL);
        oldCont.setListener(this.listener);
        oldCont.setExpanded(true);
        oldCont.setSubtitle(strings.getString(20050));

        GameStateGroup cont = ((WidgetFactory) ui).createItemGroup(0, ui.getImage(20205));
        cont.setSelectable(false);

        ToggleItem cnst = ui.createContainer(-1, true);
        cnst.setScrollable(false);
        cnst.add((GameState) cont);
        oldCont.add((GameState) cnst);
        cont.add(ui.createSpacer(0, 10, false));

        SettingsView head = ui.createLabel("<bold>" + strings.getString(13001) + "</bold>", 0);
        head.setColors(16777215, 16777215);
        head.setStyle(ui.getDefaultStyle());
        head.setFont(ui.getFont(8));
        cont.add(head);

        cont.add((GameState) ui.createTimeEntry(0, message, (byte) 1));

        if (buttonLabel != null && buttonLabel.length() > 0) {
            // Input flags default to 4194304. Action type 42 at step 12 uses 8 instead.
            int cflags = 4194304;
            if (action.getAction() == 42 && action.getStep() == 12) {
                cflags = 8;
            }
            cont.add(((WidgetFactory) ui).createListItem(null, "", 0, true, 10, cflags, 0, curValue, false, 200));

        } else {
            cont.add(ui.createSpacer(0, 20, false));
        }

        ValueSink gr = ((WidgetFactory) ui).createValueSink(ui.getImage(43), ui.getImage(44), 41);
        gr.setValue(40);
        gr.setStyle(ui.getDefaultStyle());
        gr.setSelectable(false);

        oldCont.add(ui.createSpacer(0, 10, false));
        oldCont.add(gr);
        oldCont.add(ui.createSpacer(0, 10, false));

        oldCont.setCommand(okEntry, 1);
        oldCont.setActive(true);

        // The dialog is added before it is shown.
        mapView().add(oldCont);
        mapView().show(oldCont);

        // Event 23550 is reported only for dialogs without input, and only while DisplaySettings
        // is disabled.
        if ((buttonLabel == null || buttonLabel.length() == 0) && !DisplaySettings.getInstance().isEnabled()) {
            reportEvent((short) 23550, "dsr_module", 20067);
        }
    }

    /**
     * A null or empty list shows nothing.
     */
    public void showList(String title, Vector list) {
        if (list == null || list.size() == 0) {
            return;
        }

        WidgetFactory factory = (WidgetFactory) resources.getUi();
        DataStore strings = resources.getStrings();

        FormScreen oldCont = factory.createForm(8, action.getScreenId(), title, (RenderTarget) null);
        oldCont.setListener(this.listener);
        oldCont.setSubtitle(strings.getString(20050));

        Toggleable gr = factory.createToggleable(0, 1, 10, 1);
        gr.setMultiline(true);
        oldCont.add((GameState) gr);

        // Elements must be Strings. Each choice's value is its list index.
        for (int i = 0; i < list.size(); i++) {
            String s = (String) list.elementAt(i);
            gr.add(factory.createSettingsView(s, (RenderTarget) null, (RenderTarget) null, i));
        }

        MenuEntry okEntry = factory.createMenuEntry(34, strings.getString(1), 4, 0, 20120);
        MenuEntry cancelEntry = factory.createCommand(30, strings.getString(6), 2, 1);
        oldCont.setCommand(okEntry, 0);
        oldCont.setCommand(cancelEntry, 1);
        oldCont.setActive(true);

        mapView().add(oldCont);
        mapView().show(oldCont);
    }

    public void showInfo(String title, String s)
    {
        AppContext2 ui = resources.getUi();
        DataStore strings = resources.getStrings();
        FormScreen fs = ui.createFormScreenWithIcon(7, action.getScreenId(), title, (RenderTarget) null);
        fs.setListener(this.listener);

        ToggleItem af = ui.createContainer(0, true);
        fs.add((GameState) af);

        // info block
        SettingsView ab = ui.createLabel("", 0);
        ab.setColors(16777215, 16777215);
        af.add(ab);

        SettingsView ab2 = ui.createLabel("", 0);
        ab2.setColors(16777215, 16777215);
        af.add(ab2);

        // info block message
        String infoMessage = s + "\n\n";
        // The message is followed by a blank line and then string 13044.
        infoMessage = infoMessage += strings.getString(13044);
        af.add((GameState) ui.createTimeEntry(0, infoMessage, (byte) 1));

        fs.setSubtitle(strings.getString(20050));

        MenuEntry cs = ((WidgetFactory) ui).createMenuEntry(34, strings.getString(1), 4, 0, 20120);
        MenuEntry ds = ui.createCommand(30, strings.getString(6), 2, 1);
        MenuEntry[] t = new MenuEntry[1];
        t[0] = cs;
        MenuEntry[] u = new MenuEntry[1];
        u[0] = ds;
        fs.add((GameState) ui.createButtonBar(34, strings.getString(1), t, u));
        fs.setCommand(ds, 1);
        fs.setActive(true);

        mapView().add(fs);
        mapView().show(fs);

    }
}
