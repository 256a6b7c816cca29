/*
 * Builds form screens on the map controller for a result list (form id 30006), a progress display
 * (id 1008) and a paged detail view (id 1010), each using the helper's command listener. The list
 * and detail screens are rebuilt on every call, first popping a same-id screen from the top so
 * repeated calls replace rather than stack. The progress screen is built once. Later showProgress
 * calls made while it is current update its label, gauge and menu in place, which relies on
 * progressItem and on the item layout set by that first build. updateProgress simply forwards to
 * showProgress.
 */
package unnamed;

import java.util.Vector;

public class ProgressForm extends BaseScreenHelper {
    private ItemSelectorScreen display;
    /**
     * The host's app context cast to WidgetFactory; every widget and command here comes from it.
     */
    private WidgetFactory itemFactory;
    /**
     * Status label of the progress screen, set when that screen is built and rewritten by later
     * in-place updates; null until the first build.
     */
    private SettingsView progressItem = null;
    /**
     * Text table looked up by number for the screen strings.
     */
    private DataStore strings;

    public ProgressForm(AppHost host, InputEventHandler handler, ItemSelectorScreen display) {
        super(display, host, handler);
        this.display = display;
        this.itemFactory = (WidgetFactory) host.getAppContext();
        this.strings = host.getStrings();
    }

    /**
     * Shows the entries of items as a selectable paged list titled by the store, with selected as
     * the initial row.
     */
    public void showResultList(PlaceItem store, Vector items, int selected, int total) {
        ScreenPage current = this.getMapController().getCurrent();
        if (current != null && current instanceof FormScreen && ((FormScreen) current).getId() == 30006) {
            this.getMapController().pop();
        }

        FormScreen screen = this.itemFactory.createForm(30006, this.display.currentIndex, store.getTitle(), (RenderTarget) null, EventCodes.DEFAULT_MODE);
        screen.setSubtitle(this.strings.getString(20016));
        // True when fewer items are shown than the store reports, e.g. 10 of 25 gives true and 25
        // of 25 gives false; it is passed to the paged list.
        boolean hasMore = items.size() < store.getInfo().getTotal();

        Toggleable list = this.itemFactory.createPagedList(0, 2, 10, 1, hasMore);
        // a selectable list: its rows take the focus, and ItemSelectorScreen opens the focused one
        list.setEnabled(true);
        screen.append((GameState) list);

        for (int i = 0; i < items.size(); ++i) {
            Descriptor item = (Descriptor) items.elementAt(i);
            String title = item.getName();
            // Each row carries the descriptor's id and its timestamp cast to int, which keeps only
            // the low 32 bits of the long.
            SettingsView itemLabel = this.itemFactory.createItem(title, item.getId(), 2, (RenderTarget) null,
                    (RenderTarget) null, (int) item.getTimestamp());
            list.add(itemLabel);
        }
        // Selection is set after all rows are added, so the index refers to a filled list.
        list.setSelectedIndex(selected);

        MenuEntry enter = this.itemFactory.createMenuEntry(104, this.strings.getString(1060), 4, 0, 20038);
        MenuEntry clear = this.itemFactory.createCommand(102, this.strings.getString(6), 2, 1);

        // Slot 0 holds the enter command (104) and slot 1 the clear command (102).
        screen.addCommand(enter, 0);
        screen.addCommand(clear, 1);
        screen.setCommandListener(listener);

        this.getMapController().push(screen);
        this.getMapController().show(screen);
    }

