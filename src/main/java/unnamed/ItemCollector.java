/*
 * Declares a render context that also exposes item vectors, update times, a time-limited update
 * call and overlays.
 */
package unnamed;

import java.util.Vector;

public interface ItemCollector extends RenderContext {

    Vector getPendingItems();
    Vector getActiveItems();
    Vector getExpiredItems();
    Vector getFinishedItems();
    long getLastUpdateTime();
    long getNextUpdateTime();
    int update(long timeLimitMs, Vector items1, Vector items2, Vector items3);
    Vector getItems();
    Vector getOverlays();
}
