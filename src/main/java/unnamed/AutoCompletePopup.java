/*
 * An edit field that shows a drop-down list of suggestions from suggestionProvider in a
 * PopupWindow below its view. Text changes post a ReloadTask, and refresh posts a Refresher.
 * openPopup closes any earlier window, then filterItems fills items and sizes the window, and
 * buildPopupView builds one row view per item inside a ScrollView. Key, trackball and handleEvent
 * input all go through moveCursor, which moves selectedIndex2 across the rows and switches the
 * window's focusability. selectCurrent copies the chosen item into the field, closes the list and
 * notifies the parent component. items, selectedIndex2, popup and popupContainer are shared by all
 * these paths, and moveCursor needs a window already built by openPopup.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import java.util.Vector;

public class AutoCompletePopup extends EditTextField implements InputHandler, BoundsCallback {
    /**
     * Caps the number of rows in the window height and sets the size of the visible window used by
     * scrollToSelection.
     */
    private int maxVisibleRows;
    /**
     * The current suggestions. filterItems replaces this with a new Vector on each call, rows show
     * each element's toString(), and syncSelectionWithText casts elements to String.
     */
    public Vector items;
    /**
     * Its ascent sets the row height that the window size and all scroll arithmetic use.
     */
    public TextMetrics metrics;
    public TextMetrics prefixRenderer;
    /**
     * Only stored by setVisibleState and returned by isSuppressed.
     */
    private boolean suppressed;
    /**
     * Index of the highlighted row. filterItems resets it to 0, and moveCursor keeps it between 0
     * and the row count minus one.
     */
    public int selectedIndex2;
    /**
     * Last trackball position. It is zeroed after each move, so a move event without history is
     * measured from 0.
     */
    private float touchY;
    private float touchX;
    private ScrollView scrollView;
    private View popupContainer;
    /**
     * Null whenever no list exists; dismissPopup clears it after closing, and the touch and Enter
     * handlers test it to decide whether to open a list.
     */
    public PopupWindow popup;
    /**
     * Copied from the edit view's width in filterItems; while it stays 0, openPopup shows nothing.
     */
    public int popupWidth;
    /**
     * The number of shown rows times getRowHeight().
     */
    public int popupHeight;


    public AutoCompletePopup(String title, String key, int capitol, int groupVisible, int subGroupVisible, String legalChars, int maxVisibleRows, boolean nextHidden, int textSize, int currentPos, Context numLines, AppContext2 targetStyles) {
        this(title, key, null, capitol, groupVisible, subGroupVisible, legalChars, maxVisibleRows, nextHidden, textSize, currentPos, numLines, targetStyles);
    }

    /**
     * All three full constructors fetch text metrics 5 and 4 and register this object as its own
     * input and focus handler, so the overrides below receive those callbacks.
     */
    public AutoCompletePopup(String title, String key, int groupVisible, int subGroupVisible, int insetLeft, String parent, int maxVisibleRows, boolean insetTop, int anchorY, Context insets, AppContext2 inputHases) {
        super(title, key, groupVisible, subGroupVisible, 0, insetLeft, parent, insetTop, false, true, anchorY, insets, inputHases);
        this.maxVisibleRows = maxVisibleRows;
        prefixRenderer = inputHases.getTextMetrics(5);
        metrics = inputHases.getTextMetrics(4);

        // When getCount() equals 131072 the field becomes singleLine, and a tap then toggles the
        // list in onTouchEvent.
        if (getCount() == 131072) {
            singleLine = true;
        }

        inputHandler = this;
        focusHandler = this;
    }

    public AutoCompletePopup(String title, String key, TextMetrics fontMetrics, int capitol, int groupVisible, int subGroupVisible, String legalChars, int maxVisibleRows, boolean nextHidden, int textSize, int currentPos, Context numLines, AppContext2 targetStyles) {
        super(title, key, fontMetrics, capitol, groupVisible, 0, subGroupVisible, legalChars, nextHidden, false, true, textSize, currentPos, numLines, targetStyles);
        this.maxVisibleRows = maxVisibleRows;
        prefixRenderer = targetStyles.getTextMetrics(5);
        metrics = targetStyles.getTextMetrics(4);

        if (getCount() == 131072) {
            singleLine = true;
        }

        inputHandler = this;
        focusHandler = this;
    }

    public AutoCompletePopup(String title, String key, int groupVisible, boolean nextHidden, int subGroupVisible, int insetLeft, int anchorY, String legalChars, int maxVisibleRows, boolean insetTop, int textSize, Context numLines, AppContext2 cmd) {
        super(title, key, groupVisible, nextHidden, subGroupVisible, insetLeft, 0, anchorY, legalChars, insetTop, false, true, textSize, numLines, cmd);
        this.maxVisibleRows = maxVisibleRows;
        prefixRenderer = cmd.getTextMetrics(5);
        metrics = cmd.getTextMetrics(4);

        if (getCount() == 131072) {
            singleLine = true;
        }

        inputHandler = this;
        focusHandler = this;
    }

    /**
     * Nests the views as an outer LinearLayout, then a ScrollView, then a vertical row container,
     * and moveCursor depends on this nesting through getChildAt(0) twice. The row at
     * selectedIndex2 is created already marked as selected. The outer layout's background is a
     * bitmap filled white and outlined in black.
     */
    private View buildPopupView() {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setFocusable(true);

        int count = items.size();

        for (int i = 0; i < count; i++) {
            View item = createItem(i, (i == selectedIndex2), context);
            container.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        scrollView = new ScrollView(context);
        scrollView.addView(container, new LinearLayout.LayoutParams(
                popupWidth, popupHeight));
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                popupWidth, popupHeight));

        scrollView.setFocusable(true);

        LinearLayout popupContainer = new LinearLayout(context);
        popupContainer.setOrientation(LinearLayout.VERTICAL);
        popupContainer.setFocusable(true);

        Bitmap canvasBmp = MarkupText.createBitmapSafe(popupWidth, popupHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBmp);
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.WHITE);
        canvas.drawRect(0, 0, popupWidth, popupHeight, p);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.BLACK);
        // The outline stops at width-1 and height-1 so the right and bottom edges land inside the
        // bitmap; a 200×100 window gets its border on pixel columns 0 and 199 and rows 0 and 99.
        canvas.drawRect(0, 0, popupWidth - 1, popupHeight - 1, p);
        p.setColor(Color.WHITE);

        popupContainer.setBackgroundDrawable(new BitmapDrawable(canvasBmp));

        popupContainer.addView(scrollView);

        return popupContainer;
    }

    /**
     * A static route to invalidateContainer for code that holds only the popup instance.
     */
    public static void refreshAnchor(AutoCompletePopup host) {
        host.invalidateContainer();
    }

    public static void showFiltered(AutoCompletePopup host, String text, boolean flag) {
        host.openPopup(text, flag);
    }

    /**
     * When preferBestMatch is set, the provider's full list for id is tried first, and the
     * filtered list is used only if that comes back null or empty. A null text, a missing provider
     * or an empty result leaves items empty, so openPopup shows nothing.
     */
    private void filterItems(String text, boolean preferBestMatch) {
        selectedIndex2 = 0;

        items = new Vector();

        if (text == null) {
            return;
        }

        if (suggestionProvider != null) {
            if (preferBestMatch) {
                items = suggestionProvider.getItems(id);
            }
            if ((items == null) || (items.size() == 0)) {
                items = suggestionProvider.getItemsFiltered(text, id);
            }
        }

        if ((items == null) || items.isEmpty()) {
            return;
        }

        // A lone suggestion equal to the typed text, ignoring case, is dropped. For example,
        // typing "Paris" with only "paris" offered empties the list, and no window opens.
        if ((items.size() == 1) && items.elementAt(0).toString().equalsIgnoreCase(text)) {
            items.removeAllElements();
        }

        if (getCount() == 131072) {
            syncSelectionWithText();
        }

        // The height is min(maxVisibleRows, item count) × row height. With 5 rows allowed, 12
        // items and an ascent of 14, that gives 5 × 34 = 170 pixels.
        int desiredRows = maxVisibleRows;
        if (desiredRows > items.size()) {
            desiredRows = items.size();
        }

        popupHeight = desiredRows * getRowHeight();

        // With no edit view, the width keeps its previous value, which starts at 0.
        if (editView != null) {
            popupWidth = editView.getWidth();
        }
    }

    public static AppContext2 ownerHostOfFocus(AutoCompletePopup host) {
        return host.appContext;
    }

    /**
     * Closes any earlier window first so that at most one list is open. It then stops if the edit
     * view is missing or hidden, if filtering leaves no items, or if the width is 0. The vertical
     * offset is half the height difference between the edit view and getView(); for example, 60
     * and 40 give 10.
     */
    private void openPopup(String text, boolean preferBestMatch) {
        dismissPopup();

        if (editView == null || !editView.isShown()) {
            return;
        }

        filterItems(text, preferBestMatch);

        if (items == null || items.isEmpty()) {
            return;
        }

        if (popupWidth == 0) {
            return;
        }

        if (fieldHeight <= 0) {
            fieldHeight = 21;
        }

        int xOffset = editView.getLeft();
        int yOffset = (editView.getHeight() - getView().getHeight()) >> 1;

        popupContainer = buildPopupView();
        // The window is created non-focusable, so the list takes key focus only once moveCursor(1)
        // makes it focusable.
        popup = new PopupWindow(popupContainer, popupWidth, popupHeight, false);

        onPopupShown();

        popup.showAsDropDown(getView(), xOffset, yOffset);
    }

    public static AppContext2 ownerHostOfWindow(AutoCompletePopup host) {
        return host.appContext;
    }

    public static AppContext2 ownerHostOfList(AutoCompletePopup host) {
        return host.appContext;
    }

    public static AppContext2 ownerHostOfFilter(AutoCompletePopup host) {
        return host.appContext;
    }

    public static AppContext2 ownerHostOfTouch(AutoCompletePopup host) {
        return host.appContext;
    }

    public static AppContext2 ownerHostOfKey(AutoCompletePopup host) {
        return host.appContext;
    }

    public static AppContext2 ownerHostOfMenu(AutoCompletePopup host) {
        return host.appContext;
    }

    public static AppContext2 ownerHostOfItem(AutoCompletePopup host) {
        return host.appContext;
    }

    public static AppContext2 ownerHostOfSelection(AutoCompletePopup host) {
        return host.appContext;
    }

    /**
     * If posting the AnchorRefreshTask throws, the container is invalidated directly on the
     * calling thread instead.
     */
    private void postRedraw() {
        try {
            UiTaskRunner.getInstance().post(new AnchorRefreshTask(this));
        } catch (Throwable t) {
            invalidateContainer();
        }
    }

    private void invalidateContainer() {
        if (popupContainer != null) {
            popupContainer.invalidate();
        }
    }

    /**
     * The visible window spans maxVisibleRows rows from scrollY. A row above it is scrolled up to
     * the top, and a row at or past its bottom is scrolled until it becomes the last visible row.
     * For example, with a row height of 34, 5 rows, scrollY 0 and selection 5, the top is 170 ≥
     * 170, so delta = 170 − 0 − 136 = 34, one row. computeScroll runs first so getScrollY reflects
     * any running scroll.
     */
    private void scrollToSelection() {
        if (scrollView == null) {
            return;
        }

        scrollView.computeScroll();
        int scrollY = scrollView.getScrollY();

        int selectedTop = selectedIndex2 * getRowHeight();

        int delta = 0;

        if (selectedTop < scrollY) {
            delta = selectedTop - scrollY;
        } else if (selectedTop >= scrollY + (maxVisibleRows * getRowHeight())) {
            delta = selectedTop - scrollY - ((maxVisibleRows - 1) * getRowHeight());
        }

        if (delta != 0) {
            scrollView.scrollBy(0, delta);
        }

        postRedraw();
    }

    /**
     * Acts only while the window is showing; a window that exists but is hidden keeps its
     * references. Clearing popup to null is what lets the tap and Enter handlers open a new list.
     */
    private void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            ((ViewGroup) popupContainer).removeAllViews();
            popup.dismiss();
            popupContainer = null;
            popup = null;
        }
    }

    /**
     * Builds a TextRowView that gets this popup, the row index, the item's toString() and the
     * selected flag.
     */
    public TextCellView createItem(int index, boolean isSelected, Context context) {
        return new TextRowView(this, index, items.elementAt(index).toString(), isSelected, context);
    }

    /**
     * Any bounds change closes the list, whatever the arguments are.
     */
    @Override
    public void onBoundsChanged(boolean closing, int keyCode, Rect seq) {
        dismissPopup();
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    /**
     * Up and down are consumed only while the list is showing. Down passes 1 to moveCursor; up
     * passes 2, and moveCursor treats any value other than 1 as up.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (popup != null && popup.isShowing()) {
                moveCursor(1);
                return true;
            }
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (popup != null && popup.isShowing()) {
                moveCursor(2);
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * A finger lift requests focus. On a singleLine field it then opens an unfiltered list when
     * none exists, or closes the current one; other fields leave the event unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {

            getView().requestFocusFromTouch();

            if (singleLine) {
                if (popup == null) {
                    openPopup("", false);
                } else {
                    dismissPopup();
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Only events whose getWidth() is 2 are handled. getHeight() is compared with the down, up and
     * select keys, and getAltCode() with the back key. A moveCursor exception is swallowed, but
     * the event still counts as consumed, and back is consumed only when it closes a showing list.
     */
    @Override
    public boolean handleEvent(TextCursor viewX) {
        if (viewX.getWidth() == 2) {

            if (viewX.getHeight() == appContext.getDownKey()) {
                if (popup != null && popup.isShowing()) {
                    try {
                        moveCursor(1);
                        return true;
                    } catch (Exception e) {
                        return true;
                    }
                }
                return false;

            }
            if (viewX.getHeight() == appContext.getUpKey()) {
                if (popup != null && popup.isShowing()) {
                    try {
                        moveCursor(2);
                        return true;
                    } catch (Exception e) {
                        return true;
                    }
                }
                return false;

            }
            if (viewX.getHeight() == appContext.getSelectKey()) {
                return selectCurrent();
            }
            if (viewX.getAltCode() == appContext.getBackKey()) {
                if (popup != null && popup.isShowing()) {
                    dismissPopup();
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Enter or center on a showing, focusable list commits the row but returns false. With no
     * window at all it opens an unfiltered list. Any other case reports consumed exactly while a
     * list is showing.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {

            if (popup != null && popup.isShowing() && popup.isFocusable()) {
                selectCurrent();
                return false;
            }

            if (popup == null) {
                openPopup("", false);
                return true;
            }
        }
        return popup != null && popup.isShowing();
    }

    /**
     * On a move, the first historical sample replaces the stored position when history exists. A
     * positive vertical delta moves down; a negative one moves up unless row 0 is already
     * selected. A zero vertical delta is forwarded to the popup's content view. Release commits
     * the current row.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            if (event.getHistorySize() > 0) {
                touchX = event.getHistoricalX(0);
                touchY = event.getHistoricalY(0);
            }

            float deltaX = event.getX() - touchX;
            float deltaY = event.getY() - touchY;

            touchX = 0.0f;
            touchY = 0.0f;

            if (Math.abs(deltaY) > 0) {

                if (deltaY > 0) {
                    if (popup != null && popup.isShowing()) {
                        try {
                            moveCursor(1);
                            return true;
                        } catch (Exception e) {
                            return true;
                        }
                    }

                } else if (popup != null && popup.isShowing() && selectedIndex2 != 0) {
                    try {
                        moveCursor(2);
                        return true;
                    } catch (Exception e) {
                        return true;
                    }
                }
            } else if (popup != null && popup.isShowing()) {
                popup.getContentView().dispatchTrackballEvent(event);
                return true;
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (popup != null && popup.isShowing()) {
                selectCurrent();
                return true;
            }
        }

        return popup != null && popup.isShowing();
    }

    /**
     * When rebuilding for input, any open list is closed before the base layout is rebuilt.
     */
    @Override
    public void buildLayout(boolean forInput) {
        if (forInput) {
            dismissPopup();
        }
        super.buildLayout(forInput);
    }

    /**
     * Filtering needs a nonzero view width, because openPopup shows nothing at width 0. So when
     * the edit view is not yet measured, a WidthWaiter thread is started instead of posting the
     * Refresher.
     */
    @Override
    public void refresh() {

        if (editView.getWidth() > 0) {
            postFilter();
        } else {

            new Thread(new WidthWaiter(this)).start();

        }

    }

    /**
     * The first down press on a non-focusable window only makes it focusable and highlights row 0.
     * Later presses advance until the last row. Going up from row 0 clears the highlight and makes
     * the window non-focusable again, and up presses do nothing while it is non-focusable. Each
     * handled press ends with scrollToSelection.
     */
    public void moveCursor(int direction) {
        if (items == null || items.isEmpty()) return;

        ScrollView sv = (ScrollView) ((ViewGroup) popupContainer).getChildAt(0);
        ViewGroup container = (ViewGroup) sv.getChildAt(0);
        int itemCount = container.getChildCount();

        if (direction == 1) {
            if (popup != null && popup.isShowing() && itemCount > 0 && selectedIndex2 < itemCount) {
                TextCellView current = (TextCellView) container.getChildAt(selectedIndex2);

                if (!popup.isFocusable()) {
                    popup.setFocusable(true);
                    selectedIndex2 = 0;
                    TextCellView first = (TextCellView) container.getChildAt(0);
                    first.pressed = true;
                    first.requestFocus();
                    postRedraw();
                } else if (selectedIndex2 < itemCount - 1) {
                    selectedIndex2++;
                    current.pressed = false;
                    TextCellView next = (TextCellView) container.getChildAt(selectedIndex2);
                    next.pressed = true;
                    next.requestFocus();
                    postRedraw();
                }
                scrollToSelection();
            }
        } else {
            if (popup != null && popup.isShowing() && itemCount > 0 && selectedIndex2 < itemCount) {
                TextCellView current = (TextCellView) container.getChildAt(selectedIndex2);

                if (popup.isFocusable()) {
                    if (selectedIndex2 > 0) {
                        selectedIndex2--;
                        current.pressed = false;
                        TextCellView prev = (TextCellView) container.getChildAt(selectedIndex2);
                        prev.pressed = true;
                        prev.requestFocus();
                        postRedraw();
                    } else {
                        current.pressed = false;
                        popup.setFocusable(false);
                        postRedraw();
                    }
                }
                scrollToSelection();
            }
        }
    }

    @Override
    public void setVisibleState(boolean suppressed) {
        this.suppressed = suppressed;
    }

    /**
     * Passes the selected item's text to setKey and then calls setPosition(0).
     */
    public void loadFrames() {
        setKey(scheduleUpdate().toString());
        setPosition(0);
    }

    /**
     * Returns "" when there is no list or the index is out of range, so loadFrames always has a
     * string to store.
     */
    public Object scheduleUpdate() {
        if (items != null && selectedIndex2 >= 0 && selectedIndex2 < items.size()) {
            return items.elementAt(selectedIndex2);
        }
        return "";
    }

    public String updateCompletion() {
        return getTitle();
    }

    /**
     * If posting the ReloadTask fails, the text still changes but the suggestions are not
     * refreshed.
     */
    @Override
    public void onTextChanged(CharSequence changedText, int sourceIndex, int startIndex, int movementPos) {
        super.onTextChanged(changedText, sourceIndex, startIndex, movementPos);
        try {
            UiTaskRunner.getInstance().post(new ReloadTask(this));
        } catch (Throwable t) {
        }
    }

    /**
     * For example, an ascent of 14 gives 34. The window height and the scroll offsets in
     * scrollToSelection assume every row is this tall.
     */
    public int getRowHeight() {
        return metrics.getAscent() + 20;
    }

    /**
     * An empty hook, called after the PopupWindow is created and before it is shown.
     */
    public void onPopupShown() {

    }

    /**
     * Items containing a comma match when they start with the current title; all others must equal
     * it exactly. The first match wins, and with no match the selection stays where filterItems
     * left it, at 0.
     */
    public void syncSelectionWithText() {
        for (int i = 0; i < items.size(); i++) {
            String item = (String) items.elementAt(i);
            if (item.indexOf(",") != -1) {
                if (item.startsWith(getTitle())) {
                    selectedIndex2 = i;
                    break;
                }
            } else {
                if (items.elementAt(i).equals(getTitle())) {
                    selectedIndex2 = i;
                    break;
                }
            }
        }
    }

    public boolean isSuppressed() {
        return suppressed;
    }

    /**
     * Errors while posting the Refresher are dropped, and no filtering happens.
     */
    public void postFilter() {

        try {
            UiTaskRunner.getInstance().post(new Refresher(this));
        } catch (Throwable t) {
        }
    }

    /**
     * With a list showing, commits the row, closes the window and sends an event of type 29 for
     * id, targeted at this field, to the parent if there is one. Otherwise, on an enabled field,
     * readOnly calls setMode(0) and moves the position to the title's end, and a field whose
     * getCount() is 131072 posts a ClearCacheTask. Returns false when none of these apply.
     */
    public boolean selectCurrent() {
        if (popup != null && popup.isShowing()) {
            loadFrames();

            dismissPopup();

            if (getParentComponent() != null) {
                TextCursor changeEvent = appContext.createEvent(29, id, 0, null);
                changeEvent.setTarget(this);
                getParentComponent().dispatchEvent(changeEvent);
            }
            return true;
        } else if (enabled) {
            if (readOnly) {
                setMode(0);
                setPosition(getFullText());
                return true;
            } else if (getCount() == 131072) {
                try {
                    UiTaskRunner.getInstance().post(new ClearCacheTask(this));
                } catch (Throwable t) {
                }

                return true;
            }
        }
        return false;
    }

    @Override
    public void reset3() {
        dismissPopup();
    }

    /** Cursor position at the end of the entered text. */
    private int getFullText() {
        return getTitle().length();
    }
}
