/*
 * Screen helper that builds a primary menu, a secondary menu and an item list, each a FormScreen
 * made through the resources' component factory, and switches among them through the map
 * controller's focus and active-screen state. The primary and secondary menus are built lazily on
 * first show and then reused, so later calls only update their slots and focus. The item list is
 * rebuilt on every buildItemList call. Whether selection and entry data go to primaryView or
 * secondaryView depends on which menu holds focus. Status-text and help dialogs open over the
 * current FormScreen.
 */
package unnamed;

import java.util.Vector;

public class TextEntryScreen extends BaseScreenHelper { 
    public FormScreen primaryMenu;
    public FormScreen secondaryMenu;
    public FormScreen itemList;
    public MenuEntry leftLabel;
    public MenuEntry rightLabel;
    private int PrimaryMenuIndex;
    public ValueCallback primaryView;
    public LinkedNode secondaryView;
    private Vector items = new Vector();

    /**
     * Focus is cleared from fromMenu before toMenu takes it. The flip animation runs only if
     * toMenu already held focus on entry, and focus and active state are set only when they differ
     * from toMenu.
     */
    private void switchMenuFocus(FormScreen fromMenu, FormScreen toMenu) {
        if (toMenu == getMapController().getFocusedScreen())
            FlipAnimator.flipIn(toMenu);
        if (getMapController().getFocusedScreen() == fromMenu)
            getMapController().clearFocus();
        if (getMapController().getFocusedScreen() != toMenu)
            getMapController().setFocus(toMenu);
        if (getMapController().getActiveScreen() != toMenu)
            getMapController().setActive(toMenu);
    }

    public void restoreFocus() {
        // Moves focus from primaryMenu to secondaryMenu.
        switchMenuFocus(primaryMenu, secondaryMenu);
    }

    public void setSelectedIndex(int index) {
        // The index is stored for later renderEntry calls even when neither view exists yet. The
        // primary branch applies it before resetting the view and the menu.
        PrimaryMenuIndex = index;
        if (primaryMenu != null && getMapController().getFocusedScreen() == primaryMenu) {
            primaryView.onValueChanged(PrimaryMenuIndex);
            primaryView.reset();
            primaryMenu.reset2();
        } else if (secondaryView != null) {
            secondaryView.reset();
            secondaryView.setDepth(PrimaryMenuIndex);
        }
    }

    public TextEntryScreen(NavigationScreen businessRules, AppHost view, InputEventHandler controller, MenuEntry leftSoftLabel, MenuEntry rightSoftLabel) {
        super(businessRules, view, controller);
        leftLabel = leftSoftLabel;
        rightLabel = rightSoftLabel;
    }

    public void renderEntry(PlayerProfile entry, RenderTarget bulletMenu, RenderTarget secondTarget, int width, StringSource formatter, String label, String subLabel, int totalPages, boolean firstFlag, boolean secondFlag, boolean thirdFlag, LayerInfo theLayer, String secondaryArtist, String secondaryAlbum) {
        // Focus on the primary menu decides which view receives the data. The other branch needs
        // secondaryView to have been built by showSecondaryMenu first.
        if (primaryMenu != null && getMapController().getFocusedScreen() == primaryMenu) {
            primaryView.submit(entry.getName(), entry.getEmail(), entry.getToken(), entry.getLevel(), label, subLabel, totalPages, PrimaryMenuIndex, bulletMenu, secondTarget, width, firstFlag, secondFlag, thirdFlag, theLayer);
            // The title (the route destination) is set only when rank and destination exist and the view is a
            // DisplayListener.
            if (entry.getRank() != null && ((NavigationScreen)context).getSelected() != null) {
                if (primaryView instanceof DisplayListener) {
                    String result = formatter.formatRefFlag(((NavigationScreen)context).getSelected(), true);
                    ((DisplayListener)primaryView).setTitle(result);
                }
            }
            // setMessage runs whenever primaryView is a DisplayListener, regardless of the title
            // check above.
            if (primaryView instanceof DisplayListener)
                ((DisplayListener)primaryView).setMessage(secondaryArtist, secondaryAlbum);

            primaryView.reset();
            primaryMenu.reset2();
        } else {
            secondaryView.submit(entry.getName(), entry.getEmail(), entry.getToken(), entry.getLevel(), label, subLabel, totalPages, PrimaryMenuIndex, bulletMenu, secondTarget, width, firstFlag, secondFlag, thirdFlag, theLayer);
            secondaryView.reset();
        }
    }

