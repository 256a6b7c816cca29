/*
 * Builds and drives a popup dialog: optional header content, wrapped text with an optional icon,
 * caller-supplied extra components and a row or column of buttons. Callers first feed button
 * models through setModel or addBinder, which add up heights and the widest label, and set text,
 * icons and hints. prepare then runs layoutContent, which adds child views, chooses a side-by-side
 * or stacked button layout, fits the height to the screen and composes the background from three
 * skins. After layout items holds the built buttons, and beforeDismiss restores the models and
 * clears the children. handleEvent turns select, options and timed type-52 events into events for
 * the popup's listener first and then the owning MapPanel's listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

import java.util.Vector;

public class PopupMenuView extends DialogScreen implements ListingView
{
    /**
     * Added to each label width in setModel; set to 12 in the static block.
     */
    private static int rowSpacing;
    private String text;
    private String subtitleText;
    /**
     * The item an event targets; -1 means no item, which dispatchItemEvent reports as a
     * popup-level event.
     */
    private int selectedIndex = 0;
    private Holder extraIcon;
    public TargetKey titleKey;
    public TargetKey subtitleKey;
    private int textHeight;
    private int iconHeight;
    /**
     * Sum of model heights plus padding3 each, as setModel builds it; layoutContent halves it when
     * two buttons share one row.
     */
    private int itemsHeight;
    private int headerHeight;
    private int extraHeight = 0;
    /**
     * Widest label plus rowSpacing, raised in layoutContent to the default width for the button
     * count.
     */
    private int maxItemWidth;
    /**
     * Vertical gap between sections, also added below each model in setModel and dropped from the
     * height when items or text are absent.
     */
    private int padding3 = 6;
    private int gap = 6;
    private int bottomGap = 4;
    /**
     * Set by the options key and cleared by the next key event; while it is set getSelectedIndex
     * reports -1.
     */
    private boolean pressed = false;
    public ButtonPanel icon;
    /**
     * When set through setExpanded2, other keys go to the listener and dispatchToListeners skips
     * the owner panel's listener.
     */
    private boolean disabled = false;
    /**
     * When cleared through setEnabled, prepare skips layout and the select key goes unhandled.
     */
    private boolean enabled6 = true;
    /**
     * Time of the first type-52 event while shown, 0 before that; only beforeDismiss resets it.
     */
    private long pressStartTime;
    public int contentHeight;
    /**
     * Left, top, right, bottom.
     */
    private int[] margins = new int[] { 0, 0, 0, 0 };
    private int contentWidth;
    /** Components given through setListener, laid out between the text and the buttons. */
    private Vector extraComponents = new Vector();
    /** The button models while items holds the buttons, and itemsHeight as setModel summed it. */
    private Vector models;
    private int modelsHeight;
    public GameState footer;
    
    public PopupMenuView(final int id, final TextMetrics textMetrics, final Context context, final AppContext2 appContext2) {
        this(id, textMetrics, context, appContext2, null);
    }
    
    /**
     * The given margins replace the zero defaults only when exactly four are given; any other
     * array is ignored.
     */
    public PopupMenuView(final int id, final TextMetrics textMetrics, final Context context, final AppContext2 appContext2, final int[] margins) {
        super(id, -1, "", context, appContext2);
        this.anchor = appContext2.anchorVCenter() | appContext2.anchorHCenter();
        this.id = id;
        this.setFocusManager(textMetrics);
        this.setEnabled(true);
        this.items = new Vector();
        if (margins != null && margins.length == 4) {
            this.margins = margins;
        }
    }
    
    /**
     * Type-52 events are never passed on. Other events pass when the popup is disabled, when they
     * are not key type 2, or when the key is the select key. Under a MapPanel owner the event gets
     * the panel, plus this popup as source if it has none. The popup's listener goes first, and
     * the panel's listener runs only if the event is unhandled and the popup is not disabled.
     */
    private boolean dispatchToListeners(final Event event) {
        boolean handled = false;
        if (!handled && event.getType() != 52) {
            if (this.disabled || event.getType() != 2 || event.getKeyCode() == AppContext.getSelectKey()) {
                if (this.getOwner() instanceof MapPanel) {
                    final MapPanel mapPanel = (MapPanel)this.getOwner();
                    event.setPanel(mapPanel);
                    if (event.getSource() == null) {
                        event.setSource(this);
                    }
                    if (this.getListener() != null) {
                        handled = this.getListener().onEvent(event);
                    }
                    if (!handled && mapPanel.getListener() != null && !this.disabled) {
                        event.setPanel(mapPanel);
                        handled = mapPanel.getListener().onEvent(event);
                    }
                }
                else if (this.getListener() != null) {
                    handled = this.getListener().onEvent(event);
                }
            }
        }
        return handled;
    }
    
    public void layoutContent() {
        final int[] screenSize = this.getScreenSize();
        final int left = this.margins[0];
        final int right = this.margins[2];
        final int top = this.margins[1];
        final int bottom = this.margins[3];
        // A resolvable title key overrides text from setLabel; null text becomes empty so the
        // length checks below hold.
        if (this.titleKey != null) {
            final String resolve = ResourceResolver.getInstance().resolve(this.titleKey);
            if (resolve != null) {
                this.text = resolve;
            }
        }
        String text2;
        if ((text2 = this.text) == null) {
            text2 = "";
        }
        this.text = text2;
        final RenderTarget topSkin = AppContext.getSkin(13);
        // Width comes from the top skin, capped to the smaller screen side minus 20, e.g. a
        // 340-pixel skin on a 320x480 screen gives 300.
        this.width = topSkin.getWidth();
        final int min = Math.min(screenSize[0], screenSize[1]);
        if (this.width > min) {
            this.width = min - 20;
        }
        this.contentWidth = this.width - 6;
        // Extras are measured again at the current content width, because setListener measured
        // them at whatever width was set when it ran.
        this.extraHeight = 0;
        for (int k = 0; k < this.extraComponents.size(); ++k) {
            final GameState extra = (GameState)this.extraComponents.elementAt(k);
            extra.setMaxWidth(this.contentWidth);
            this.extraHeight += extra.getHeight();
        }
        this.getOwner2().setPadding(left, right, top, bottom);
        final RenderTarget middleSkin = AppContext.getSkin(14);
        final RenderTarget bottomSkin = AppContext.getSkin(15);
        // A gap-high spacer opens the header; subtitle text takes precedence over the subtitle
        // icon, and only one of the two is added.
        this.addComponent(new NavigationMapView(this.headerHeight = this.gap, this.context, this.AppContext));
        if (this.subtitleKey != null) {
            final String resolve2 = ResourceResolver.getInstance().resolve(this.subtitleKey);
            if (resolve2 != null) {
                this.subtitleText = resolve2;
            }
        }
        if (this.subtitleText != null && this.subtitleText.length() != 0) {
            final SettingsView label = AppContext.createPopup(this.subtitleText, -1);
            label.setAnchor(this.AppContext.anchorHCenter());
            label.setFont(AppContext.getFont(8));
            label.setColors(16777215, 16777215);
            this.headerHeight += label.getHeight();
            this.addComponent(label);
        }
        else if (this.extraIcon != null) {
            this.headerHeight += this.extraIcon.getHeight();
            this.addComponent(this.extraIcon);
        }
        if (this.text.length() != 0) {
            final Object[] wrapText = MarkupText.wrapText(this.text, this.getFocusManager(), AppContext.getFont(5), this.width - 6 - left - right);
            // Wrapped height plus 2; an empty text still reserves 4.
            this.textHeight = (Integer) wrapText[0] + 2;
        }
        else {
            this.textHeight = 4;
        }
        if (this.icon != null) {
            this.iconHeight = this.icon.getHeight() + 2;
        }
        // Saved before the halving below, so beforeDismiss can restore the full sum.
        this.modelsHeight = this.itemsHeight;
        boolean sideBySide;
        // Two buttons sit side by side only if both, at the widest label width, fit with a 4-pixel
        // gap; their heights then count once, hence the halving. A single button also counts as
        // side by side.
        if (this.items.size() == 2 && this.maxItemWidth + 4 + this.maxItemWidth < this.contentWidth) {
            sideBySide = true;
            this.itemsHeight /= 2;
        }
        else {
            sideBySide = (this.items.size() == 1);
        }
        boolean truncated = false;
        // Example with zero margins, header 6, no extras, one 24-high button (itemsHeight 30),
        // text 20 and no icon: 6 + 6 + 0 + 30 + 4 + 10 + 20 = 76. No items or no text each drop
        // one padding3.
        this.height = top + (this.headerHeight + this.padding3 + this.extraHeight + this.itemsHeight + this.bottomGap + 10) + bottom;
        this.height += Math.max(this.textHeight, this.iconHeight);
        if (this.itemsHeight <= 0) {
            this.height -= this.padding3;
        }
        if (this.text.length() == 0) {
            this.height -= this.padding3;
        }
        if (!sideBySide) {
            // Stacked buttons add 6 pixels each.
            this.height += this.items.size() * 6;
        }
        if (this.height > screenSize[1]) {
            // When too tall for the screen, the text area shrinks to what remains after items,
            // extras, header and 30 pixels, and the text is marked truncated. The height is then
            // rebuilt without margins, bottom gap, the fixed 10 or per-button spacing.
            this.textHeight = screenSize[1] - this.itemsHeight - this.extraHeight - this.headerHeight - 30;
            truncated = true;
            this.height = this.itemsHeight + this.headerHeight + this.padding3 + this.extraHeight;
            this.height += Math.max(this.textHeight, this.iconHeight);
            if (this.itemsHeight <= 0) {
                this.height -= this.padding3;
            }
            if (this.text.length() == 0) {
                this.height -= this.padding3;
            }
        }
        if (this.height < 50) {
            // Short popups grow to 50 behind a spacer of half the shortfall, e.g. 40 gives a
            // 5-pixel spacer.
            this.addComponent(new NavigationMapView((50 - this.height) / 2, this.context, this.AppContext));
            this.height = 50;
        }
        final int headerAndMiddle = topSkin.getHeight() + middleSkin.getHeight();
        final int skinHeight = headerAndMiddle + bottomSkin.getHeight();
        Bitmap middleBitmap = (Bitmap)middleSkin.getImage();
        int overlap;
        // When the popup is shorter than the three skins together, the middle skin is left out and
        // the shortfall is passed as the overlap.
        if (this.height < skinHeight) {
            overlap = skinHeight - this.height;
            middleBitmap = null;
        }
        else {
            overlap = 0;
        }
        final Bitmap composed = MarkupText.composeVerticalWithOffset((Bitmap)topSkin.getImage(), middleBitmap, (Bitmap)bottomSkin.getImage(), this.height, overlap);
        this.routeLayer = AppContext.createImage(composed);
        if (this.text.length() != 0) {
            final Vector phoneNumbers = MarkupText.extractBetween(this.text, "<tel>", "</tel>");
            final Vector links = MarkupText.extractBetween(this.text, "<url>", "</url>");
            // Truncated text, or any tel or url markup, builds the text view with its link flag
            // set.
            boolean hasLinks = truncated;
            if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
                hasLinks = true;
            }
            if (links != null && !links.isEmpty()) {
                hasLinks = true;
            }
            final HtmlTextView htmlTextView = new HtmlTextView(-1, this.getFocusManager(), this.text, (byte)1, hasLinks, this.context, AppContext);
            htmlTextView.setFocusManager(this.getFocusManager());
            htmlTextView.getView().setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            final int textWidth = this.contentWidth - left - right;
            // With an icon beside it, the text loses the icon's width plus 6.
            htmlTextView.setMaxWidth((this.iconHeight > 0 && this.icon != null) ? (textWidth - this.icon.getWidth() - 6) : textWidth);
            if (this.icon != null) {
                // Icon and text share a flow row behind a 4-pixel spacer; without an icon the text
                // is centred on its own.
                final GameStateGroup row = AppContext.createPanel(this.id);
                row.setLayout(AppContext.createFlowLayout());
                row.add(new NavigationMapView(4, 1, this.context, AppContext));
                row.add(this.icon);
                row.add((GameState)htmlTextView);
                this.addComponent((GameState)row);
            }
            else {
                htmlTextView.setAnchor(this.AppContext.anchorHCenter());
                this.addComponent((GameState)htmlTextView);
            }
        }
        else if (this.icon != null) {
            this.addComponent(this.icon);
        }
        for (int i = 0; i < this.extraComponents.size(); ++i) {
            this.addComponent((GameState)this.extraComponents.elementAt(i));
        }
        this.addComponent(new NavigationMapView(this.padding3, this.context, this.AppContext));
        final GameStateGroup buttonRow = AppContext.createPanel(-1);
        buttonRow.setLayout(sideBySide ? new FlowLayout(this.context, this.AppContext, AppContext.anchorHCenter()) : new LinearItemLayout(true, true, null, this.context, this.AppContext));
        final Vector buttons = new Vector(this.items.size());
        // Buttons are at least the default width for this button count, e.g. row 1 of
        // AppContext2.defaultSizes for two buttons.
        if (this.items.size() > 0 && this.maxItemWidth < AppContext2.defaultSizes[this.items.size() - 1][0]) {
            this.maxItemWidth = AppContext2.defaultSizes[this.items.size() - 1][0];
        }
        this.contentHeight = 0;
        // contentHeight ends as the summed button widths plus 4 each when side by side, otherwise
        // as the last button's width.
        for (int j = 0; j < this.items.size(); ++j) {
            final PaintSource paintSource = (PaintSource)this.items.elementAt(j);
            final IndexCallback button = AppContext.createIndexCallback(paintSource.getCommandId(), paintSource.getLabel(), this.maxItemWidth);
            button.setAnchor(this.AppContext.anchorHCenter() | this.AppContext.anchorVCenter());
            // The button takes the model's two soft-key slots, as UiFactory's button bar does.
            button.setSlots(((GameState)paintSource).getSlot(0), 0);
            button.setSlots(((GameState)paintSource).getSlot(1), 1);
            button.setSelectable(paintSource.isSelectable());
            buttonRow.add(button);
            if (sideBySide) {
                buttonRow.add(new NavigationMapView(4, 1, this.context, AppContext));
                this.contentHeight += button.getWidth();
                this.contentHeight += 4;
            }
            else {
                this.contentHeight = button.getWidth();
            }
            buttons.addElement(button);
            // the buttons are the dialog's focusable views (getSelectedIndex, requestFocusOnView)
            this.focusableViews.addElement(button);
        }
        // From here items holds buttons, not PaintSource models. The models are kept so that
        // beforeDismiss can put them back for the next layout.
        this.models = this.items;
        this.items = buttons;
        this.addComponent((GameState)buttonRow);
        this.addComponent(new NavigationMapView(2, this.bottomGap, this.context, AppContext));
    }
    
    @Override
    public int getSelectedIndex() {
        // While the options key is held, no item counts as selected, so item dispatch becomes
        // popup-level.
        if (this.pressed) {
            return -1;
        }
        return super.getSelectedIndex();
    }
    
    @Override
    public GameState getParentComponent() {
        return this.footer;
    }
    
    @Override
    public void setItemEnabled(final int index, final boolean enabled) {
        // The index counts models before layout and buttons after it; out-of-range indices are
        // ignored.
        if (index >= 0 && index < this.items.size()) {
            ((GameState)this.items.elementAt(index)).setSelectable(enabled);
        }
    }
    
    /** The list's font is the group font it is built with (setFocusManager, as the constructor sets it). */
    @Override
    public void setRenderer(final TextMetrics font) {
        this.setFocusManager(font);
    }

    @Override
    public void setModel(final PaintSource paintSource) {
        // Each model adds its height plus padding3; a label 50 pixels wide in its paint gives an
        // item width of 62.
        this.itemsHeight += paintSource.getHeight() + this.padding3;
        final String label = paintSource.getLabel();
        final int itemWidth = paintSource.getTextPaint().stringWidth(label) + PopupMenuView.rowSpacing;
        if (itemWidth > this.maxItemWidth) {
            this.maxItemWidth = itemWidth;
        }
        this.items.addElement(paintSource);
    }
    
    @Override
    public void setTitle(final RenderTarget renderTarget) {
        if (renderTarget != null) {
            // A non-null image becomes the icon beside the text; null removes it.
            this.icon = new ButtonPanel(renderTarget, 0, this.context, this.AppContext);
        }
        else {
            this.icon = null;
        }
    }
    
    @Override
    public void setLabel(final String text) {
        this.text = text;
    }
    
    @Override
    public boolean handleEvent(final Event event) {
        // Key events are types 2 and 11. Type 51 attaches a shown popup to its owner and returns
        // false, type 52 is always consumed, and every other type goes to dispatchToListeners.
        if (event.getType() != 2 && event.getType() != 11) {
            if (event.getType() != 51) {
                if (event.getType() == 52) {
                    if (!this.shown) {
                        return true;
                    }
                    // With mode seconds set, the first type-52 event starts the clock and each
                    // later one fires once mode * 1000 - 300 ms have passed, e.g. 4700 ms for mode
                    // 5, as a cancelled press on the current selection.
                    if (this.mode > 0) {
                        if (this.pressStartTime == 0L) {
                            this.pressStartTime = System.currentTimeMillis();
                        }
                        else {
                            final int limit = this.mode * 1000 - 300;
                            if (System.currentTimeMillis() - this.pressStartTime >= limit) {
                                this.selectedIndex = this.getSelectedIndex();
                                this.dispatchItemEvent(event, true);
                            }
                        }
                    }
                    return true;
                }
                return this.dispatchToListeners(event);
            }
            if (this.shown) {
                ((MapPanel)this.getOwner()).attach(this);
                return false;
            }
        }
        else {
            // Any key ends the options-press state.
            this.pressed = false;
            final int gameAction = event.getGameAction();
            final int keyCode = event.getKeyCode();
            // the centre key arrives as the game action (Event.getKeyCode)
            if (gameAction == this.AppContext.getSelectKey()) {
                if (this.enabled6) {
                    if (!this.shown) {
                        return true;
                    }
                    // A popup without items sends a popup-level event; a negative or unselectable
                    // selection leaves the key unhandled.
                    if (this.items != null && this.items.size() != 0) {
                        this.selectedIndex = this.getSelectedIndex();
                        if (this.selectedIndex < 0) {
                            return false;
                        }
                        if (!((GameState)this.items.elementAt(this.selectedIndex)).isSelectable()) {
                            return false;
                        }
                    }
                    else {
                        this.selectedIndex = -1;
                    }
                    ((MapPanel)this.getOwner()).attach(this);
                    this.dispatchItemEvent(event, false);
                    return true;
                }
            }
            else if (gameAction == this.AppContext.getOptionsAction()) {
                if (this.shown) {
                    // The options key turns the event into a type-5 command with this popup's id;
                    // the owner's listener gets it only if the popup's listener is absent or
                    // declines it.
                    this.pressed = true;
                    final MapPanel mapPanel = (MapPanel)this.getOwner();
                    mapPanel.attach(this);
                    event.setPanel(mapPanel);
                    event.setType(5);
                    event.setCommandId(this.id);
                    if (((this.getListener() != null) ? !this.getListener().onEvent(event) : true) && mapPanel.getListener() != null) {
                        mapPanel.getListener().onEvent(event);
                    }
                    return true;
                }
            }
            else if (keyCode == 0 && gameAction != 0) {
                // An arrow (the centre key is taken above) moves the focus between the buttons,
                // through the views' focus search, so it stays with neither listener.
                return false;
            }
            else if (keyCode == 0 && this.shown) {
                // A key with no code, while shown, goes to the popup's listener and then to the
                // panel's.
                final MapPanel mapPanel2 = (MapPanel)this.getOwner();
                event.setPanel(mapPanel2);
                return ((this.getListener() != null) ? this.getListener().onEvent(event) : false) || (mapPanel2.getListener() != null && mapPanel2.getListener().onEvent(event));
            }
            else if (this.disabled) {
                // A disabled popup's other keys go to its listener (dispatchToListeners), as the
                // exit prompt's key sequence (KeySequenceHandler) takes them.
                return this.dispatchToListeners(event);
            }
        }
        return false;
    }
    
    /**
     * With no selection, the event goes only to the owner panel's listener, typed 3 when cancelled
     * and 53 otherwise, with the popup's command id. With a selection it targets that button with
     * param -1 and the button's command id, typed 3 or 1, and goes to the popup's listener first
     * and the panel's if unhandled. An unselectable button returns false with the event untouched.
     */
    public boolean dispatchItemEvent(final Event targetItem, final boolean onItemPressCancelled) {
        final MapPanel mapPanel = (MapPanel)this.getOwner();
        if (this.selectedIndex < 0) {
            mapPanel.attach(this);
            if (onItemPressCancelled) {
                targetItem.setType(3);
            }
            else {
                targetItem.setType(53);
            }
            targetItem.setPanel(mapPanel);
            targetItem.setCommandId(this.getCommandId());
            mapPanel.getListener().onEvent(targetItem);
            return true;
        }
        final GameState targetItem2 = (GameState)this.items.elementAt(this.selectedIndex);
        if (!targetItem2.isSelectable()) {
            return false;
        }
        if (targetItem2 != null) {
            targetItem.setPanel(mapPanel);
            // The popup is the event's source, as dispatchToListeners makes it.
            if (targetItem.getSource() == null) {
                targetItem.setSource(this);
            }
            targetItem.setTarget(targetItem2);
            targetItem.setParam(-1);
            if (targetItem2 != null) {
                targetItem.setCommandId(targetItem2.getCommandId());
            }
            if (onItemPressCancelled) {
                targetItem.setType(3);
            }
            else {
                targetItem.setType(1);
            }
            return ((this.getListener() != null) ? this.getListener().onEvent(targetItem) : false) || (mapPanel.getListener() != null && mapPanel.getListener().onEvent(targetItem));
        }
        return false;
    }
    
    @Override
    public void setSubtitle(final RenderTarget renderTarget) {
        if (renderTarget != null) {
            (this.extraIcon = AppContext.createIcon(renderTarget, -1)).setAnchor(AppContext.anchorTop() | AppContext.anchorHCenter());
        }
        else {
            this.extraIcon = null;
        }
    }
    
    @Override
    public void setHint(final String subtitleText) {
        this.subtitleText = subtitleText;
    }
    
    @Override
    public void setListener(final GameState gameState) {
        // Measured now at the current content width and again in layoutContent.
        gameState.setMaxWidth(this.contentWidth);
        this.extraHeight += gameState.getHeight();
        this.extraComponents.addElement(gameState);
    }
    
    @Override
    public void setExpanded2(final boolean disabled) {
        this.disabled = disabled;
    }
    
    @Override
    public void setGravity(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
    
    @Override
    public void setMode(final int timeout) {
        // Seconds for the type-52 timer in handleEvent; 0 or less turns it off.
        this.mode = timeout;
    }
    
    @Override
    public String getText() {
        if (this.titleKey != null) {
            final String resolve = ResourceResolver.getInstance().resolve(this.titleKey);
            if (resolve != null) {
                this.text = resolve;
            }
        }
        return this.text;
    }
    
    public void setEnabled(final boolean enabled6) {
        this.enabled6 = enabled6;
    }
    
    @Override
    public void prepare() {
        // A popup switched off through setEnabled(false) is not laid out here.
        if (this.enabled6) {
            this.layoutContent();
        }
    }
    
    @Override
    public void beforeDismiss() {
        // Readies the popup for another layoutContent: no children or focus targets, the press
        // clock stopped, and the models with their unhalved height back in place.
        this.children.removeAllElements();
        this.focusableViews.removeAllElements();
        this.pressStartTime = 0L;
        if (this.models != null) {
            this.items = this.models;
            this.itemsHeight = this.modelsHeight;
        }
    }
    
    static {
        PopupMenuView.rowSpacing = 12;
    }

    /** A button added to the menu is its model (ListingView). */
    @Override
    public void addBinder(ModelBinder binder) {
        setModel(binder);
    }
}
