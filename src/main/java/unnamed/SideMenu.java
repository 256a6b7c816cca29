/*
 * Builds and shows screens for a set of routes and their config entries, using the resources' UI
 * factory, string store and formatter. addSection and addMenu build a list screen with a header
 * from buildHeader and one list item per route. They color each item by the route's value against
 * its limit, or by its configs' minimum level when the value is negative. Both store the list in
 * listPanel, which getCount reads afterward. Every screen built here is registered with the map
 * controller's addScreen before showScreen displays it. The minimum helpers return 99 for null or
 * empty arrays, and that value flows into overlays and colors.
 */
package unnamed;

public class SideMenu extends BaseScreenHelper {
    /**
     * Four colors chosen by which quarter of its limit a route's value reaches; filled by the
     * static block.
     */
    public static int[] COLORS;
    /**
     * Set by addSection and addMenu. getCount dereferences it, so one of those must have run
     * first.
     */
    private ItemSource listPanel;
    /**
     * Supplies the screen id for new screens and serves as controller and menu model.
     */
    public TrafficModuleController parent = null;
    /**
     * When true, addMenu attaches the one-row short menu instead of the full one.
     */
    private boolean flagged = false;
    /**
     * Creates the overlays and level labels shown beside routes and configs.
     */
    public LayerFactory renderer;

    public SideMenu(TrafficModuleController p, AppHost host, boolean flagged) {
        super(p, host, null);
        this.parent = p;
        this.renderer = new IconProvider(host);
        this.flagged = flagged;
    }

    /**
     * Smallest getLevel over the configs, starting from 99; levels 3 and 1 give 1, and null or
     * empty gives 99.
     */
    private int minWidth(ConfigSource[] configs) {
        int min = 99;
        if (configs != null) {
            for(int i = 0; i < configs.length; ++i) {
                min = Math.min(min, configs[i].getLevel());
            }
        }

        return min;
    }

    /**
     * The short form delegates to buildShortRows. The full form fills a 20-slot buffer with five
     * rows: two plain entries around two tree nodes, then two more entries. Its result is trimmed
     * to the count actually used.
     */
    private MenuEntry[] buildRows(boolean shortMenu, int mode) {
        MenuEntry[] rows;
        if (shortMenu) {
            rows = this.buildShortRows(mode);
        } else {
            MenuEntry[] buffer = new MenuEntry[20];
            WidgetFactory p = super.resources.getUiFactory();
            DataStore strings = super.resources.getDataStore();
            int count = 0;
            buffer[count++] = p.createMenuEntry(27, strings.getString(5000), 4, 0, 20012);
            TreeNode node = p.createTreeNode(14, strings.getString(5076), 20013);
            MenuEntry[] children;
            // A third child is added only when the mode is not 7, features are available and the
            // limited preference is off; otherwise the node has two children.
            if (mode != 7 && super.resources.getFeatures().isAvailable()) {
                if (Prefs.getInstance().limited) {
                    children = new MenuEntry[2];
                } else {
                    children = new MenuEntry[3];
                    children[2] = p.createMenuEntry(15, strings.getString(15), 4, 0);
                }
            } else {
                children = new MenuEntry[2];
            }

            children[0] = p.createMenuEntry(18, strings.getString(13), 4, 0);
            children[1] = p.createMenuEntry(16, strings.getString(14), 4, 0);
            node.setChildren(children);
            buffer[count++] = node;
            node = p.createTreeNode(22, strings.getString(5077), 20014);
            // The compact preference reduces the second node to a single child, the same entry
            // that ends the full three-child list.
            if (Prefs.getInstance().compactMenu) {
                children = new MenuEntry[]{p.createMenuEntry(19, strings.getString(10), 4, 0)};
            } else {
                children = new MenuEntry[3];
                children[0] = p.createMenuEntry(20, strings.getString(11), 4, 0);
                children[1] = p.createMenuEntry(21, strings.getString(12), 4, 0);
                // Only the middle child of the full list gets kind 2.
                children[1].setKind(2);
                children[2] = p.createMenuEntry(19, strings.getString(10), 4, 0);
            }

            node.setChildren(children);
            buffer[count++] = node;
            buffer[count++] = p.createMenuEntry(17, strings.getString(16), 4, 0, 20015);
            buffer[count++] = p.createMenuEntry(23, strings.getString(3), 4, 0, 20016);
            // Copies exactly count rows, so no trailing nulls reach the menu.
            rows = new MenuEntry[count];
            System.arraycopy(buffer, 0, rows, 0, count);
        }

        return rows;
    }