    public void showStatusText(String message, int resourceId) {
        AppContext2 componentFactory = resources.getComponentFactory();
        DataStore strings = resources.getStrings();
        ListingView simpleMenu = resources.getComponentFactory().createListing(-1359, true, false);
        simpleMenu.setLabel(message);
        simpleMenu.setListener(listener);
        if ("SprintPcs".equalsIgnoreCase(CarrierBuild.device.carrier))
            simpleMenu.setModel(componentFactory.createModel(resourceId, strings.getString(7)));
        else
            simpleMenu.setModel(componentFactory.createModel(resourceId, strings.getString(7)));
        // The dialog opens over the focused screen, or over the active one if nothing has focus,
        // and only when that screen is a FormScreen. Otherwise the listing is built but never
        // shown.
        ScreenPage previousMenu = getMapController().getFocusedScreen();
        if (previousMenu == null)
            previousMenu = getMapController().getActiveScreen();
        if (previousMenu instanceof FormScreen)
            ((FormScreen)previousMenu).openDialog(simpleMenu);
    }

    public void buildItemList(Vector secondaryMenuString) {
        // The caller's Vector is stored by reference and is what getItems returns.
        items = secondaryMenuString;
        AppContext2 componentFactory = resources.getComponentFactory();
        DataStore strings = resources.getStrings();
        MenuEntry backButton = componentFactory.createMenuEntry(-2, strings.getString(2000), 4, 0);
        itemList = componentFactory.createForm(2, context.getRoot(), strings.getString(5001), (RenderTarget)null);
        // The checklist must stay child 0 of itemList, because getListPosition reads it back from
        // there.
        Toggleable checklist = componentFactory.createToggleAt(0, 1, true);
        itemList.addChild((GameState)checklist);
        checklist.setChecked(false);
        itemList.addListener(listener);
        // The back entry takes slot 0 and leftLabel slot 1. Each string then becomes a checklist
        // item carrying its index.
        itemList.addItem(backButton, 0);
        itemList.addItem(leftLabel, 1);
        for (int i = 0; i < secondaryMenuString.size(); i++) {
            GameState modelItem = componentFactory.createItem((String)secondaryMenuString.elementAt(i), (RenderTarget)null, (RenderTarget)null, i);
            checklist.addItem(modelItem);
        }

        // Each call replaces itemList with a new form and gives it focus.
        getMapController().setFocus(itemList);
        getMapController().setActive(itemList);
    }

