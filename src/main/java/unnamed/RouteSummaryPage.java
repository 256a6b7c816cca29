/*
 * Builds the navigator's two route screens. loadRoute shows a step-list form; showRouteOverview,
 * also reached through showRoute, shows a map overview form. toggleDetails picks between them by
 * checking whether the overview is the controller's fallback page. Turn labels come from strings
 * 8100 to 8116, loaded once in the constructor. Both forms install the shared routeRows and
 * selection when shown. The overview form and its route layer are created once and reused, while
 * each loadRoute builds a new step list.
 */
package unnamed;

public class RouteSummaryPage extends BaseScreenHelper {
    /**
     * Static and public, so it is shared by every instance; it is read only when the overview is
     * first created.
     */
    public static int count = 2;
    /**
     * Rows put into slot 0 of whichever form is shown, but only when that slot holds a different
     * reference.
     */
    public MenuEntry[] routeRows;
    public boolean scroll;
    /**
     * Row index passed as both ends to setSlotSize whenever routeRows are installed.
     */
    public int selection;
    /**
     * Null until loadRoute first runs, so getItem and getStepCount need loadRoute to have been
     * called.
     */
    public ItemSource stepList;
    public BaseHandler navigator;
    public ClipSource routeLayer;
    /**
     * Built on the first showRouteOverview and reused afterwards; isRouteShown compares the
     * fallback page to it.
     */
    public FormScreen overviewView;
    private String text8100;
    private String text8101;
    private String text8102;
    private String text8103;
    private String text8104;
    private String text8105;
    private String text8106;
    private String text8107;
    private String text8108;
    private String text8109;
    private String text8110;
    private String text8111;
    private String text8112;
    private String text8113;
    private String text8114;
    private String text8115;
    private String text8116;

    public RouteSummaryPage(BaseHandler routeNavigator, AppHost screenHost2) {
        super(routeNavigator, screenHost2, routeNavigator);
        this.navigator = routeNavigator;
        // Strings are fetched once here, so turnText keeps the string set present at construction.
        loadTexts();
    }

    private void loadTexts() {
        DataStore strings = this.resources.getStrings();
        this.text8100 = strings.getString(8100);
        this.text8101 = strings.getString(8101);
        this.text8102 = strings.getString(8102);
        this.text8103 = strings.getString(8103);
        this.text8104 = strings.getString(8104);
        this.text8105 = strings.getString(8105);
        this.text8106 = strings.getString(8106);
        this.text8107 = strings.getString(8107);
        this.text8108 = strings.getString(8108);
        this.text8109 = strings.getString(8109);
        this.text8110 = strings.getString(8110);
        this.text8111 = strings.getString(8111);
        this.text8112 = strings.getString(8112);
        this.text8113 = strings.getString(8113);
        this.text8114 = strings.getString(8114);
        this.text8115 = strings.getString(8115);
        this.text8116 = strings.getString(8116);
    }

    private void addStepItems(StringSource stringSource, AppContext2 appContext2, DataStore dataStore, PageNavigator pageNavigator, DialogItemFactory componentFactory8) {
        // i also advances inside the inner loop, so a run of type-0 slots is consumed and the
        // outer loop resumes after the slot that ends the run.
        for (int i = 0; i < pageNavigator.getSlotCount(); i++) {
            // isCurrent is asked of slot i first, then of each later slot in the run.
            boolean isCurrent = pageNavigator.isCurrent(i);
            int distance = 0;
            // segments of type 0 are merged into the following step
            for (; pageNavigator.getPageHeight(i) == 0; i++) {
                distance += pageNavigator.getDistance(i);
                if (!isCurrent) {
                    isCurrent = pageNavigator.isCurrent(i + 1);
                }
            }
            String formatLong = stringSource.formatLong((long) (distance + pageNavigator.getDistance(i)));
            int slotType = pageNavigator.getPageHeight(i);
            // A slot right after a type-4 slot gets no row of its own, because the type-4 row
            // already shows that next slot's title.
            if (i <= 0 || pageNavigator.getPageHeight(i - 1) != 4) {
                // The last slot shows the formatted destination point, not its page title.
                String quote = i == pageNavigator.getSlotCount() - 1 ? stringSource.formatRef(this.navigator.toPoint) : pageNavigator.getPageHeight(i) == 4 ? pageNavigator.getPageTitle(i + 1) : pageNavigator.getPageTitle(i);
                int[] ints = appContext2.getSize(slotType, 3);
                // No icon when the size lookup is null or empty; otherwise the first two values
                // pick the icon.
                RenderTarget image = ints != null && ints.length > 0 ? appContext2.loadIcon(ints[0], ints[1]) : null;
                // With navigator.navigating set, no step is shown as checked.
                boolean checked = this.navigator.navigating ? false : isCurrent;
                String[] sources = {dataStore.getString(5003), dataStore.getString(2020)};
                // The row id is the slot index, so a merged run is identified by the slot that
                // ends it.
                IndexedItem listItem = componentFactory8.createItem(i, formatLong, quote, image, appContext2, checked, sources[0], sources[1]);
                this.stepList.addItem(listItem);
            }
        }
    }

