/*
 * A searchable list: an edit field above a paged grid (the adapter) that shows pinned items plus
 * those whose text matches what is typed. allItems keeps every item added and pinnedItems the
 * pinned subset, and applyFilter rebuilds the grid's children from them whenever the text changes.
 * Each propagateState pass computes the drawing area, copies the current page into filteredItems,
 * scrolls so the selection is visible, and draws each item's ItemPainter followed by the scroll
 * badges. currentIndex counts within the current page. getValue and setIndex translate between it
 * and grid positions, and handleEvent moves it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Vector;

public class SearchableListView extends BaseListPanel implements SceneHost, TextWatcher, InputHandler, BoundsCallback {

    private Vector allItems;
    private Vector pinnedItems;
    /**
     * Holds the items of the current grid page, recomputed by each propagateState; the selection
     * and drawing index into it.
     */
    public Vector filteredItems;
    private EditTextField searchField;
    public Toggleable adapter;
    private int maxPinned;
    /**
     * Selection within the current page, not within the whole grid.
     */
    public int currentIndex;
    private RenderTarget topBadge;
    private RenderTarget bottomBadge;
    /**
     * Drawing area in parent coordinates, filled by updateBounds. It stays empty unless the root
     * owner is a MapPanel.
     */
    private Rect bounds;
    /**
     * Vertical shift applied to every item; negative values scroll the list up.
     */
    public int scrollOffset;
    
    /**
     * maxPinned is assigned before createToggleable reads it.
     */
    public SearchableListView(String titlePref, String searchPref, int id, int maxPinnedItems, int maxSearchLength, Context parent, AppContext2 appContext) {
        super(id, parent, appContext);
        this.allItems = new Vector(8);
        this.pinnedItems = new Vector(4);
        this.filteredItems = new Vector(8);
        this.scrollOffset = 0;
        this.bounds = new Rect();
        this.topBadge = appContext.loadBadge(312, 2);
        this.bottomBadge = appContext.loadImage(312);

        super.setLayout(new LinearItemLayout(parent, appContext));
        this.searchField = new EditTextField(titlePref, searchPref, maxSearchLength, 0, 0, id, null, false, true, true, -1, this, parent, appContext);
        this.searchField.inputHandler = this;
        this.searchField.focusHandler = this;
        this.maxPinned = maxPinnedItems;

        this.adapter = appContext.createToggleable(id, 1, this.maxPinned, 0);
        // The search field is the only non-grid child, so updateBounds places the list right below
        // its height.
        super.addChild(this.searchField);
        super.addChild((GameState) this.adapter);
    }
    
    public SearchableListView(String titlePref, String searchPref, int id, int maxPinnedItems, Context parent, AppContext2 appContext) {
        this(titlePref, searchPref, id, maxPinnedItems, 255, parent, appContext);
    }
    
    public SearchableListView(String titlePref, String searchPref, int id, Context parent, AppContext2 appContext) {
        this(titlePref, searchPref, id, 10, parent, appContext);
    }
    
    /**
     * Returns the top of item index relative to the first item, as spacing plus height for each
     * earlier item. With spacing 2 and heights 20 and 30, index 2 gives 54.
     */
    private int sumHeights(Vector elements, int index) {
        int result = 0;
        for (int i = 0; i < index; i++) {
            result += adapter.getLayout().getSpacing() + ((GameState)elements.elementAt(i)).getHeight2();
        }
        return result;
    }
    
    /**
     * The same sum over [start, end); the range start to start+1 gives one item's spacing plus
     * height.
     */
    private int sumHeightsRange(Vector elements, int start, int end) {
        int result = 0;
        for (int i = start; i < end; i++) {
            result += adapter.getLayout().getSpacing() + ((GameState)elements.elementAt(i)).getHeight2();
        }
        return result;
    }
    
    /**
     * Rescans after each cut, so "<bo<bold>ld>" loses both tags. The substring must be non-empty,
     * because an empty one always matches at 0.
     */
    private String removeSubstring(String str, String substring) {
        String result = str;
        int startIndex;
        while((startIndex = result.indexOf(substring)) >= 0) {
            result = result.substring(0, startIndex) + result.substring(startIndex + substring.length());
        }
        return result;
    }
    
    /**
     * Badges sit 1 px in from the right edge: the top one 1 px below the top, the bottom one 1 px
     * above the bottom.
     */
    private void drawBadges(RenderSink graphics, boolean drawTop, boolean drawBottom) {
        if (drawTop && topBadge != null) {
            graphics.drawImage(topBadge, 
                    bounds.width() - topBadge.getWidth() - 1, 1, 
                    appContext.getAnchorTop() | appContext.getAnchorLeft());
        }
        if (drawBottom && bottomBadge != null) {
            graphics.drawImage(bottomBadge, 
                    bounds.width() - bottomBadge.getWidth() - 1, 
                        bounds.height() - bottomBadge.getHeight() - 1, 
                        appContext.getAnchorTop() | appContext.getAnchorLeft());
        }
    }
    
    private void updateBounds() {
        // Sums the heights of the children other than the grid, then adds this view's own y
        // position.
        int vSum = 0;
        for (int i = 0, n = super.getChildCount2(); i < n; i++) {
            if (!(super.getChild(i) instanceof PagedGrid)) {
                vSum += super.getChild(i).getHeight();
            }
        }
        vSum += getPosY();

        GameStateGroup root = getRootOwner();
        if (root instanceof MapPanel) {
            MapPanel mapPanel = (MapPanel)root;
            bounds.left = 0;
            bounds.top = vSum + mapPanel.padding;
            bounds.right = mapPanel.getMarginLeft();
            // The top terms cancel, so bottom is marginTop minus topBarHeight: with 400 and 40 it
            // is 360, whatever the top.
            bounds.bottom = bounds.top + mapPanel.getMarginTop() - bounds.top - mapPanel.topBarHeight;
        }
    }

    /**
     * Takes the items of the grid's current page, capped at the item count. Page 1 with 5 columns
     * and 7 items gives items 5 and 6.
     */
    private Vector collectVisibleItems() {
        Vector result = new Vector();
        int currentPageStart = ((PagedGrid)adapter).getPage() * ((PagedGrid)adapter).getColumns();
        int currentPageEnd = (((PagedGrid)adapter).getPage() + 1) * ((PagedGrid)adapter).getColumns();
        if (currentPageEnd >= ((PagedGrid)adapter).getItemCount()) {
            currentPageEnd = ((PagedGrid)adapter).getItemCount();
        }
        for (int i = currentPageStart; i < currentPageEnd; i++) {
            result.addElement(((PagedGrid)adapter).getItem(i));
        }
        return result;
    }

    /**
     * Rebuilds the grid in allItems order, adding pinned items always and other items only when
     * they match text. Each added PopupBubble is put in double-focus mode, and the selection is
     * then set to the number of pinned items.
     */
    public void applyFilter(String text) {
        adapter.removeAllChildren();
        for (int i = 0; i < allItems.size(); i++) {
            GameState item = (GameState)allItems.elementAt(i);
            if (isPinned(item)) {
                adapter.addChild(item);
                if (item instanceof PopupBubble) {
                    ((PopupBubble)item).setMode(PopupBubble.MODE_DOUBLE_FOCUS);
                }
            } else if (matchesFilter(item, text)) {
                // Once the grid has children, its index is set to the pinned count before each
                // match is appended.
                if (adapter.getChildCount2() != 0) {
                    adapter.setIndex(pinnedItems.size());
                }
                adapter.addChild(item);
                if (item instanceof PopupBubble) {
                    ((PopupBubble)item).setMode(PopupBubble.MODE_DOUBLE_FOCUS);
                }
            }
        }
        setIndex(pinnedItems.size());
    }
    
    public boolean isPinned(GameState view) {
        for (int i = 0; i < pinnedItems.size(); i++) {
            if (view.equals(pinnedItems.elementAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The limit is checked before the item is appended to allItems and pinnedItems, so it is in
     * neither when the exception is thrown.
     */
    public void addItem(GameState view, boolean pinned) {
        if (pinned && pinnedItems.size() >= maxPinned) {
            throw new IllegalArgumentException("The always exist's items are too many...");
        }
        allItems.addElement(view);
        if (pinned) {
            pinnedItems.addElement(view);
            adapter.addChild(view);
        } else if (matchesFilter(view, searchField.getTitle())) {
            adapter.addChild(view);
        }
        if (view instanceof PopupBubble) {
            ((PopupBubble)view).setMode(PopupBubble.MODE_DOUBLE_FOCUS);
        }
        setIndex(pinnedItems.size());
    }
    
    /**
     * Every item must be a SettingsView. Its secondary text is tried first, then its name, and
     * null in both gives no match; a null or empty filter matches everything.
     */
    public boolean matchesFilter(GameState view, String filter) {
        String text = ((SettingsView)view).getSecondary();
        if (text == null) {
            text = ((SettingsView)view).getName();
        }
        if (text == null) {
            return false;
        }
        String plainText = removeSubstring(removeSubstring(text, "<bold>"), "</bold>");
        // Bold tags are stripped, newlines become spaces and case is ignored, so "New
        // <bold>York</bold>\nCity" becomes "NEW YORK CITY".
        plainText = plainText.replace('\n', ' ').toUpperCase();
        if (filter != null && filter.length() != 0) {
            String upperCaseFilter = filter.toUpperCase();
            if (plainText.startsWith(upperCaseFilter)) {
                return true;
            }
            // Try to match the filter against the start of any following word
            while (plainText.indexOf(" ") != -1) {
                int sp = plainText.indexOf(" ");
                // Stops when the only space left is the last character. trim skips runs of spaces,
                // so filter "CI" reaches "CITY" after two cuts of "NEW YORK CITY".
                if (sp + 1 >= plainText.length()) {
                    break;
                }
                plainText = plainText.substring(sp + 1).trim();
                if (plainText.startsWith(upperCaseFilter)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing refilters, returns to the first page and the top of the list, then lays the grid
        // out again.
        this.applyFilter(this.getTitle());
        this.scrollOffset = 0;
        ((PagedGrid)this.adapter).page = 0;
        this.adapter.getLayout().render(this.adapter);
    }
    
    @Override
    public void onBoundsChanged(boolean state, int direction, Rect bounds) {
        // When state is false, the selected item's painter is reset; that item must be a
        // PopupBubble.
        if (!state) {
            PopupBubble pb = (PopupBubble)filteredItems.elementAt(currentIndex);
            if (pb.contentView instanceof ItemPainter) {
                ((ItemPainter)pb.contentView).reset();
            }
        }
    }
    
    @Override
    public void selectIndex(int index) {
        searchField.setOffset(index);
    }
    
    @Override
    public void setEnabledState(GameState view, boolean state) {
        // If scheduling throws, the view is added at once, with state as its pinned flag.
        try {
            UiTaskRunner.getInstance().execute(new DeferredCallback(this, view, state));
        } catch (Throwable e) {
            addItem(view, state);
        }
    }
    
    @Override
    public int getCount() {
        // Gives the selected item's position among the grid's children, or -1 when nothing is
        // selected.
        return getValue() == null ? -1 : adapter.indexOf((GameState)getValue());
    }
    
    @Override
    public void setIndex(int index) {
        // Negative indices clamp to 0. An index above pageSize selects the page and keeps the
        // remainder: with pageSize 5, index 12 gives page 2 and index 2. Otherwise the page is
        // unchanged, and an index equal to pageSize is kept as it is.
        if (index < 0) {
            index = 0;
        }
        
        if (index > ((PagedGrid)adapter).pageSize) {
            ((PagedGrid)adapter).page = index / ((PagedGrid)adapter).pageSize;
            index -= ((PagedGrid)adapter).pageSize * ((PagedGrid)adapter).page;
        }
        currentIndex = index;
    }

    @Override
    public Object getPayload() {
        return getValue();
    }
    
    @Override
    public Vector getItems() {
        return allItems;
    }
    
    @Override
    public String getTitle() {
        return searchField.getTitle();
    }
    
    @Override
    public int getSlotWidth(int width) {
        // The selected item's own width wins when it is positive; otherwise the slotWidths table
        // is indexed by width.
        if (getPayload() instanceof GameState) {
            int result = ((GameState)getPayload()).getSlotWidth(width);
            if (result > 0) {
                return result;
            }
        }
        return slotWidths[width];
    }

    @Override
    public MenuEntry[] getSlot(int flags) {
        // The selected item's own entries win when non-empty; otherwise slots[flags] is used.
        if (getPayload() instanceof GameState) {
            MenuEntry[] items = ((GameState)getPayload()).getSlot(flags);
            if (items != null && items.length > 0) {
                return items;
            }
        }
        return slots[flags];
    }

    @Override
    public Object getValue() {
        // Clamps currentIndex into filteredItems. With an empty filteredItems it ends at -1 and
        // there is no value.
        currentIndex = currentIndex < 0 ? 0 : currentIndex;
        currentIndex = currentIndex >= filteredItems.size() ? filteredItems.size() - 1 : currentIndex;
        if (currentIndex < 0) {
            return null;
        }
        // Turns the page-relative index into a grid position: page 1, pageSize 5 and index 2 give
        // item 7.
        return ((PagedGrid)adapter).getItem(((PagedGrid)adapter).page * ((PagedGrid)adapter).pageSize + currentIndex);
    }
    
    @Override
    public boolean onBack() {
        return ((PagedGrid)adapter).onBack();
    }
    
    @Override
    public boolean onSelect() {
        return ((PagedGrid)adapter).onSelect();
    }

    /**
     * The grid's paging flags (selected, focused) are cleared on every event. Only width 2 is handled as
     * navigation. Width 52 goes to the selected component, and other widths report unhandled.
     */
    @Override
    public boolean handleEvent(TextCursor event) {
        ((PagedGrid)adapter).selected = false;
        ((PagedGrid)adapter).focused = false;
        if (event.getWidth() != 2) {
            return event.getWidth() == 52 && getValue() instanceof GameState ? ((GameState)getValue()).handleEvent(event) : false;
        }
    
        // For navigation events the height holds the key code. Up and down move the selection by
        // one, and back and select go to the grid.
        int action = event.getHeight();
        boolean processed = false;
        if (action == appContext.getKeyUp()) {
            processed = true;
            currentIndex--;
        } else if (action == appContext.getKeyDown()) {
            processed = true;
            currentIndex++;
        } else if (action == appContext.getBackKey()) {
            processed = onBack();
        } else if (action == appContext.getSelectKey()) {
            processed = onSelect();
        }
        
        // The event's count is compared with the left key in style mode 8, or the right key in
        // mode 9; a match passes the event to a selected ValueHolder.
        boolean needsActivation = false;
        if (8 == ((UiFactory)appContext).getStyleMode()) {
            if (event.getCount() == appContext.getKeyLeft()) {
                needsActivation = true;
            }
        } else if (9 == ((UiFactory)appContext).getStyleMode()) {
            if (event.getCount() == appContext.getKeyRight()) {
                needsActivation = true;
            }
        }
        
        if (needsActivation && getValue() instanceof ValueHolder) {
            processed = ((ValueHolder)getValue()).handleEvent(event);
        }
        // A selection moved off either end of the page lets the grid handle the event, and the
        // grid's answer replaces processed.
        if (currentIndex < 0 || currentIndex >= ((PagedGrid)adapter).pageSize) {
            processed = adapter.handleEvent(event);
        }
        // Up and down, and back while the search field is empty, are reported as handled whatever
        // happened above.
        if (action == appContext.getKeyUp() || action == appContext.getKeyDown()) {
            processed = true;
        }
        if (action == appContext.getBackKey() && searchField.getTitle().length() == 0) {
            processed = true;
        }
        if (getRootOwner() instanceof FormScreen) {
            ((FormScreen)getRootOwner()).reset2();
        }
        return processed;
    }

    @Override
    public void reset3() {
    }
    
    @Override
    public boolean onKeyDown(int id, KeyEvent event) {
        // Each input callback defers to the MenuKeyHandler singleton and returns its answer
        // unchanged.
        boolean result = MenuKeyHandler.getInstance().onKeyDown(this, id, event);
        return !result ? false : result;
    }
    
    @Override
    public boolean onKeyUp(int code, KeyEvent event) {
        boolean updateView = MenuKeyHandler.getInstance().onKeyUp(this, code, event);
        return !updateView ? false : updateView;
    }
    
    @Override
    public boolean onKeyMultiple(int id, int count, KeyEvent event) {
        boolean result = MenuKeyHandler.getInstance().onKeyMultiple(this, id, count, event);
        return !result ? false : result;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = MenuKeyHandler.getInstance().onTouch(this, event);
        return !result ? false : result;
    }
    
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        boolean updateView = MenuKeyHandler.getInstance().onHover(this, event);
        return !updateView ? false : updateView;
    }

    @Override
    public void propagateState(RenderSink graphics) {
        // Bounds and the page's items are recomputed on every pass, so filteredItems and the
        // clamped currentIndex match the grid as drawn.
        this.updateBounds();
        this.filteredItems = this.collectVisibleItems();
        if (filteredItems != null && !filteredItems.isEmpty()) {
            currentIndex = currentIndex < 0 ? 0 : currentIndex;
            currentIndex = currentIndex >= filteredItems.size() ? filteredItems.size() - 1 : currentIndex;
            // Every item on the page must be a PopupBubble.
            PopupBubble pb = (PopupBubble)filteredItems.elementAt(currentIndex);
            if (pb.contentView instanceof ItemPainter) {
                ((ItemPainter)pb.contentView).onLayoutChanged();
            }
            
            // From here on, coordinates are relative to the list area, and drawing is clipped to
            // it.
            graphics.translate(bounds.left, bounds.top);
            graphics.clipRect(0, 0, bounds.width(), bounds.height());
            
            // Gives the bottom of the selected item relative to the list top. With spacing 2,
            // heights 20, currentIndex 3 and a 60 px area, it is 88, so scrollOffset drops by 28
            // to bring the item in.
            int y1the_last_height = sumHeights(filteredItems, currentIndex + 1);
            int selectedBottom = scrollOffset + y1the_last_height;
            if (selectedBottom > bounds.height()) {
                // Scroll the list if the selected item goes out of the visible area
                // at the bottom
                scrollOffset -= selectedBottom - bounds.height();
            }
            
            // One item's spacing plus height. If the selection lies above the area, as with
            // scrollOffset -50 and currentIndex 0 (selectedBottom -28 against 22), scrollOffset
            // rises by 50 to 0. selectedBottom is not recomputed after the first adjustment.
            int current_height = sumHeightsRange(filteredItems, currentIndex, currentIndex + 1);
            if (current_height > selectedBottom) {
                // Scroll the list if the selected item starts above the visible area
                scrollOffset += current_height - selectedBottom;
            }

            int selectedY = 0;
            for (int i = 0; i < filteredItems.size(); i++) {
                int currentY = sumHeights(filteredItems, i);
                // Drawing stops at the first item whose top is below the area. Items whose top
                // lies more than one selected-item height above the area are skipped.
                int adjustedY = currentY + scrollOffset;
                if (adjustedY > bounds.height()) {
                    // Stop drawing the list if an item goes below that bottom of
                    // the visible area
                    break;
                }
                if (adjustedY >= -current_height) {
                    if (i == currentIndex) {
                        selectedY = adjustedY;
                    }
                    graphics.translate(0, adjustedY);
                    if (filteredItems.elementAt(i) instanceof PopupBubble) {
                        PopupBubble bubble = (PopupBubble)filteredItems.elementAt(i);
                        if (bubble.contentView instanceof ItemPainter) {
                            // Unselected painters are reset before drawing; only the selected one
                            // is drawn with the selected flag set.
                            if (i != currentIndex) {
                                ((ItemPainter)bubble.contentView).reset();
                            }
                            ((ItemPainter)bubble.contentView).draw(graphics, i == currentIndex);
                        }
                    }
                    graphics.translate(0, -adjustedY);
                }
            }
            
            graphics.resetClip();
            // The top badge shows when the selection's bottom exceeds the area height or the list
            // is scrolled up. The bottom badge shows when the items from the selection on are
            // taller than the space below its top.
            drawBadges(graphics, y1the_last_height > bounds.height() ||
                    scrollOffset < 0, (bounds.height() - selectedY) < sumHeightsRange(filteredItems, currentIndex, filteredItems.size()));
            // Undoes the translate made at the start, restoring the caller's origin.
            graphics.translate(-bounds.left, -bounds.top);
        }
    }
}
