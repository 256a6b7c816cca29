/*
 * ResultCollector that keeps no results: getItems returns null and addItem discards its arguments,
 * while the constructor flag and setCallback only set fields.
 */
package unnamed;

import java.util.Vector;

public class NullListener implements ResultCollector {
    private final static Integer NONE = new Integer(-1);
    private final static Integer CANCELLED = new Integer(-2);
    private int pending = -1;
    private RecordStore callback;
    private boolean enabled;

    public NullListener(boolean initialState) {
        enabled = initialState;
    }

    @Override
    public Vector getItems() {
        return null;
    }

    public void setCallback(RecordStore callback) {
        this.callback = callback;
    }

    @Override
    public void addItem(String title, byte resultType, long resultValue) {

    }
}