    /**
     * Maps a step type code to one of the loaded labels. Several codes share a label, and any
     * unlisted code, such as 8, 9 or 22 to 25, gets text8109.
     */
    private String turnText(int i) {
        switch (i) {
            case 0:
            case 16:
                return this.text8103;
            case 1:
                return this.text8115;
            case 2:
            case 3:
                return this.text8113;
            case 4:
                return this.text8116;
            case 5:
            case 6:
                return this.text8112;
            case 7:
                return this.text8114;
            case 10:
            case 11:
                return this.text8104;
            case 12:
            case 13:
                return this.text8105;
            case 14:
            case 15:
                return this.text8107;
            case 17:
            case 18:
            case 19:
                return this.text8100;
            case 20:
                return this.text8108;
            case 21:
                return this.text8106;
            case 26:
                return this.text8101;
            case 27:
                return this.text8102;
            default:
                return this.text8109;
        }
    }

    public IndexedItem getItem(int i) {
        return this.stepList.getItem(i);
    }

    public void loadRoute(PageNavigator pageNavigator) {
        // loadRoute selects row 1 when navigator.navigating is set, while showRouteOverview selects row
        // 0.
        if (this.navigator.navigating) {
            this.selection = 1;
        }
        AppContext2 appContext = this.resources.getAppContext();
        DataStore strings = this.resources.getStrings();
        DialogItemFactory componentFactory = this.resources.getPopupManager();
        // The header holds the destination and the distance and duration rows, and is passed into
        // createForm.
        GameStateGroup header = buildRouteHeader(pageNavigator);
        FormScreen routeView = appContext.createForm(30002, this.navigator.getRoot(), header);
        routeView.setTitle(strings.getString(20047));
        // A new dialog replaces stepList on each call, with three strings from the store as
        // arguments.
        this.stepList = componentFactory.createDialog(0, appContext, new String[]{strings.getString(2020), strings.getString(2021), strings.getString(5003)});
        routeView.addItem((GameState) this.stepList);
        // The same command that showRouteOverview builds as backCommand goes into slot 1.
        routeView.addItem(appContext.createCommand(-2, strings.getString(30), 2, 1), 1);
        routeView.setModel(this.navigator);
        // Step rows are added after the list is attached to the form and before routeRows go into
        // slot 0.
        addStepItems(this.resources.getFormatter(), appContext, strings, pageNavigator, componentFactory);
        // Slot 0 is replaced, and the selection applied to both ends, only when it does not
        // already hold routeRows.
        if (this.routeRows != routeView.getSlot(0)) {
            routeView.setSlots(this.routeRows, 0);
            routeView.setSlotSize(this.selection, this.selection, 0);
        }
        // The flag value is set only outside navigation.
        if (!this.navigator.navigating) {
            routeView.setFlags(1152921504606851072L);
        }
        routeView.setLeft(true);
        getMapController().show(routeView);
        getMapController().addItem(routeView);
    }

    public void addStep(PageNavigator pageNavigator, int index) {
        // An index of 0 or less adds no message.
        if (index > 0) {
            AppContext2 appContext = this.resources.getAppContext();
            DataStore strings = this.resources.getStrings();
            StringSource formatter = this.resources.getFormatter();
            String formatLong;
            String quote;
            String formatRef;
            int distance = pageNavigator.getDistance(index);
            int i_0_ = index - 1;
            // Walks backward adding the distances of type-0 slots just before index, matching the
            // forward merge in addStepItems. With slot 4 at 200 and type-0 slots 2 and 3 at 100
            // and 50, distance becomes 350.
            while (i_0_ >= 0 && pageNavigator.getPageHeight(i_0_) == 0) {
                distance += pageNavigator.getDistance(i_0_);
                i_0_--;
            }
            formatLong = formatter.formatLong((long) distance);
            int slotType = pageNavigator.getPageHeight(index);
            if (index == pageNavigator.getSlotCount() - 1) {
                formatRef = formatter.formatRef(this.navigator.toPoint);
            } else {
                formatRef = pageNavigator.getPageTitle(index);
            }
            if (index == 0) {
                quote = strings.getString(5031);
            } else if (index == pageNavigator.getSlotCount() - 1) {
                quote = strings.getString(5033);
            } else {
                quote = strings.getString(5032);
            }
            quote = formatter.formatWithArgs(quote, new String[] { formatLong, formatRef });
            int[] sizes = appContext.getSize(slotType, 3);
            if (sizes == null) {
                // Without a size pair, 0 and 0 are passed where the sizes go.
                addMessage(quote, -1, -1, 0, 0, new int[] { 0 }, new int[] { 7 }, false);
            } else {
                addMessage(quote, -1, -1, sizes[0], sizes[1], new int[] { 0 }, new int[] { 7 }, false);
            }
        }
    }