    /**
     * Same scan as minWidth but over getType, again 99 for null or empty input.
     */
    private int minHeight(ConfigSource[] configs) {
        int min = 99;
        if (configs != null) {
            for(int i = 0; i < configs.length; ++i) {
                min = Math.min(min, configs[i].getType());
            }
        }

        return min;
    }

    /**
     * Builds a single entry through the same buffer-and-trim steps as the full menu.
     */
    private MenuEntry[] buildShortRows(int mode) {
        MenuEntry[] buffer = new MenuEntry[20];
        WidgetFactory p = super.resources.getUiFactory();
        DataStore strings = super.resources.getDataStore();
        int i = 0;
        buffer[i++] = p.createMenuEntry(8,strings.getString(49), 4, 0, 20115);
        MenuEntry[] rows = new MenuEntry[i];
        System.arraycopy(buffer, 0, rows, 0, i);
        return rows;
    }

    /**
     * Maps the minimum config level from minWidth to the same four values as COLORS, in the same
     * order. Level 4, any unlisted level and the 99 from empty configs all fall to the last color.
     */
    private int colorFor(ConfigSource[] configs) {
        int color;
        switch(this.minWidth(configs)) {
            case 1:
                color = -65536;
                break;
            case 2:
                color = -23296;
                break;
            case 3:
                color = -2816;
                break;
            case 4:
            default:
                color = -13447886;
        }

        return color;
    }

    /**
     * Measures a throwaway TitledRow with an empty title, no icon and the text "1", and returns
     * its weight.
     */
    public int getPreferredHeight() {
        TitledRow row = new TitledRow(0, super.resources.getUiFactory(), "", (RenderTarget)null, "1");
        return row.getWeight();
    }

    /**
     * Smallest config type across all routes, via minHeight per route; 99 when there are no routes
     * or none has configs.
     */
    public int minValue(RouteSummaryNode[] routes) {
        int min = 99;
        if (routes != null) {
            for (int i = 0; i < routes.length; ++i) {
                min = Math.min(min, this.minHeight(routes[i].getConfigs()));
            }
        }

        return min;
    }

    /**
     * Always passes -1 and 7 along with the index to the inherited addMarker.
     */
    public void addRow(int index) {
        int extra = 7;
        super.addMarker(index,-1,extra);
    }

