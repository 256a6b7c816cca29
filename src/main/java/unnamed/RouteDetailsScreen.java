/*
 * Builds the route screens: a summary of start, destination and travel mode, and a screen for a
 * single route step. It reads localized text by numeric id and pushes or displays the screens
 * through the map controller. The same rule decides the text shown for a trip in both places: the
 * MIME type, or else the message id, then "subject, host" when both exist.
 */
package unnamed;

public class RouteDetailsScreen extends BaseScreenHelper {
    private int routeId;
    private ListingView listing;

    public RouteDetailsScreen(TownInfoScreen owner, AppHost host, InputEventHandler handler) {
        super(owner, host, handler);
    }

    /**
     * A null trip or status 6 gives the id-2015 text. Otherwise it uses the name and the "subject,
     * host" line, and falls back to the two formatted numbers when both are empty.
     */
    private String describeTrip(Message trip) {
        DataStore strings = this.resources.getStrings();
        String text;
        if (trip != null && trip.getStatus() != 6) {
            text = "";
            String name = trip.getMimeType();
            if (name == null || name.length() == 0) {
                name = trip.getMessageId();
            }

            if (name != null && name.length() > 0) {
                text = "" + name;
            }

            if (trip.getSubject() != null && trip.getSubject().length() != 0 && trip.getHost() != null && trip.getHost().length() != 0) {
                text = text + "\n" + trip.getSubject() + ", " + trip.getHost();
            }

            if (text.length() == 0) {
                // Both values are shown as fixed-point numbers with five decimals
                // 4812345 becomes "48.12345", and 12345 becomes ".12345".
                String firstFormatted = NavigationScreen.formatFixed5(trip.getQos());
                String secondFormatted = NavigationScreen.formatFixed5(trip.getRetries());
                text = strings.getText(2025) + " " + firstFormatted + "," + strings.getText(2026) + " " + secondFormatted;
            }
        } else {
            text = strings.getText(2015) + " \n ";
        }

        return text;
    }

    /**
     * Same text choice as describeTrip, split over two views: a view whose text would be empty is
     * blanked and hidden. The colors are set on both views in every case.
     */
    private void fillLabels(Message msg, SettingsView line1, SettingsView line2) {
        DataStore strings = this.resources.getStrings();
        if (msg != null && msg.getStatus() != 6) {
            String mime = msg.getMimeType();
            if (mime == null || mime.length() == 0) {
                mime = msg.getMessageId();
            }

            if (mime != null && mime.length() > 0) {
                line1.setSubtitle(mime);
                line1.setVisible(true);
            } else {
                line1.setSubtitle("");
                line1.setVisible(false);
            }

            if (msg.getSubject() != null && msg.getSubject().length() != 0 && msg.getHost() != null && msg.getHost().length() != 0) {
                line2.setSubtitle(msg.getSubject() + ", " + msg.getHost());
                line2.setVisible(true);
            } else {
                line2.setSubtitle("");
                line2.setVisible(false);
            }
        } else {
            line1.setSubtitle(strings.getText(2015));
            line1.setVisible(true);
            line2.setSubtitle("");
            line2.setVisible(false);
        }

        line1.setColors(16777215, 16777215);
        line2.setColors(16777215, 16777215);
    }

    /**
     * listing is cleared even when the active screen is not a FormScreen.
     */
    public void dismiss() {
        GameState screen = this.getMapController().getActive();
        if (screen instanceof FormScreen) {
            ((FormScreen) screen).setContent(this.listing);
        }

        this.listing = null;
    }

    public void setRouteId(int id) {
        this.routeId = id;
    }