    public void showRoute(PageNavigator pageNavigator, boolean z) {
        showRouteOverview(pageNavigator, z, false);
    }

    public void showRouteOverview(PageNavigator pageNavigator, boolean scroll, boolean rewind) {
        if (this.navigator.navigating) {
            this.selection = 0;
        }
        this.scroll = scroll;
        DataStore strings = this.resources.getStrings();
        MapRenderEngine view = this.resources.getMapView();
        GameConfig settings = view.getState();
        if (settings != null) {
            settings.getMaxHealth();
        }
        // The panel, route layer and form are built only on first use; later calls update the same
        // layer.
        if (this.overviewView == null) {
            ProfileCallback mapPanel = this.resources.getGestureHandler().createSession(1, this.resources.getAppContext());
            PageHost host = this.resources.getPageHost();
            host.setEnabled(true);
            GameStateGroup stepRow = buildStepRow(pageNavigator);
            this.routeLayer = ((LayoutFactory) this.resources.getGestureHandler()).createAnimation(1, host, mapPanel, stepRow, this.resources.getAppContext());
            this.overviewView = this.resources.getAppContext().createForm(1, this.navigator.getRoot(), (GameStateGroup) null);
            this.overviewView.addItem((GameState) this.routeLayer);
            this.overviewView.setModel(this.navigator);
            this.overviewView.setTitle(strings.getString(20048));
            // The map phase comes from the static count (2, as NavigationScreen.reset sets it before
            // the map resumes), and is set only at creation.
            this.resources.getMapView().setPhase(RouteSummaryPage.count);
            this.overviewView.setIndex2(StatusPoller.getInstance().getStatus());
        }
        if (this.routeRows != this.overviewView.getSlot(0)) {
            this.overviewView.setSlots(this.routeRows, 0);
            this.overviewView.setSlotSize(this.selection, this.selection, 0);
        }
        MenuEntry backCommand = this.resources.getAppContext().createCommand(-2, strings.getString(30), 2, 1);
        this.overviewView.addItem(backCommand, 1);
        this.overviewView.setLeft(true);
        int slotCount = pageNavigator.getSlotCount();
        String formatLong = this.resources.getFormatter().formatLong((long) pageNavigator.getPageTotal());
        String label = strings.getString(2000) + " " + formatLong;
        int currentHeight = pageNavigator.getCurrentHeight();
        // When the last slot is current, the title is the formatted destination; otherwise it is
        // the current slot's title.
        String title = pageNavigator.isCurrent(slotCount - 1) ? this.resources.getFormatter().formatRef(this.navigator.toPoint) : pageNavigator.getCurrentTitle();
        int currentX = pageNavigator.getCurrentX();
        int currentAngle = pageNavigator.getCurrentY();
        // The layer receives the current step, the slot count, the label for the current step
        // type, the total-distance label, the title and the scroll flag.
        this.routeLayer.onProfileLoaded(pageNavigator.getCurrent(), slotCount, turnText(currentHeight), label, title, scroll);
        getMapController().show(this.overviewView);
        getMapController().addItem(this.overviewView);
        view.setPaused(false);
        // With rewind and a saved map state, that state is replayed. Otherwise a fresh state from
        // getConfigs is filled from the navigator, recorded, and made the view's state.
        if (rewind && settings != null) {
            view.addRecord(settings, true);
        }
        else {
            GameConfig state = this.resources.getConfigs().getState();
            state.setPadding(slotCount);
            state.setAlpha(pageNavigator.getFirstX());
            state.setY(100);
            state.setPaused(false);
            // The value is the current X less 45; for example, X 300 gives 255.
            state.setMana(currentX - 45);
            state.setAngle(currentAngle);
            state.setTexture(pageNavigator.getPageList());
            // The map mode of a route on the map: 5, as NavigationScreen gives its route segments
            // (4 is following a fix, 10 panning).
            state.setScore(5);
            state.setFullscreen(true);
            state.setSoundOn(false);
            state.setLooping(false);
            // Rows is firstX minus 1, held at 0 when firstX is 0: firstX 0 gives 0, and firstX 5
            // gives 4.
            if (pageNavigator.getFirstX() == 0) {
                state.setRows(0);
            }
            else {
                state.setRows(pageNavigator.getFirstX() - 1);
            }

            state.setStride(pageNavigator.getLastX());
            state.setOffset(pageNavigator.getLastY());
            state.setLives(pageNavigator.getCurrentStart());
            state.setPath(pageNavigator.getCurrentRow());
            view.addRecord(state, true);
            view.setState(state);
        }
    }

