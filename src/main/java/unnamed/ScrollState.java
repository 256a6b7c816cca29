package unnamed;

/**
 * Counters kept in a record (count, limit, total) and a display mode.
 */
public interface ScrollState {
    int getCount();

    void setCount(int i);

    int getLimit();

    void setLimit(int i);

    int getTotal();

    void setTotal(int i);

    void load();

    void save();

    // display mode: 1 is the short version
    int getMode();

    void setMode(int mode);

    // the same members under the names some callers use
    default int getRemaining() { return getTotal(); }

    default void setRemaining(int i) { setTotal(i); }

    // the unit format option is the display mode
    default int getUnitFormat() { return getMode(); }

    default int getState() { return getMode(); }

    // the counter kept in record 213 is the search results' count
    default int getResultCount() { return getCount(); }

    // TownInfoScreen's preferred id: the remaining units, or the limit when the maximum is asked
    // for (as NavigationScreen reads remaining, or limit in reverse mode)
    default int getMarkerId() { return getRemaining(); }

    default int getMaxMarkerId() { return getLimit(); }

    // The server's section 214 sets the two unit counters NavigationScreen uses up: the primary
    // value is the remaining units, the secondary the limit (used in reverse mode).
    default void setPrimaryValue(int value) { setRemaining(value); }

    default void setSecondaryValue(int value) { setLimit(value); }

    // A display mode has been set (by the server's section 213 or at start-up); 0 is none yet.
    default boolean isReady() { return getMode() != 0; }
}
