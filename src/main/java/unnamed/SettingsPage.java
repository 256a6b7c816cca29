/*
 * Builds two form screens from the inherited resources, with the inherited destination object as
 * their listener. The destination page wraps an optional prefilled title field and three list
 * fields in one toggle group and is returned to the caller. The message screen adds a label, a
 * settings view and a two-command button bar, then is pushed and shown through the map controller.
 */
package unnamed;

public class SettingsPage extends TaskMenuBuilder {
    public SettingsPage(AppHost adm, AbstractSearchScreen se, InputEventHandler aa) {
        super(adm, se, aa);
    }

    @Override
    public FormScreen buildDestinationPage(String text, boolean includeTitle) {
        WidgetFactory s = this.resources.getFactory();
        DataStore z = this.resources.getStrings();

        // Null text is turned into an empty string, so the check below also forces the title field
        // on for a null argument.
        if (text == null) text = "";
        // without any text the title field is always shown
        if (text != null) {
            if (text.length() == 0) {
                includeTitle = true;
            }
        }

        FormScreen sl = s.createForm(10001, this.destination.getFormType(), z.getString(3010), (RenderTarget) null);
        sl.setDuration(1152921504606851344L);
        sl.addListener(this.destination);

        // addx appears only in the softkey group's first array, while edit is attached to every
        // list field and to the form itself.
        MenuEntry addx = s.createMenuEntry(1001, z.getString(1), 4, 0);
        MenuEntry edit = s.createMenuEntry(1003, z.getString(3), 2, 1);

        // field width depends on the screen width
        int charWidth;
        // Thresholds are tested from widest down and the first match wins; for example a width of
        // 400 gives 220 and a width of 200 falls through to 200.
        if (s.getScreenWidth() >= 480) {
            charWidth = 340;
        } else if (s.getScreenWidth() >= 320) {
            charWidth = 220;
        } else if (s.getScreenWidth() >= 240) {
            charWidth = 140;
        } else {
            charWidth = 200;
        }

        Toggleable vtcv = s.createToggleGroup(0, true);
        sl.addItem(vtcv);

        // searchAdded is set only here and never cleared in this method, so a later call without
        // the title leaves it true.
        if (includeTitle) {
            ListScreen se1 = s.createListScreen(z.getString(3012), text, 10, 2, 0, "", false, charWidth);
            se1.addEntry(edit, 1);
            vtcv.addItem(se1);

            this.searchAdded = true;
        }

        // This field and the next share every numeric argument, mode and style, and differ only in
        // their label and hint strings; the third field passes 50 instead of 30 and uses mode -1.
        ListScreen nt = s.createListScreen(z.getString(703), "", 30, 0, 0, z.getString(7258), false, charWidth);
        nt.setMode(2);
        nt.setStyle(s.getStyle(5));
        nt.addEntry(edit, 1);
        vtcv.addItem(nt);

        ListScreen ww = s.createListScreen(z.getString(704), "", 30, 0, 0, z.getString(7259), false, charWidth);
        ww.setMode(2);
        ww.setStyle(s.getStyle(5));
        ww.addEntry(edit, 1);
        vtcv.addItem(ww);

        ListScreen wn = s.createListScreen(z.getString(715), "", 50, 0, 0, z.getString(3061), false, charWidth);
        wn.setMode(-1);
        wn.setStyle(s.getStyle(5));
        wn.addEntry(edit, 1);
        vtcv.addItem(wn);

        sl.setScrollable(true);
        sl.setTitle(z.getString(733));

        sl.addEntry(edit, 1);

        // The spacer is as wide as the form's page and 30 high.
        GameState nli = s.createSpacer(sl.getPageWidth(), 30, false);

        GameStateGroup bss = s.createSoftkeyGroup(1012, z.getString(3006),
                new MenuEntry[]{addx}, new MenuEntry[]{edit});
        bss.setId(1012);

        // The spacer and button are attached only if the first item is a GameStateGroup.
        // Otherwise the returned screen has neither.
        if ((sl.getItemAt(0) != null) && (sl.getItemAt(0) instanceof GameStateGroup)) {
    	   ((GameStateGroup) sl.getItemAt(0)).addChild(nli);
    	   ((GameStateGroup) sl.getItemAt(0)).addChild((GameState) bss);
        }

        return sl;
    }

    @Override
    public void buildMessageScreen(String text) {
        AppContext2 s = this.resources.getFactory();
        DataStore z = this.resources.getStrings();

        FormScreen sl = s.createForm(10008, this.destination.getFormType(), z.getString(3060), (RenderTarget) null);
        sl.addListener(this.destination);
        sl.setDuration(1152921504606851344L);

        // Both the label and the toggle item holding it get -1 for width and height.
        TimeEntryView nlm = s.createLabel(1, text, (byte) 1);
        nlm.setSize(-1, -1);
        ToggleItem vvs = s.createToggleItem(0, false);
        vvs.setSize(-1, -1);
        vvs.addItem(nlm);

        sl.addItem(vvs);

        sl.addItem(s.createSettingsView("", 0));

        String ok = z.getString(21);
        String cx = z.getString(3);
        s.createMenuEntry(1007, ok, 4, 0);
        s.createMenuEntry(1008, cx, 4, 0);

        // cmds and labels are parallel arrays: 1007 pairs with string 21 and 1008 with string 3,
        // matching the two menu entries created just above.
        int[] cmds = new int[] { 1007, 1008 };
        String[] labels = new String[] {
            ok, cx
        };

        sl.addItem(s.createButtonBar(cmds, labels, null, null, false));

        // The screen is pushed onto the map controller first and then shown.
        getMapController().push(sl);
        getMapController().show(sl);
    }
}