    public void showMessage(String str, boolean z) {
        AppContext2 appContext = this.resources.getAppContext();
        DataStore strings = this.resources.getStrings();
        ListingView createListing = this.resources.getAppContext().createListing(0, true, false);
        createListing.setLabel(str);
        createListing.setModel(this.listener);
        // On one carrier build the key id is always -4997; elsewhere z picks -4 when true and -1
        // when false. Every case uses string 7 as the caption.
        if ("SprintPcs".equalsIgnoreCase(CarrierBuild.device.carrier)) {
            createListing.addItem(appContext.createKey(-4997, strings.getString(7)));
        } else {
            createListing.addItem(z ? appContext.createKey(-4, strings.getString(7)) : appContext.createKey(-1, strings.getString(7)));
        }
        ScreenPage current = getMapController().getCurrent();
        // Falls back when no view is current. The popup appears only if the view is a
        // FormScreen; otherwise the listing is dropped.
        if (current == null) {
            current = getMapController().getFallback();
        }
        if (current instanceof FormScreen) {
            ((FormScreen) current).showPopup(createListing);
        }
    }

    /** Route menu command 10: the step list while the overview shows, otherwise the overview. */
    public void toggleDetails() {
        if (isRouteShown()) {
            loadRoute(this.navigator.route);
        } else {
            showRoute(this.navigator.route, false);
        }
    }

    public void setRouteRows(MenuEntry[] rows) {
        this.routeRows = rows;
    }

    public boolean isRouteShown() {
        ScreenPage fallback = getMapController().getFallback();
        // False before the overview exists, and false whenever another page is the fallback.
        return fallback != null && fallback == this.overviewView;
    }

    public int getStepCount() {
        return this.stepList.getCount();
    }

    public GameStateGroup buildRouteHeader(PageNavigator pageNavigator) {
        AppContext2 appContext2 = this.resources.getAppContext();
        DataStore strings = this.resources.getStrings();
        StringSource formatter = this.resources.getFormatter();
        String formatRef = formatter.formatRef(this.navigator.toPoint);
        // An @ at index 1 or later becomes ", ", so "Main St@Town" gives "Main St, Town"; an @ at
        // index 0 is left as is.
        int i = formatRef.indexOf("@");
        if (i > 0) {
            formatRef = formatRef.substring(0, i) + ", " + formatRef.substring(i + 1);
        }
        SettingsView createNameRow = appContext2.createLabel(strings.getString(2016), 0);
        createNameRow.setTextPaint(appContext2.getFont(5));
        createNameRow.setSize(-1, -1);
        SettingsView createNameRow2 = appContext2.createLabel(formatRef, 0);
        createNameRow2.setTextPaint(appContext2.getFont(5));
        createNameRow2.setSize(-1, -1);
        createNameRow2.setColors(16777215, 16777215);
        // The destination group, holding the caption and place, is stacked below the distance and
        // duration rows and followed by the default sizes.
        GameStateGroup createGroup = appContext2.createHeaderGroup(0);
        createGroup.setFlags(appContext2.getHeaderFlags() | appContext2.getHeight2());
        createGroup.setSize(-1, -1);
        createGroup.setColors(16777215, 16777215);
        MapViewState rows = pageNavigator.getPageList();
        // Empty when the page list has no entries; otherwise the formatted length of the first
        // entry.
        String formatRef2 = rows.size() > 0 ? formatter.formatLong((long) rows.getEntry(0).getLength()) : "";
        SettingsView createNameRow3 = appContext2.createLabel(strings.getString(2017) + " " + formatRef2, 0);
        createNameRow3.setTextPaint(appContext2.getFont(5));
        createNameRow3.setFlags(appContext2.getFlagsValue() | appContext2.getHeight2());
        createNameRow3.setSize(-1, -1);
        createNameRow3.setColors(16777215, 16777215);
        // getTotal's flag is true only when getCurrentY is 7; buildStepRow makes the same call.
        String duration = formatter.formatDuration((long) rows.getTotal(pageNavigator.getCurrentY() == 7, 10));
        // The six leading spaces are part of the label text.
        SettingsView createNameRow4 = appContext2.createLabel("      " + strings.getString(2018) + duration, 0);
        createNameRow4.setTextPaint(appContext2.getFont(5));
        createNameRow4.setFlags(appContext2.getFlagsValue());
        createNameRow4.setSize(-1, -1);
        createNameRow4.setColors(16777215, 16777215);
        GameStateGroup createGroup2 = appContext2.createStackGroup(0);
        createGroup2.addItem(createNameRow3);
        createGroup2.addItem(createNameRow4);
        createGroup.addItem(createNameRow);
        createGroup.addItem(createNameRow2);
        createGroup.setVisible(true);
        createGroup.setPreferredHeight(1);
        createGroup2.addItem(createGroup);
        createGroup2.addItem(appContext2.getDefaultSizes());
        createGroup2.setPreferredHeight(0);
        return createGroup2;
    }

