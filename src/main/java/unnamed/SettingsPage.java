package unnamed;

public class SettingsPage extends TaskMenuBuilder {
    public SettingsPage(ScreenHost2 adm, AbstractSearchScreen se, EventHandler3 aa) {
        super(adm, se, aa);
    }

    @Override
    public MediaPlayer2 buildDestinationPage(String text, boolean includeTitle) {
        AppContext2 s = PreferenceStore2.getAppContext();
        DataStore z = PreferenceStore2.getDataStore();

        // A null text is turned into an empty string here, so it also forces the title field on
        // below.
        if (text == null) text = "";
        // without any text the title field is always shown
        if (text != null) {
            if (text.length() == 0) {
                includeTitle = true;
            }
        }

        MediaPlayer2 sl = s.createScreen(10001, style.getName(), z.getString(3010), null);
        sl.setFlags(1152921504606851344L);
        sl.setOwner(style);

        MenuEntry addx = s.createCommand(1001, z.getString(1), 4, 0);
        MenuEntry edit = s.createCommand(1003, z.getString(3), 2, 1);

        // field width depends on the screen width
        int charWidth;
        // Width 300 falls in the 320 tier's else branch and gets 220. Screens under 240 get 200,
        // which is more than the 240 tier's 140.
        if (s.getDisplayInfo().getWidth() >= 480) {
            charWidth = 340;
        } else if (s.getDisplayInfo().getWidth() >= 320) {
            charWidth = 220;
        } else if (s.getDisplayInfo().getWidth() >= 240) {
            charWidth = 140;
        } else {
            charWidth = 200;
        }

        ToggleItem vtcv = s.createPanel(0, true);
        sl.append((TimeEntryView) vtcv);

        // The title field is added first, so it sits above the three fields that follow.
        if (includeTitle) {
            ListScreen se1 = s.createTextField(z.getString(3012), text, 10, 2, 0, "", false, charWidth);
            se1.addCommand(edit, 1);
            vtcv.addField(se1);

            // titleEntered is set only when the title field was actually added.
            titleEntered = true;
        }

        ListScreen nt = s.createTextField(z.getString(703), "", 30, 0, 0, z.getString(7258), false, charWidth);
        nt.setConstraints(2);
        nt.setStyle(s.getStyle(5));
        nt.addCommand(edit, 1);
        vtcv.addField(nt);

        ListScreen ww = s.createTextField(z.getString(704), "", 30, 0, 0, z.getString(7259), false, charWidth);
        ww.setConstraints(2);
        ww.setStyle(s.getStyle(5));
        ww.addCommand(edit, 1);
        vtcv.addField(ww);

        ListScreen wn = s.createTextField(z.getString(715), "", 50, 0, 0, z.getString(3061), false, charWidth);
        wn.setConstraints(-1);
        wn.setStyle(s.getStyle(5));
        wn.addCommand(edit, 1);
        vtcv.addField(wn);

        sl.setScrollable(true);
        sl.setTitle(z.getString(733));

        sl.addCommand(edit, 1);

        TimeEntryView nli = s.createSpacer(sl.getContentWidth(), 30, false);

        NavigationState2 bss = s.createMenuButton(1012, z.getString(3006),
                new MenuEntry[]{addx}, new MenuEntry[]{edit});
        // 1012 matches the id the menu button was created with.
        bss.setDefaultCommand(1012);

        // The spacer and button are attached only if the first item is a NavigationState2.
        // Otherwise the returned screen has neither.
        if ((sl.getItem(0) != null) && (sl.getItem(0) instanceof NavigationState2)) {
    	   ((NavigationState2) sl.getItem(0)).addChild(nli);
    	   ((NavigationState2) sl.getItem(0)).addChild((TimeEntryView) bss);
        }

        return sl;
    }

    @Override
    public void buildMessageScreen(String text) {
        AppContext2 s = PreferenceStore2.getAppContext();
        DataStore z = PreferenceStore2.getDataStore();

        MediaPlayer2 sl = s.createScreen(10008, style.getName(), z.getString(3060), null);
        sl.setOwner(style);
        sl.setFlags(1152921504606851344L);

        TextLabel nlm = s.createLabel(1, text, (byte) 1);
        nlm.setPreferredSize(-1, -1);
        ItemContainer vvs = s.createContainer(0, false);
        vvs.setSize(-1, -1);
        vvs.addItem((TimeEntryView) nlm);

        sl.append((TimeEntryView) vvs);

        sl.append(s.createStringItem("", 0));

        String ok = z.getString(21);
        String cx = z.getString(3);
        // The command objects are not kept. Their ids 1007 and 1008 must match the cmds array
        // below.
        s.createCommand(1007, ok, 4, 0);
        s.createCommand(1008, cx, 4, 0);

        // cmds and labels are parallel arrays and must stay in the same order.
        int[] cmds = new int[] { 1007, 1008 };
        String[] labels = new String[] {
            ok, cx
        };

        sl.append((TimeEntryView) s.createButtonBar(cmds, labels, null, null, false));

        // The screen is pushed onto the navigator before it is shown.
        getNavigator().push(sl);
        getNavigator().show(sl);
    }
}