    /**
     * Routes come from a GameData's slots or a Track's segments. Any other context leaves them
     * null, which yields an empty list and no navigation bar.
     */
    public void addSection(RenderContext context) {
        RouteSummaryNode[] routes = null;
        if (context instanceof GameData) {
            routes = ((GameData)context).getSlots();
        } else if (context instanceof Track) {
            routes = ((Track)context).getSegments();
        }

        WidgetFactory p = super.resources.getUiFactory();
        DataStore strings = super.resources.getDataStore();
        StringSource format = super.resources.getStringSource();
        DialogItemFactory components = super.resources.getPopupManager();
        GameStateGroup header = this.buildHeader(context);
        FormScreen screen = super.resources.getUiFactory().createScreen(30001,this.parent.getScreenId(), header);
        GameStateGroup container = p.createContainer(0,false);
        // Replaces any list kept by an earlier call, so getCount afterward counts this screen's
        // items.
        this.listPanel = components.createDialog(0, p, new String[]{strings.getString(5003), strings.getString(5004), format.getText()});
        container.add((GameState)this.listPanel);
        screen.add((GameState)container);
        screen.setSubtitle(strings.getString(20046));
        screen.setController(this.parent);

        for(int i = 0; routes != null && i < routes.length; ++i) {
            RouteSummaryNode route = routes[i];
            Object overlay = null;
            String name = route.getName();
            int configCount = route.getConfigs() == null ? 0 : route.getConfigs().length;
            String number = format.formatLong((long)route.getNumber());
            boolean negative = route.getValue() < 0;
            String value = format.formatIntFlag(route.getValue(), false);
            // The default color applies when the value is non-negative and the limit is zero or
            // less.
            int color = 16777215;
            if (route.getValue() < 0) {
                color = this.colorFor(route.getConfigs());
            } else if (route.getLimit() > 0) {
                // quarter is at least 1, so the division is safe, and the index is clamped to the
                // last color. With limit 100, quarter is 25: value 60 gives index 2, value 100
                // gives 4, clamped to 3. With limit 3, 3>>2 is 0, so quarter becomes 1.
                int quarter = Math.max(1, route.getLimit() >> 2);
                color = COLORS[Math.min(COLORS.length - 1, route.getValue() / quarter)];
            }

            Object minType = null;
            // An overlay is built only when the route has configs. minType is held as an Object
            // and cast back to int for createOverlay.
            if (configCount > 0) {
                int minLevel = this.minWidth(route.getConfigs());
                minType = this.minHeight(route.getConfigs());
                overlay = this.renderer.createOverlay(minLevel, configCount, (int)minType);
            }

            IndexedItem item = components.createListItem(i, number, name, value, color, (GameState)overlay, negative, p);
            // The first route's menu omits the command with id 2 that the other rows carry. Null
            // slots pad each array to seven entries.
            if (i == 0) {
                item.setMenu(new MenuEntry[]{p.createMenuEntry(7, strings.getString(59), 8, 0), p.createMenuEntry(3, strings.getString(5015), 8, 0), p.createMenuEntry(8, strings.getString(5063), 8, 0), null, null, null, null}, 0);
            } else {
                item.setMenu(new MenuEntry[]{p.createMenuEntry(7, strings.getString(59), 8, 0), p.createMenuEntry(2, strings.getString(5064), 8, 0), p.createMenuEntry(3, strings.getString(5015), 8, 0), p.createMenuEntry(8, strings.getString(5063), 8, 0), null, null, null}, 0);
            }

            this.listPanel.addItem(item);
        }

        screen.setMuted(true);
        // The bar's button and its command entry both use id 3 with the same label.
        if(routes != null && routes.length > 0) {
            GameStateGroup nav = p.createBar(0);
            nav.add(p.createAnchoredSpacer(p.alignLeft()));

            MenuEntry entry = p.createMenuEntry(3,strings.getString(5015),8,0);
            GameState button = p.createButton(3,strings.getString(5015),(RenderTarget)null,0);
            button.setCommand(entry, 0);
            nav.add(button);

            screen.add((GameState)nav);
        }

        // The screen is registered before it is shown; showScreen relies on it being known to the
        // controller.
        super.getMapController().addScreen(screen);
        super.getMapController().showScreen(screen);
    }

    /**
     * Shows a detail screen for one route: name and number, a formatted time, a separator, then a
     * TurnListPage built from the route. The back entry is set in command slot 1 and the details
     * entry in slot 0, and the caller's handler receives the screen's events.
     */
    public void addEntry(RouteSummaryNode route, InputEventHandler handler) {
        WidgetFactory p = super.resources.getUiFactory();
        DataStore strings = super.resources.getDataStore();
        StringSource format = super.resources.getStringSource();
        GameStateGroup column = p.createVerticalPanel(0);
        SettingsView label = p.createLabel(route.getName() + " - " + format.formatLong((long)route.getNumber()), 0);
        label.setLayout(p.alignLeft() | p.alignTop());
        column.add(label);
        label = p.createLabel(format.formatWithArgs(strings.getString(5008), new String[]{format.formatTimestamp(route.getTime())}), 0);
        label.setLayout(p.alignLeft() | p.alignBottom());
        column.add(label);
        column.add(p.createSeparator());
        FormScreen screen = p.createScreen(8001,this.parent.getScreenId(), column);
        screen.setSubtitle(strings.getString(20065));
        TurnListPage page = new TurnListPage(1, p, format, route, this.renderer, strings);
        ToggleItem container = p.createContainer(0, true);
        container.add((GameState)page);
        screen.add((GameState)container);
        MenuEntry backEntry = p.createMenuEntry(13, strings.getString(6), 2, 1);
        MenuEntry detailsEntry = p.createMenuEntry(1, strings.getString(5011), 4, 0, 20214);
        screen.setCommand(backEntry,1);
        screen.setCommand(detailsEntry,0);
        screen.setEventHandler(handler);
        screen.setMuted(true);
        super.getMapController().addScreen(screen);
        super.getMapController().showScreen(screen);
    }