    public void setSelection(int i) {
        this.selection = i;
    }

    public GameStateGroup buildStepRow(PageNavigator pageNavigator) {
        AppContext2 appContext2 = this.resources.getAppContext();
        DataStore strings = this.resources.getStrings();
        StringSource formatter = this.resources.getFormatter();
        MapViewState rows = pageNavigator.getPageList();
        String formatRef = rows.size() > 0 ? formatter.formatLong((long) rows.getEntry(0).getLength()) : "";
        String str = strings.getString(2017) + formatRef;
        String duration = formatter.formatDuration((long) rows.getTotal(pageNavigator.getCurrentY() == 7, 10));
        // Unlike the header, a space separates the label from the duration, and an s is appended.
        String secStr = strings.getString(2018) + " " + duration + "s";
        SettingsView createNameRow = appContext2.createLabel(str, 0);
        createNameRow.setTextPaint(appContext2.getFont(5));
        createNameRow.setFlags(appContext2.getRowFlags() | appContext2.getHeight2());
        createNameRow.setSize(-1, -1);
        createNameRow.setColors(16777215, 16777215);
        // This setSize replaces the -1, -1 size set just above with the fixed distance row size.
        createNameRow.setSize(CommandIds.DISTANCE_ROW_SIZE, CommandIds.DISTANCE_ROW_SIZE);
        SettingsView createNameRow2 = appContext2.createLabel(secStr, 0);
        createNameRow2.setTextPaint(appContext2.getFont(5));
        createNameRow2.setFlags(appContext2.getRowFlags() | appContext2.getHeight2());
        createNameRow2.setSize(-1, -1);
        createNameRow2.setColors(16777215, 16777215);
        createNameRow2.setSize(CommandIds.TIME_ROW_SIZE, CommandIds.TIME_ROW_SIZE);
        GameStateGroup createGroup = appContext2.createStackGroup(0);
        createGroup.addItem(createNameRow);
        createGroup.addItem(createNameRow2);
        int width = createNameRow.getWidth4();
        // The group's bottom is the sum of the two rows' widths.
        createGroup.setBottom(createNameRow2.getWidth4() + width);
        return createGroup;
    }

    public void addFooterItems() {
        DataStore strings = this.resources.getStrings();
        AppContext2 appContext = this.resources.getAppContext();
        ListingView createListing = this.resources.getAppContext().createListing(0, true, false);
        createListing.setFont(appContext.getFont(4));
        createListing.setLabel(strings.getString(12004));
        // The listing is made of two keys, -9 and -10, each holding one command with the same id
        // in slot 0.
        ModelBinder createKey = this.resources.getAppContext().createKey(-9, strings.getString(34));
        createKey.addItem(this.resources.getAppContext().createCommand(-9, strings.getString(7), 4, 0), 0);
        ModelBinder createKey2 = this.resources.getAppContext().createKey(-10, strings.getString(12005));
        createKey2.addItem(this.resources.getAppContext().createCommand(-10, strings.getString(7), 4, 0), 0);
        createListing.addItem(createKey);
        createListing.addItem(createKey2);
        ScreenPage fallback = getMapController().getFallback();
        // Shown only when the fallback is a FormScreen; otherwise the listing is dropped.
        if (fallback instanceof FormScreen) {
            ((FormScreen) fallback).showPopup(createListing);
        }
    }
}
