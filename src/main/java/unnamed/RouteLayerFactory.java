/*
 * Builds a destination form page: a form with a toggle group holding a two-entry address list
 * sized to the screen width, a fixed title and the destination entry, and, when the page's first
 * item is a GameStateGroup, a spacer plus a softkey group pairing the source and destination
 * entries.
 */
package unnamed;

public class RouteLayerFactory extends TaskMenuBuilder {

    public RouteLayerFactory(AppHost host, AbstractSearchScreen listener, InputEventHandler handler) {
        super(host, listener, handler);
    }

    @Override
    public FormScreen buildDestinationPage(String title, boolean enabled) {
        WidgetFactory appContext = this.resources.getFactory();
        DataStore dstStore = this.resources.getStrings();

        FormScreen page = appContext.createForm(
            10001,
            this.destination.getFormType(),
            dstStore.getString(3011),
            (RenderTarget) null
        );
        page.setDuration(1152921504606851344l);
        page.addListener(this.destination);
        // Compact displays unlock the page through MapPanel, so the form created here must be a
        // MapPanel in that case or the cast throws.
        if (DisplaySettings.getInstance().isCompact()) {
            ((MapPanel)page).setLocked2(false);
        }

        MenuEntry sourceItem = appContext.createEntry(1001, dstStore.getString(1), 4, 0);
        MenuEntry destinationItem = appContext.createEntry(1003, dstStore.getString(3), 2, 1);
        // Width tiers by screen width: 480 or more gives 340, 320 to 479 gives 220, 240 to 319
        // gives 140, and narrower keeps 200; e.g. a 360-wide screen gets 220.
        int popupWidth = 200;
        if (appContext.getScreenWidth() >= 480) {
            popupWidth = 340;
        } else if (appContext.getScreenWidth() >= 320) {
            popupWidth = 220;
        } else if (appContext.getScreenWidth() >= 240) {
            popupWidth = 140;
        }

        // create the button
        Toggleable toggle = appContext.createToggleGroup(0, true);
        page.addItem(toggle);

        ListScreen addressPopup = appContext.createListScreen(
            dstStore.getString(3012), title,
            10, 2,
            0,
            "", false, popupWidth
        );
        addressPopup.addEntry(sourceItem, 0);
        // The destination entry is added both to the popup list and, further down, to the page
        // itself.
        addressPopup.addEntry(destinationItem, 1);
        toggle.addItem(addressPopup);
        
        // Marks the search section as added in the inherited builder state.
        this.searchAdded = true;
        page.setLocked(true);
        page.setTitle(dstStore.getString(733));
        page.addEntry(destinationItem, 1);
        
        GameState separator = appContext.createSpacer(
            page.getPageWidth(), 30, false
        );
        GameStateGroup sourceGroup = appContext.createSoftkeyGroup(
            1012, dstStore.getString(3006), new MenuEntry[]{sourceItem}, new MenuEntry[]{destinationItem}
        );
        sourceGroup.setId(1012);
        
        // The separator and group are added only when the first child is a GameStateGroup;
        // otherwise the page is returned without them.
        if (page.getItemAt(0) != null && page.getItemAt(0) instanceof GameStateGroup) {
            ((GameStateGroup)page.getItemAt(0)).addChild(separator);
            ((GameStateGroup)page.getItemAt(0)).addChild((GameState) sourceGroup);
        }

        return page;
    }
}