    /**
     * Like addSection but for GameData only. It creates the screen with EventCodes.DEFAULT_MODE,
     * gives list items no per-row menus, and adds the bar button without a bound command. When
     * routes exist it also attaches the menu from buildRows, chosen by flagged and mode.
     */
    public void addMenu(GameData data, int mode) {
        RouteSummaryNode[] routes = data.getSlots();
        WidgetFactory p = super.resources.getUiFactory();
        DataStore strings = super.resources.getDataStore();
        StringSource format = super.resources.getStringSource();
        DialogItemFactory components = super.resources.getPopupManager();
        GameStateGroup header = this.buildHeader(data);
        FormScreen screen = super.resources.getUiFactory().createScreen(30001, this.parent.getScreenId(), header, EventCodes.DEFAULT_MODE);
        ToggleItem container = p.createContainer(0, false);
        this.listPanel = components.createDialog(0, p, new String[]{strings.getString(5003), strings.getString(5004), format.getText()});
        container.add((GameState)this.listPanel);
        screen.add((GameState)container);
        screen.setSubtitle(strings.getString(20046));
        screen.setController(this.parent);

        for(int i = 0; routes != null && i < routes.length; ++i) {
            RouteSummaryNode route = routes[i];
            Object overlay = null;
            String name = route.getName();
            int configCount = route.getConfigs() == null ? 0 : route.getConfigs().length;
            String number = format.formatLong((long)route.getNumber());
            boolean negative = route.getValue() < 0;
            String value = format.formatIntFlag(route.getValue(), false);
            int color = 16777215;
            if (route.getValue() < 0) {
                color = this.colorFor(route.getConfigs());
            } else if (route.getLimit() > 0) {
                int quarter = Math.max(1, route.getLimit() >> 2);
                color = COLORS[Math.min(COLORS.length - 1, route.getValue() / quarter)];
            }

            Object minType = null;
            if (configCount > 0) {
                int minLevel = this.minWidth(route.getConfigs());
                minType = this.minHeight(route.getConfigs());
                overlay = this.renderer.createOverlay(minLevel, configCount, (int)minType);
            }

            IndexedItem item = components.createListItem(i, number, name, value, color, (GameState)overlay, negative, p);
            this.listPanel.addItem(item);
            // The carrier check sits inside the loop, so the same text colors are reapplied after
            // every item is added.
            if("SprintPcs".equalsIgnoreCase(CarrierBuild.device.carrier)) {
                this.listPanel.setTextColors(-16777216, -1);
            }
        }

        screen.setMuted(true);
        if(routes != null && routes.length > 0) {
            GameStateGroup nav = p.createBar(0);
            nav.add(p.createAnchoredSpacer(p.alignLeft()));
            nav.add(p.createButton(3,strings.getString(5015),(RenderTarget)null,0));
            screen.add((GameState)nav);
            screen.setMenu(this.buildRows(this.flagged,mode), 0);
        }

        super.getMapController().addScreen(screen);
        super.getMapController().showScreen(screen);
    }

