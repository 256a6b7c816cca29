/*
 * Builds a scrollable form of text-entry fields inside a toggle group, with the destination wired
 * in as listener and the same menu entry attached to each field and to the form. The title field
 * is added only when requested or when the title is empty, and searchAdded records that it was
 * added. Field width depends on screen width. The softkey widgets are attached only when the
 * form's first item allows it.
 */
package unnamed;

public class SettingsMenuBuilder extends TaskMenuBuilder {
    public SettingsMenuBuilder(AppHost context, AbstractSearchScreen screen, InputEventHandler listener) { super(context, screen, listener); }

    @Override
    public FormScreen buildDestinationPage(String title, boolean showTitle) {
        WidgetFactory context = this.resources.getFactory();
        DataStore strings = this.resources.getStrings();
        String text = title == null ? "" : title;
        // text is never null here, so an empty or null title always shows the title field, while a
        // non-empty one follows showTitle.
        boolean flag = text != null && text.length() != 0 ? showTitle : true;
        FormScreen form = context.createForm(10001, this.destination.getFormType(), strings.get(3011), (RenderTarget)null);
        form.setDuration(1152921504606851344L);
        form.addListener(this.destination);
        MenuEntry first = context.createMenuEntry(1001, strings.get(1), 4, 0);
        MenuEntry second = context.createMenuEntry(1003, strings.get(3), 2, 1);
        int fieldWidth;
        // Width steps by screen size: 480 or more gives 340, 320 to 479 gives 220, 240 to 319
        // gives 140, and narrower screens fall back to 200. A screen 300 wide gets 140.
        if(context.getScreenWidth() >= 480) {
            fieldWidth = 340;
        } else if(context.getScreenWidth() >= 320) {
            fieldWidth = 220;
        } else if(context.getScreenWidth() >= 240) {
            fieldWidth = 140;
        } else {
            fieldWidth = 200;
        }

        Toggleable group = context.createToggleGroup(0, true);
        form.addItem(group);

        if(flag) {
            ListScreen titleField = context.createListScreen(strings.get(3012), text, 10, 2, 0, "", false, fieldWidth);
            titleField.addEntry(second, 1);
            group.addItem(titleField);
            this.searchAdded = true;
        }

        // The first two inputs share mode 2 and style 5 and differ only in their string arguments;
        // the third passes 50 instead of 30 and uses mode -1.
        ListScreen firstInput = context.createListScreen(strings.get(703), "", 30, 0, 0, strings.get(7258), false, fieldWidth);
        firstInput.setMode(2);
        firstInput.setStyle(context.getStyle(5));
        firstInput.addEntry(second, 1);
        group.addItem(firstInput);

        ListScreen secondInput = context.createListScreen(strings.get(704), "", 30, 0, 0, strings.get(7259), false, fieldWidth);
        secondInput.setMode(2);
        secondInput.setStyle(context.getStyle(5));
        secondInput.addEntry(second, 1);
        group.addItem(secondInput);

        ListScreen thirdInput = context.createListScreen(strings.get(715), "", 50, 0, 0, strings.get(3061), false, fieldWidth);
        thirdInput.setMode(-1);
        thirdInput.setStyle(context.getStyle(5));
        thirdInput.addEntry(second, 1);
        group.addItem(thirdInput);

        form.setScrollable(true);

        form.setTitle(strings.get(733));
        form.addEntry(second, 1);

        GameState header = context.createSpacer(form.getPageWidth(), 30, false);

        GameStateGroup group2 = context.createSoftkeyGroup(1012, strings.get(3006), new MenuEntry[]{first}, new MenuEntry[]{second});
        group2.setId(1012);

        // The header and group2 are attached only if the first item is a GameStateGroup;
        // otherwise they are built but unused.
        if(form.getItemAt(0) != null && form.getItemAt(0) instanceof GameStateGroup) {
            ((GameStateGroup)form.getItemAt(0)).addChild(header);
            ((GameStateGroup)form.getItemAt(0)).addChild((GameState)group2);
        }

        return form;
    }
}