    /**
     * Builds and displays a form screen for one route step; number fills the id-5055 pattern, and
     * last switches the layout to the final step.
     */
    public void showStep(Message step, int number, boolean last) {
        DataStore strings = this.resources.getStrings();
        AppContext2 context = this.resources.getAppContext();
        FormScreen screen = context.createFormScreenWithIcon(20006, this.routeId, strings.getText(5044), (RenderTarget) null);
        screen.setHandler(this.listener);
        screen.setSlot(context.createMenuEntry(15, strings.getText(6), 2, 1), 1);
        ToggleItem toggle = context.createToggleItem(-1, true);
        screen.setContent((AbstractViewComponent) toggle);
        GameStateGroup group = context.createGroup(0);
        group.addChild(context.createFlag(true));
        group.setFocusable(false);
        toggle.addChild((AbstractViewComponent) group);
        // On the final step a blank, non-focusable view goes in first, ahead of the step lines.
        if (last) {
            SettingsView spacerView = context.createSettingsView("", 0);
            spacerView.setColors(16777215, 16777215);
            spacerView.setFocusable(false);
            group.addChild(spacerView);
        }

        // The message id gets its own line only when it is non-empty, the subject is non-null, and
        // the id matches neither the MIME type nor the subject.
        if (step.getMessageId() != null && step.getMessageId().length() > 0 && !step.getMessageId().equals(step.getMimeType()) && step.getSubject() != null && !step.getMessageId().equals(step.getSubject())) {
            SettingsView nameView = context.createSettingsView(step.getMessageId(), 0);
            nameView.setColors(16777215, 16777215);
            nameView.setEntry(context.createSpacer(8));
            nameView.setFocusable(false);
            nameView.setEntry(context.createSpacer(4));
            group.addChild(nameView);
        }

        SettingsView line2 = context.createSettingsView("", 0);
        line2.setEntry(context.createSpacer(8));
        line2.setFocusable(false);
        line2.setEntry(context.createSpacer(4));
        line2.setColors(16777215, 16777215);
        group.addChild(line2);
        SettingsView line3 = context.createSettingsView("", 0);
        line3.setEntry(context.createSpacer(8));
        line3.setFocusable(false);
        line3.setEntry(context.createSpacer(4));
        line3.setColors(16777215, 16777215);
        group.addChild(line3);
        SettingsView line4 = context.createSettingsView("", 0);
        line4.setColors(16777215, 16777215);
        line4.setFocusable(false);
        group.addChild(line4);
        // fillLabels fills line2 and line3; line4 stays blank.
        this.fillLabels(step, line2, line3);
        // Steps before the last get the numbered time entry, three menu entries (commands 20, 21,
        // 27) and binders 20 and 21; the last step gets only binder 21 with its own text.
        if (!last) {
            String pattern = strings.getText(5055);
            String[] args = new String[]{"" + number};
            TimeEntryView timeEntry = context.createTimeEntry(0, this.resources.getFormatter().format(pattern, args), (byte) 0);
            timeEntry.setFocusable(false);
            group.addChild((AbstractViewComponent) timeEntry);
            MenuEntry[] entries = new MenuEntry[]{context.createMenuEntry(20, strings.getText(5056), 4, 0), context.createMenuEntry(21, strings.getText(5057), 4, 0), context.createMenuEntry(27, strings.getText(5058), 4, 0)};
            screen.setSlots(entries, 0);
            screen.addBinder(context.createBinderNamed(20, strings.getText(5059)));
            screen.setId(1);
            screen.addBinder(context.createBinderNamed(21, strings.getText(5060)));
        } else {
            screen.addBinder(context.createBinderNamed(21, strings.getText(5061)));
        }

        this.getMapController().display(screen);
    }