    /**
     * The sign of offset picks string 5030 for negative or 5029 otherwise. Its magnitude is
     * divided by 60 with truncation, so -90 formats as "1" with string 5030. The image bytes are
     * decoded by the factory and shown under the row.
     */
    public void addTimezone(byte[] image, int offset, InputEventHandler handler) {
        AppContext2 factory = super.resources.getUiFactory();
        DataStore strings = super.resources.getDataStore();
        StringSource format = super.resources.getStringSource();
        RenderTarget icon = factory.getImage(259);
        String title = strings.getString(5016);
        String text = format.formatWithArgs(offset < 0 ? strings.getString(5030) : strings.getString(5029), new String[]{"" + Math.abs(offset) / 60});
        TitledRow row = new TitledRow(0, factory , title, icon, text);
        // The factory is cast to WidgetFactory for the createMenuEntry overload that takes a fifth
        // argument.
        MenuEntry confirmEntry = ((WidgetFactory)factory).createMenuEntry(5, strings.getString(21), 4, 0, 20118);
        MenuEntry backEntry = factory.createMenuEntry(13, strings.getString(2), 2, 1);
        FormScreen screen = factory.createScreen(8002, this.parent.getScreenId(), row);
        screen.setSubtitle(strings.getString(20066));
        screen.add(factory.createImageItem(factory.createImage(image), 0));
        screen.setCommand(confirmEntry, 0);
        screen.setCommand(backEntry, 1);
        screen.setEventHandler(handler);
        super.getMapController().addScreen(screen);
        super.getMapController().showScreen(screen);
    }

    /**
     * Counts items in the list from the latest addSection or addMenu.
     */
    public int getCount() {
        return this.listPanel.getCount();
    }

    /**
     * Takes level, count, index and time from a GameData or a Track, plus the smallest config type
     * across its routes, cast to byte. Any other context leaves them all 0. The result is a
     * vertical panel: a row holding the title label and an overlay, then the time and index labels
     * and a separator.
     */
    public GameStateGroup buildHeader(RenderContext context) {
        int count = 0;
        long time = 0L;
        int level = 0;
        int index = 0;
        byte minType = 0;
        if (context instanceof GameData) {
            GameData data = (GameData)context;
            level = data.getLevel2();
            count = data.getLives();
            index = data.getCoins();
            time = data.getTime2();
            minType = (byte)this.minValue(data.getSlots());
        } else if (context instanceof Track) {
            Track track = (Track)context;
            level = track.getStartX();
            count = track.getStartY();
            index = track.getSpeed();
            time = track.getTimestamp();
            minType = (byte)this.minValue(track.getSegments());
        }

        AppContext2 factory = super.resources.getUiFactory();
        DataStore strings = super.resources.getDataStore();
        StringSource format = super.resources.getStringSource();
        GameStateGroup row = factory.createHorizontalPanel(0);
        String text = strings.getString(5005);
        // When count is zero or less, " 0" is appended to the title text; otherwise the text is
        // used as is.
        SettingsView titleLabel = factory.createLabel(count <= 0 ? (text + " 0") : text, 0);
        titleLabel.setBackgroundColors(16777215,16777215);
        if("SprintPcs".equalsIgnoreCase(CarrierBuild.device.carrier)) {
            titleLabel.setTextColors(16777215,16777215);
        }

        GameState overlay;
        overlay = this.renderer.createOverlay(level, count, (int)minType);
        row.setLayout(factory.alignTop() | factory.alignCenter());
        SettingsView timeLabel = factory.createLabel(format.formatWithArgs(strings.getString(5007),new String[]{format.formatTimestamp(time)}),0);
        timeLabel.setFont(factory.getFont(5));
        timeLabel.setLayout(factory.alignBottom());
        timeLabel.setBackgroundColors(16777215,16777215);
        if("SprintPcs".equalsIgnoreCase(CarrierBuild.device.carrier)) {
            timeLabel.setTextColors(16777215,16777215);
        }

        String indexText = format.formatIndexFlag(index,true);
        text = strings.getString(5006) + indexText;
        SettingsView indexLabel = factory.createLabel(text,0);
        indexLabel.setFont(factory.getFont(5));
        indexLabel.setLayout(factory.alignBottom());
        indexLabel.setBackgroundColors(16777215,16777215);
        if("SprintPcs".equalsIgnoreCase(CarrierBuild.device.carrier)) {
            indexLabel.setTextColors(16777215,16777215);
        }

        GameStateGroup column = factory.createVerticalPanel(0);
        column.add((GameState)row);
        column.add(timeLabel);
        column.add(indexLabel);
        // The row is filled after being added to the column; the column holds a reference, so the
        // labels still appear in it.
        row.add(titleLabel);
        row.add(overlay);
        column.add(factory.createSeparator());
        return column;
    }