    /**
     * percentage is the gauge value. E.g. 35 gives text 6081 plus " 3", 5 gives text 6081 plus
     * text 6082, and 70 leaves the number out of the title.
     */
    public void showProgress(String subtitle, int percentage) {
        boolean skipNumber = false;
        String numStr = percentage < 10 ? this.strings.getString(6082) : String.valueOf(percentage / 10);
        if (percentage > 50) {
            skipNumber = true;
        }

        String title = this.strings.getString(6081) + " " + (skipNumber ? "" : numStr);
        ScreenPage current = this.getMapController().getCurrent();
        FormScreen screen = null;
        // When the progress screen is already current it is updated in place instead of building
        // another; the assignment inside the condition keeps the cast screen for this branch.
        if (current != null && current instanceof FormScreen && (screen = (FormScreen) current).getId() == 1008) {
            // progressItem is still null when no 1008 screen has been built by this instance, and
            // then the label update is skipped.
            if (this.progressItem != null) {
                this.progressItem.setText(title);
                this.progressItem.setHighlightColors(0, 0);
            }

            // The gauge sits at a different depth depending on how the screen was built
            GameState first = screen.getItem(0);
            IndexListener gauge;
            if (first instanceof ToggleItem) {
                // Trace for the screen built below: item 0 is the container, its item 0 is the
                // panel, panel item 3 is the centred row after spacer, label and spacer, and row
                // item 0 is the gauge.
                gauge = (IndexListener) ((GameStateGroup) ((GameStateGroup) ((ToggleItem) first).getItem(0)).getItem(3)).getItem(0);
            } else if (first instanceof GameStateGroup) {
                gauge = (IndexListener) ((GameStateGroup) first).getItem(1);
            } else {
                gauge = (IndexListener) screen.getItem(0);
            }

            gauge.setIndex(percentage);
            gauge.update();

            // Item 1 is the menu container appended below once the value reaches 10; it is absent
            // before that.
            GameState menu = screen.getItem(1);
            // Below 10 the slot-0 command is cleared and any menu container removed, so a value
            // falling back under 10 takes the menu off again.
            if (percentage < 10) {
                screen.clearCommand(0);
                if (menu != null) {
                    screen.delete(1);
                }
            } else {
                MenuEntry toggleItem = this.itemFactory.createCommand(100, this.strings.getString(2000), 4, 0);
                // The menu is added only once; later calls at 10 or more reuse it, so toggleItem
                // is attached only on the first of them.
                if (menu == null) {
                    MenuEntry backItem = this.itemFactory.createCommand(102, this.strings.getString(2), 2, 1);
                    menu = this.itemFactory.createMenu(100, this.strings.getString(19), new MenuEntry[]{toggleItem}, new MenuEntry[]{backItem});
                    ToggleItem container = this.itemFactory.createContainer(-1, true);
                    container.append(menu);
                    screen.append((GameState) container);
                }
            }

            screen.update();
            screen.repaint();
            if (menu != null) {
                menu.refresh();
            }
        } else {
            // Build path, taken when no progress screen is current; the tree built here is the one
            // the in-place path navigates.
            WidgetFactory factory = this.itemFactory;
            FormScreen progressScreen = this.itemFactory.createForm(1008, this.display.currentIndex, subtitle, (RenderTarget) null, EventCodes.DEFAULT_MODE);
            progressScreen.setSubtitle(this.strings.getString(20017));
            ToggleItem container = this.itemFactory.createContainer(-1, true);
            progressScreen.append((GameState) container);
            // panel is the container's only child, and the order of the appends below fixes the
            // indices the update path reads: spacer 0, status 1, spacer 2, gauge row 3.
            GameStateGroup panel = factory.createItemGroup(0, factory.getImage(20205));
            panel.setStyle(factory.createStyle(true));
            panel.setFocusable(false);
            container.append((GameState) panel);
            SettingsView spacer = factory.createLabel("", (RenderTarget) null, (RenderTarget) null, 0);
            panel.append(spacer);
            SettingsView statusLabel = factory.createLabel(title, (RenderTarget) null, (RenderTarget) null, 0);
            statusLabel.setFocusable(false);
            statusLabel.setLayout(factory.layoutCenter() | factory.layoutExpand());
            statusLabel.setHighlightColors(0, 0);
            statusLabel.setFont(factory.getFont(2));
            // Kept so later calls can rewrite the title without searching the tree.
            this.progressItem = statusLabel;
            panel.append(statusLabel);
            spacer = factory.createLabel("", (RenderTarget) null, (RenderTarget) null, 0);
            panel.append(spacer);
            GameStateGroup row = factory.createRow(0);
            row.setStyle(factory.createAlignedStyle(factory.layoutCenter()));
            // The gauge starts at percentage; the in-place path later moves it with setIndex.
            IndexListener progress = factory.createItem(null, percentage, 5, (RenderTarget) null,
                    (RenderTarget) null, 0);
            progress.setLayout(factory.layoutCenter() | factory.layoutVCenter());
            row.append(progress);
            panel.append((GameState) row);
            spacer = factory.createLabel("", (RenderTarget) null, (RenderTarget) null, 0);
            panel.append(spacer);
            SettingsView view = factory.createLabel(this.strings.getString(6047), (RenderTarget) null, (RenderTarget) null, 0);
            view.setFocusable(false);
            view.setLayout(factory.layoutCenter() | factory.layoutExpand());
            view.setHighlightColors(0, 0);
            view.setFont(factory.getFont(2));
            panel.append(view);
            spacer = factory.createLabel("", (RenderTarget) null, (RenderTarget) null, 0);
            panel.append(spacer);
            // Only the 102 command on slot 1 is added here; the menu holding command 100 is
            // attached by the update path from 10 upward.
            MenuEntry cancelCommand = this.itemFactory.createCommand(102, this.strings.getString(2), 2, 1);
            progressScreen.addCommand(cancelCommand, 1);
            progressScreen.setCaption(this.strings.getString(6072));
            progressScreen.setModal(true);
            progressScreen.setCommandListener(this.listener);
            this.getMapController().push(progressScreen);
            this.getMapController().show(progressScreen);
        }

    }

