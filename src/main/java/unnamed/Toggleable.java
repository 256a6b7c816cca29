package unnamed;

/**
 * A ToggleItem that also carries a value, an index and a count.
 */
public interface Toggleable extends ToggleItem {
    void setEnabled(boolean value);
    void setIndex(int index);
    Object getValue();
    int getCount();

    /* Further names callers use: focusing or selecting an entry sets the index, the entry
     * count is the count, the selected entry is the value. */

    default void setFocusIndex(int index) {
        setIndex(index);
    }

    default void setFocus(int index) {
        setIndex(index);
    }

    default void setSelectedIndex(int index) {
        setIndex(index);
    }

    default int getEntryCount() {
        return getCount();
    }

    default int getSize() {
        return getCount();
    }

    default Object getSelected() {
        return getValue();
    }
    /* Its entries, under the names the screens use. */
    default GameState getItemAt(int index) {
        return getItem(index);
    }
    default void addPart(GameState part) {
        addItem(part);
    }
    /** AddressInfoPage's details panel appends its rows with setItem. */
    default void setItem(GameState part) {
        addItem(part);
    }
    default void clear() {
        clearItems();
    }
    default void removeAllChildren() {
        clearItems();
    }
    /** The text style the panel hands its items (getDefaultFont reads it back). */
    default void setStyle(TextMetrics style) {
        setFocusManager(style);
    }
    /** The pair of setFocusIndex, as PreferenceScreen reads it. */
    default int getFocusIndex() {
        return getSelectedIndex();
    }
    /** The selection is not highlighted while set (BaseListPanel). */
    void setHideSelection(boolean hide);
    /** Items per page (PagedGrid's name for its page size is columns); 0 when not paged. */
    void setColumns(int columns);
    /** A single-choice list marks its chosen entry: the selection is shown, and its rows take the focus, which is the choice. */
    default void setExclusive(boolean exclusive) {
        setHideSelection(!exclusive);
        setEnabled(exclusive);
    }
    /** The text rows added afterwards wrap over several lines (BaseListPanel). */
    void setMultiline(boolean multiline);
}
