/*
 * Turns gestures on the game view into movement. A double tap outside the overlay, the hit zones
 * and the main rectangle stores its offset from the view centre in the view, then starts a
 * FlingTask thread. A fling longer than 20 px in either axis and faster than 30 in either axis
 * becomes a capped speed for a new ScrollThread, unless the view is already flinging.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureHandler
extends GestureDetector.SimpleOnGestureListener {
    public final GameView view;

    public GestureHandler(GameView gameView) {
        this.view = gameView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        this.view.lastX = (int)motionEvent.getX();
        this.view.lastY = (int)motionEvent.getY();
        boolean bl = OverlayView.getHitArea(this.view.controller).contains(this.view.lastX, this.view.lastY);
        // Taps on the overlay hit area, a zone or the main rectangle go to the default handling
        // and start nothing.
        if (bl || this.view.hitTestZones(this.view.lastX, this.view.lastY) || this.view.isInsideMainRect(this.view.lastX, this.view.lastY)) {
            return super.onDoubleTap(motionEvent);
        }
        int centerX = this.view.getWidth() >> 1;
        int centerY = this.view.getHeight() >> 1;
        this.view.zoneWidth = this.view.lastX;
        this.view.zoneHeight = this.view.lastY;
        // The offset's signs differ by axis. For a 480x800 view tapped at (100,500), the centre is
        // (240,400), so zoneWidth is 240-100=140 and zoneHeight is 500-400=100.
        this.view.zoneWidth = centerX - this.view.zoneWidth;
        this.view.zoneHeight -= centerY;
        FlingTask flingTask = new FlingTask(this);
        Thread thread = new Thread(flingTask);
        // Priority 10 is Thread.MAX_PRIORITY.
        thread.setPriority(10);
        thread.start();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        boolean bl = false;
        if (motionEvent2 == null) return true;
        if (motionEvent == null) return true;
        int dx = (int)(motionEvent2.getX() - motionEvent.getX());
        int dy = (int)(motionEvent2.getY() - motionEvent.getY());
        // The gesture is ignored only when both axes moved 20 px or less. One axis over 20 is
        // enough to go on.
        if (Math.abs(dx) <= 20) {
            if (Math.abs(dy) <= 20) return bl;
        }
        if (Math.abs(velocityX) <= 30.0f) {
            if (Math.abs(velocityY) <= 30.0f) return bl;
        }
        // Velocity is negated and divided by 30. For example, velocityX=-2400 gives 80, which the cap
        // below turns into 60.
        int speedX = (int)(-velocityX) / 30;
        int speedY = (int)(-velocityY) / 30;
        // cap the larger component at 60 and scale the other one with it
        if (Math.abs(speedX) > 60 || Math.abs(speedY) > 60) {
            if (Math.abs(speedX) > Math.abs(speedY)) {
                // For example, speedX=-90 and speedY=45 give speedY=45*60/90=30 and speedX=-60,
                // which keeps the direction.
                speedY = speedY * 60 / Math.abs(speedX);
                if (speedX < 0) {
                    speedX = -60;
                } else {
                    speedX = 60;
                }
            } else if (speedY != 0) {
                // For example, speedX=30 and speedY=90 become speedX=20 and speedY=60. speedY cannot be 0 here,
                // because one component exceeds 60.
                speedX = speedX * 60 / Math.abs(speedY);
                if (speedY < 0) {
                    speedY = -60;
                } else {
                    speedY = 60;
                }
            }
        }
        // While a scroll is already running, no second thread starts and false is returned.
        if (this.view.flinging) return bl;
        new ScrollThread(this.view, speedX, speedY).start();
        return true;
    }
}