    public void showSecondaryMenu(MenuEntry[] secondaryMenuString, int optionCount, int singularOptionCount) {
        if (secondaryMenu == null) {
            DataStore strings = resources.getStrings();
            StringSource stringFormatter = resources.getFormatter();
            String enter = null;
            String exit = null;
            
            // enter and exit stay null for keyboards other than Qwerty and Compact.
            if (CarrierBuild.device.keyboard.equals("Qwerty")) {
                enter = "S";
                exit = "F";
            } else if (CarrierBuild.device.keyboard.equals("Compact")) {
                enter = "F";
                exit = "J";
            }
            
            // With the display setting off, the subtitle is formatted from string 20033 with the
            // key letters and soft-key names. With it on, string 21005 is used, the opposite sense
            // from showPrimaryMenu.
            boolean compactLabels = !DisplaySettings.getInstance().isEnabled();
            String subTitle;
            if (compactLabels)
                subTitle = stringFormatter.formatWithArgs(strings.getString(20033), new String[]{enter, exit, resources.getComponentFactory().getSoftKeyLeftName(), resources.getComponentFactory().getSoftKeyRightName()});
            else
                subTitle = strings.getString(21005);

            NavigationScreen SecondaryMenuRenderer = (NavigationScreen)context;
            // The gesture handler must be a LayoutFactory and the table a ValueListener, or these
            // casts throw ClassCastException.
            secondaryView = ((LayoutFactory)resources.getGestureHandler()).createTable(3, resources.getPageHost(), resources.getViewRoot(), SecondaryMenuRenderer, resources.getComponentFactory());
            ((ValueListener)secondaryView).onValueChanged(resources.getIcons().getIcon((short)1));
            secondaryMenu = resources.getComponentFactory().createForm(3, context.getRoot(), (GameStateGroup)null);
            secondaryMenu.addChild((GameState)secondaryView);
            secondaryMenu.addItem(leftLabel, 1);
            secondaryMenu.addListener(listener);
            secondaryMenu.setSubtitle(subTitle);
            secondaryMenu.setDuration(1152921504606851072L);

            ((MapPanel)secondaryMenu).addItem(secondaryView.getNext());
        }

        // This runs on every call, so showing the menu again updates the existing menu's slots
        // before focusing it.
        secondaryMenu.setMuted(true);
        secondaryMenu.setSlots(secondaryMenuString, singularOptionCount);
        secondaryMenu.setSlotSize(optionCount, optionCount, singularOptionCount);
        // Shown: guidance's route request waits over it, and the route's answer finds it active.
        focusSecondaryMenu();
    }

    public void restoreSecondaryFocus() {
        switchMenuFocus(secondaryMenu, primaryMenu);
    }

    public void showPrimaryMenu(MenuEntry[] primaryMenuString, int optionCount, int singularOptionCount) {
        if (primaryMenu == null) {
            DataStore strings = resources.getStrings();
            StringSource formatter = resources.getFormatter();
            boolean enabled = DisplaySettings.getInstance().isEnabled();
            String subTitle;
            if (enabled)
                subTitle = formatter.formatWithArgs(strings.getString(20053), new String[]{resources.getComponentFactory().getSoftKeyLeftName(), resources.getComponentFactory().getSoftKeyRightName()});
            else
                subTitle = strings.getString(21005);
            // primaryView must also be a DisplayListener, or the setProgress cast throws.
            primaryView = ((LayoutFactory)resources.getGestureHandler()).createRow(1, resources.getViewRoot(), resources.getComponentFactory(), (NavigationScreen)context);
            ((DisplayListener)primaryView).setProgress(resources.getIcons().getIcon((short)1));
            primaryMenu = resources.getComponentFactory().createForm(1, context.getRoot(), (GameStateGroup)null);
            primaryMenu.addChild((GameState)primaryView);
            primaryMenu.addItem(leftLabel, 1);
            primaryMenu.addListener(listener);
            primaryMenu.setDuration(1152921504606851072L);
            primaryMenu.setSubtitle(subTitle);
        }

        primaryMenu.setMuted(true);
        primaryMenu.setSlots(primaryMenuString, singularOptionCount);
        primaryMenu.setSlotSize(optionCount, optionCount, singularOptionCount);
        focusPrimaryMenu();
    }

    public void refreshMenus(MenuEntry[] menuEntries, int optionCount, int singularOptionCount) {
        // Only menus that are already built are updated, and both receive the same entries.
        if (primaryMenu != null) {
            primaryMenu.setSlots(menuEntries, singularOptionCount);
            primaryMenu.setSlotSize(optionCount, optionCount, singularOptionCount);
        }

        if (secondaryMenu != null) {
            secondaryMenu.setSlots(menuEntries, singularOptionCount);
            secondaryMenu.setSlotSize(optionCount, optionCount, singularOptionCount);
        }
    }

