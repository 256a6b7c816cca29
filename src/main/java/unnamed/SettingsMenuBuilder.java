package unnamed;

public class SettingsMenuBuilder extends TaskMenuBuilder {
    public SettingsMenuBuilder(Context3 context, AbstractSearchScreen screen, ActionListener listener) { super(context, screen, listener); }

    /**
     * Builds a form with an optional title field and three inputs that all share the second menu
     * entry.
     */
    @Override
    public Form buildDestinationPage(String title, boolean showTitle) {
        Alignment context = app.getAlignment();
        StringTable strings = app.getStrings();
        String text = title == null ? "" : title;
        // An empty or null title always shows the field; otherwise showTitle decides.
        boolean flag = text != null && text.length() != 0 ? showTitle : true;
        Form form = context.createForm(10001, this.screen.getTitle(), strings.get(3011), (Image)null);
        form.setFlags(1152921504606851344L);
        form.setOwner(this.screen);
        MenuEntry first = context.createMenuEntry(1001, strings.get(1), 4, 0);
        MenuEntry second = context.createMenuEntry(1003, strings.get(3), 2, 1);
        // Width steps by screen width. Screens under 240 get 200, wider than the 240 to 319 case.
        int fieldWidth;
        if(context.getScreen().getWidth() >= 480) {
            fieldWidth = 340;
        } else if(context.getScreen().getWidth() >= 320) {
            fieldWidth = 220;
        } else if(context.getScreen().getWidth() >= 240) {
            fieldWidth = 140;
        } else {
            fieldWidth = 200;
        }

        ActionItem group = context.createActionItem(0, true);
        form.addComponent((Component)group);

        if(flag) {
            NumberField titleField = context.createField(strings.get(3012), text, 10, 2, 0, "", false, fieldWidth);
            titleField.addMenuEntry(second, 1);
            group.add(titleField);
            // Set only when the field is added; it is never reset here.
            hasTitleField = true;
        }

        NumberField firstInput = context.createField(strings.get(703), "", 30, 0, 0, strings.get(7258), false, fieldWidth);
        firstInput.setInputMode(2);
        firstInput.setStyle(context.getStyle(5));
        firstInput.addMenuEntry(second, 1);
        group.add(firstInput);

        NumberField secondInput = context.createField(strings.get(704), "", 30, 0, 0, strings.get(7259), false, fieldWidth);
        secondInput.setInputMode(2);
        secondInput.setStyle(context.getStyle(5));
        secondInput.addMenuEntry(second, 1);
        group.add(secondInput);

        NumberField thirdInput = context.createField(strings.get(715), "", 50, 0, 0, strings.get(3061), false, fieldWidth);
        thirdInput.setInputMode(-1);
        thirdInput.setStyle(context.getStyle(5));
        thirdInput.addMenuEntry(second, 1);
        group.add(thirdInput);

        form.setScrollable(true);

        form.setLabel(strings.get(733));
        form.addMenuEntry(second, 1);

        Component header = context.createHeader(form.getHeaderText(), 30, false);

        ItemGroup group2 = context.createItemGroup(1012, strings.get(3006), new MenuEntry[]{first}, new MenuEntry[]{second});
        group2.setId(1012);

        // The header and group2 are attached only if the first component is an ItemGroup;
        // otherwise they are built but unused.
        if(form.getComponentAt(0) != null && form.getComponentAt(0) instanceof ItemGroup) {
            ((ItemGroup)form.getComponentAt(0)).add(header);
            ((ItemGroup)form.getComponentAt(0)).add((Component)group2);
        }

        return form;
    }
}