    /**
     * Returns a new two-element array, width then height.
     */
    public int[] getDimensions() {
        return new int[]{super.resources.getWidth(), super.resources.getHeight()};
    }

    /**
     * Builds an options menu whose command 3 is always present and whose command 2 is added only
     * when withExtraCommand is true. The menu's model is the parent controller.
     */
    public void addHeader(boolean withExtraCommand) {
        AppContext2 factory = super.resources.getUiFactory();
        DataStore strings = super.resources.getDataStore();
        ListingView menu = factory.createMenu(10, true, true);
        ModelBinder command;
        if (withExtraCommand) {
            command = factory.createCommand(2, strings.getString(5014));
            menu.addCommand(command);
        }

        command = factory.createCommand(3, strings.getString(5015));
        menu.addCommand(command);
        menu.setLabel(strings.getString(5013));
        menu.setModel(this.parent);
        ScreenPage current = super.getMapController().getCurrentScreen();
        // The menu is attached only when the current screen is a FormScreen; otherwise it is
        // built and dropped.
        if (current instanceof FormScreen) {
            ((FormScreen)current).setOptionsMenu(menu);
        }

    }

    /**
     * Shows one config as a form: a row with a level label image and the title, blank spacer
     * labels, then non-editable description and details text. Only a back command is set, in slot
     * 1, and the caller's handler receives the form's events.
     */
    public void showConfigSummary(ConfigSource config, InputEventHandler handler) {
        AppContext2 factory = super.resources.getUiFactory();
        DataStore strings = super.resources.getDataStore();
        FormScreen screen = factory.createForm(8003, this.parent.getScreenId(), strings.getString(5034), (RenderTarget)null);
        screen.setSubtitle(strings.getString(20023));
        screen.setEventHandler(handler);
        ToggleItem container = factory.createContainer(0, true);
        screen.add((GameState)container);
        GameStateGroup row = factory.createHorizontalPanel(0);
        row.add(factory.createImageItem(this.renderer.createLabel(config.getLevel(), false, config.getType()), 0));
        SettingsView titleLabel = factory.createLabel(config.getTitle(),0);
        titleLabel.setBackgroundColors(16777215, 16777215);
        if("SprintPcs".equalsIgnoreCase(CarrierBuild.device.carrier)) {
            titleLabel.setTextColors(-1, -1);
        }

        row.add(titleLabel);
        row.setBackgroundColors(16777215, 16777215);
        int mode = 0;
        // Both text views share mode 0 and a byte argument of 1; only the description gets the
        // top-left layout.
        TimeEntryView description = factory.createTimeEntry(mode,config.getDescription(),(byte)1);
        description.setEditable(false);
        description.setFont(factory.getFont(4));
        description.setTextColors(-16777216, -16777216);
        description.setLayout(factory.alignTop() | factory.alignLeft());
        TimeEntryView details = factory.createTimeEntry(mode,config.getDetails(),(byte)1);
        details.setFont(factory.getFont(4));
        details.setEditable(false);
        details.setTextColors(-16777216, -16777216);
        container.add(factory.createLabel("",mode));
        container.add((GameState)row);
        container.add(factory.createLabel("",mode));
        container.add((GameState)description);
        container.add((GameState)details);
        screen.setCommand(factory.createMenuEntry(13, strings.getString(6), 2, 1), 1);
        screen.setMuted(true);
        super.getMapController().addScreen(screen);
        super.getMapController().showScreen(screen);
    }

    static {
        // Same four values as colorFor, so quarter index 0 to 3 matches levels 1 to 4.
        COLORS = new int[]{-65536, -23296, -2816, -13447886};
    }
}