    public boolean isSecondaryMenuActive() {
        ScreenPage activeScreen = getMapController().getActiveScreen();
        // The null check keeps this false while nothing is active, including before secondaryMenu
        // is built, when both would be null. The Active variants also exclude a menu that is still
        // loading.
        return activeScreen != null && activeScreen == secondaryMenu && !secondaryMenu.isLoading();
    }

    public boolean isSecondaryMenuFocused() {
        // Performs the same test as isSecondaryMenuActive, without the isLoading check.
        ScreenPage activeScreen = getMapController().getActiveScreen();
        return activeScreen != null && activeScreen == secondaryMenu;
    }

    public boolean isPrimaryMenuFocused() {
        ScreenPage activeScreen = getMapController().getActiveScreen();
        return activeScreen != null && activeScreen == primaryMenu;
    }

    public boolean isPrimaryMenuActive() {
        ScreenPage activeScreen = getMapController().getActiveScreen();
        return activeScreen != null && activeScreen == primaryMenu && !primaryMenu.isLoading();
    }

    public int getListPosition() {
        // Valid only after buildItemList has put the checklist at child 0.
        return ((Toggleable)itemList.getChild(0)).getCount();
    }

    public void focusSecondaryMenu() {
        // Skipped when the menu is already active, even if another screen holds focus.
        if (getMapController().getActiveScreen() != secondaryMenu) {
            getMapController().setFocus(secondaryMenu);
            getMapController().setActive(secondaryMenu);
        }
    }

    public void focusPrimaryMenu() {
        if (getMapController().getActiveScreen() != primaryMenu) {
            getMapController().setFocus(primaryMenu);
            getMapController().setActive(primaryMenu);
        }
    }

    public void showHelpMenu() {
        DataStore strings = resources.getStrings();
        AppContext2 factory = resources.getComponentFactory();
        ListingView listing = resources.getComponentFactory().createListing(0, true, false);
        listing.setTitle(factory.getIcon(4));
        listing.setLabel(strings.getString(12004));
        MenuEntry backButton = resources.getComponentFactory().createMenuEntry(-1, strings.getString(6), 2, 1);
        // The two models share one back entry at slot 1, and each has a slot-0 entry whose id
        // matches its model.
        ModelBinder helpEntry1 = resources.getComponentFactory().createModel(-4996, strings.getString(34));
        helpEntry1.addItem(backButton, 1);
        MenuEntry modelItem1 = resources.getComponentFactory().createMenuEntry(-4996, strings.getString(7), 4, 0);
        helpEntry1.addItem(modelItem1, 0);
        ModelBinder helpEntry2 = resources.getComponentFactory().createModel(-4995, strings.getString(12005));
        helpEntry2.addItem(backButton, 1);
        MenuEntry modelItem2 = resources.getComponentFactory().createMenuEntry(-4995, strings.getString(7), 4, 0);
        helpEntry2.addItem(modelItem2, 0);
        listing.setModel(helpEntry1);
        listing.setModel(helpEntry2);
        // Unlike showStatusText, this uses the active screen directly and shows nothing unless
        // that screen is a FormScreen.
        ScreenPage previousScreen = getMapController().getActiveScreen();

        if (previousScreen instanceof FormScreen)
            ((FormScreen)previousScreen).openDialog(listing);
    }

    /** The entries of the last item list built. */
    public Vector getItems() {
        return items;
    }

    /** Gives focus to the item list built last. */
    public void activate() {
        // Does nothing before buildItemList has run.
        if (itemList != null) {
            getMapController().setFocus(itemList);
            getMapController().setActive(itemList);
        }
    }

    /** Clears the views of whichever menus have been built. */
    public void reset() {
        if (primaryView != null)
            primaryView.reset();
        if (secondaryView != null)
            secondaryView.reset();
    }

    /** The guidance screen's waiting message: string textId with a cancel entry of id cancelId. */
    public void showPrompt(int textId, int cancelId, RouteView source, InputEventHandler listener) {
        showLoading(cancelId, -1, textId, source, listener);
    }
}