    /**
     * Shows one page of a paged detail view for pageInfo. E.g. pageIndex 0 of 3 titles the screen
     * "1 of 3" with the previous arrow disabled and the next one enabled, and pageIndex 2 of 3
     * does the reverse.
     */
    public void showPageInfo(String body, DeviceInfo pageInfo, int pageIndex, int totalPages) {
        boolean nextAvailable = pageIndex < totalPages - 1;
        boolean prevAvailable = pageIndex >= 1;
        String statusText = "" + (pageIndex + 1) + " of " + totalPages;

        ScreenPage curr = this.getMapController().getCurrent();
        if (curr != null && curr instanceof FormScreen && ((FormScreen) curr).getId() == 1010) {
            this.getMapController().pop();
        }

        WidgetFactory wf = this.itemFactory;
        FormScreen screen = this.itemFactory.createForm(1010, this.display.currentIndex, statusText, (RenderTarget) null);
        screen.setSubtitle(this.strings.getString(20052));

        ToggleItem list = this.itemFactory.createContainer(0, true);
        screen.append((GameState) list);

        GameStateGroup rootNav = wf.createRow(0);
        SettingsView bodyView = wf.createTitleLabel(body, 0);
        bodyView.setHighlightColors(16777215, 0);
        bodyView.setFont(wf.getFont(7));
        bodyView.setLayout(wf.layoutCenter() | wf.layoutExpand());
        rootNav.append(bodyView);

        int alert = pageInfo.getCode();
        // The alert label gets text 6042 only when the code is 0; otherwise its text is null and
        // only the code is passed.
        String alertText = alert == 0 ? this.strings.getString(6042) : null;
        SettingsView alertLabel = wf.createItem(alertText, alert, 3, (RenderTarget) null, (RenderTarget) null, 0);
        alertLabel.setLayout(wf.layoutCenter() | wf.layoutExpand());
        rootNav.append(alertLabel);

        GameStateGroup navBar = wf.createRow(0);
        navBar.setStyle(wf.createPanelStyle());
        navBar.getStyle().setMargins(5, 5, 0, 0);
        String closeText = this.strings.getString(2000);
        MenuEntry closeAction = wf.createCommand(120, closeText, 4, 0);
        // Both arrows carry a command with text 2000, 120 on the up arrow and 121 on the down one,
        // and only their enabled state reflects which pages exist.
        GameState arrowU = wf.createImageButton(wf.getImage(20108), wf.getImage(20107), "", 0, wf.getButtonStyle(), true);
        arrowU.addCommand(closeAction, 0);
        arrowU.setLayout(wf.layoutExpand());
        arrowU.setFocusable(false);
        arrowU.setEnabled(prevAvailable);
        navBar.append(arrowU);

        MenuEntry closeAction2 = wf.createCommand(121, closeText, 4, 0);
        GameState arrowD = wf.createImageButton(wf.getImage(20106), wf.getImage(20105), "", 0, wf.getButtonStyle(), true);
        arrowD.addCommand(closeAction2, 0);
        arrowD.setLayout(wf.layoutExpand() | wf.layoutRight());
        arrowD.setFocusable(false);
        arrowD.setEnabled(nextAvailable);
        navBar.append(arrowD);
        // rootNav, which holds the body and alert labels, goes into the bar after the two arrows.
        rootNav.setLayout(wf.layoutCenter());
        navBar.append((GameState) rootNav);
        navBar.setLayout(wf.layoutCenter());
        list.append((GameState) navBar);

        String status = pageInfo.getModel();
        String dateLabel = "<bold>" + pageInfo.getSerial() + " " + pageInfo.getName() + "</bold>";
        TimeEntryView statusView;
        // The model line appears only when it is non-empty; the bold serial-and-name line is
        // always added after it.
        if (status != null && status.length() > 0) {
            statusView = wf.createRichText(0, status, (byte) 0);
            statusView.setFont(wf.getFont(7));
            statusView.setColors(-16777216, -16777216);
            list.append((GameState) statusView);
        }

        statusView = wf.createRichText(0, dateLabel, (byte) 0);
        statusView.setColors(-16777216, -16777216);
        list.append((GameState) statusView);

        MenuEntry closeAction3 = this.itemFactory.createCommand(102, this.strings.getString(6), 2, 1);
        screen.addCommand(closeAction3, 1);
        screen.setCommandListener(this.listener);
        this.getMapController().push(screen);
        this.getMapController().show(screen);
    }

    /**
     * Same as showProgress; title is used as the form's subtitle argument only when the form is
     * first built.
     */
    public void updateProgress(String title, int progress) {
        showProgress(title, progress);
    }
}
