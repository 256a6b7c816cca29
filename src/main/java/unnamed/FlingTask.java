/*
 * Splits a zone-sized offset into equal steps, posting one event per step carrying the step
 * offsets to the controller's event queue, sleeping 30 ms between posts, so run blocks its thread
 * about 30 ms per step.
 */
package unnamed;

public class FlingTask implements Runnable {

    public final GestureHandler owner;

    public FlingTask(GestureHandler handler) {
        owner = handler;
    }

    @Override
    public void run() {
        int zoneIndex = GameView.computeScaleFor(owner.view, owner.view.zoneWidth, owner.view.zoneHeight);
        // Width 300, height 200 and 10 steps give ten events of dx -30, dy 20.
        int dx = -owner.view.zoneWidth / zoneIndex;
        int dy = owner.view.zoneHeight / zoneIndex;
        for (int step = 0; step < zoneIndex; step++) {
            TextCursor cursor = OverlayView.getEventFactory(owner.view.controller)
                .createEvent(11, 2, 0, null);
            cursor.setX(dx);
            cursor.setY(dy);
            OverlayView.getEventQueue(owner.view.controller).post(cursor);
            try {
                Thread.sleep(30L);
            } catch (InterruptedException e) {
            }
        }
    }
}