    /**
     * Builds the summary screen for a route between two trips, with a travel mode and an option
     * bitmask, and pushes it onto the map controller.
     */
    public void showRouteSummary(Message from, Message to, int mode, int flags) {
        // A summary already on top, item index 18, is popped first, so repeated calls replace it
        // instead of stacking copies.
        if (this.getMapController() != null && this.getMapController().size() > 0 && this.getMapController().peek().getItemIndex() == 18) {
            this.getMapController().pop();
        }

        DataStore strings = this.resources.getStrings();
        AppContext2 ctx = this.resources.getAppContext();
        FormScreen screen = ctx.createFormScreenWithIcon(18, this.routeId, strings.getText(8003), (RenderTarget) null);
        MenuEntry closeEntry = ctx.createMenuEntry(15, strings.getText(6), 2, 1);

        SettingsView fromView = ctx.createView("", (RenderTarget) null, (RenderTarget) null, 29);
        fromView.setText("<bold>" + strings.getText(2007) + ":</bold> \n" + this.describeTrip(from), true);
        fromView.setEntry(ctx.createSpacer(1));

        SettingsView toView = ctx.createView("", (RenderTarget) null, (RenderTarget) null, 30);
        toView.setText("<bold>" + strings.getText(2006) + ":</bold> \n" + this.describeTrip(to), true);
        toView.setEntry(ctx.createSpacer(1));

        OptionEntry modes = this.resources.getSettingsStore().getGroup((short)0);
        String modeText = "<bold>" + strings.getText(7000) + ":</bold>\n" + strings.getText(5040);

        // The label whose key equals mode follows the id-5040 text; with no match, that text
        // stands alone.
        for(int i = 0; modes != null && i < modes.getKeys().length; ++i) {
            if (modes.getKeys()[i] == mode) {
                modeText = modeText + modes.getLabels()[i];
                break;
            }
        }

        // The option list is left out for mode 7, for empty flags, or when the Prefs flag is set.
        if (mode != 7 && flags != 0 && !Prefs.getInstance().enabled) {
            OptionEntry options = this.resources.getSettingsStore().getGroup((short)15);
            String[] labels = options.getLabels();
            int[] keys = options.getKeys();
            StringBuffer buffer = new StringBuffer();

            for(int i = 0; i < keys.length; ++i) {
                // Each key is tested as a bit mask: keys {1, 2, 4} with flags 5 give labels 0 and
                // 2, joined as "label0, label2".
                if ((keys[i] & flags) != 0) {
                    if (buffer.length() != 0) {
                        buffer.append(", ");
                    }

                    buffer.append(labels[i]);
                }
            }

            // No matching bit leaves the buffer empty, so the id-10102 text is shown in its place.
            if (buffer != null && buffer.length() == 0) {
                buffer.append(strings.getText(10102));
            }
            modeText = modeText + "\n" + buffer;
        }

        SettingsView modeView = ctx.createView("", (RenderTarget) null, (RenderTarget) null, 31);
        modeView.setText(modeText, true);
        modeView.setEntry(ctx.createSpacer(1));
        Toggleable group = ctx.createToggleGroup(0, false);
        group.addPart(fromView);
        group.addPart(toView);
        group.addPart(modeView);
        fromView.setCommandIds(CommandIds.ID_10011, CommandIds.ID_10010);
        toView.setCommandIds(CommandIds.ID_10011, CommandIds.ID_10010);
        modeView.setSize(29, 30);
        modeView.setCommandIds(CommandIds.ID_10011, CommandIds.ID_10010);
        group.addPart(ctx.createSpacer(0, 15, false));
        group.addPart((AbstractViewComponent) ctx.createMenuGroup(new int[]{34}, new String[]{strings.getText(5038)}, (MenuEntry[][])null, new MenuEntry[][]{{closeEntry}}, true));
        // The three views and the spacer sit in a three-column group; closeEntry is shared by the
        // menu group and the screen's slot 1.
        group.setColumns(3);
        screen.setContent((AbstractViewComponent) group);
        screen.setSlot(closeEntry, 1);
        screen.setHandler(this.listener);
        // The screen is pushed before it is shown, so it lies on the stack that the check above
        // inspects.
        this.getMapController().push(screen);
        this.getMapController().show(screen);
    }

    /**
     * Shows string 9 through showStringAt with the pairs {37, 0} and {41, 2}.
     */
    public void showMenu() {
        int[] first = new int[]{37, 0};
        int[] second = new int[]{41, 2};
        this.showStringAt(this.resources.getStrings().getText(9), first, second);
    }
}
