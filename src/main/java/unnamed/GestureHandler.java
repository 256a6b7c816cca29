package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureHandler
extends GestureDetector.SimpleOnGestureListener {
    public final GameView view;

    public GestureHandler(GameView gameView) {
        this.view = gameView;
    }

    /**
     * Double taps on the overlay hit area, a hit zone or the main rect get default handling. Any
     * other double tap starts a fling task.
     */
    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        this.view.lastX = (int)motionEvent.getX();
        this.view.lastY = (int)motionEvent.getY();
        boolean bl = OverlayView.getHitArea(this.view.controller).contains(this.view.lastX, this.view.lastY);
        if (bl || this.view.hitTestZones(this.view.lastX, this.view.lastY) || this.view.isInsideMainRect(this.view.lastX, this.view.lastY)) {
            return super.onDoubleTap(motionEvent);
        }
        // zoneWidth/zoneHeight become the tap's offset from the view centre, with only x negated.
        // For example, a 480x800 view tapped at (100,500) gives 140 and 100.
        int n = this.view.getWidth() >> 1;
        int n2 = this.view.getHeight() >> 1;
        this.view.zoneWidth = this.view.lastX;
        this.view.zoneHeight = this.view.lastY;
        this.view.zoneWidth = n - this.view.zoneWidth;
        this.view.zoneHeight -= n2;
        FlingTask flingTask = new FlingTask(this);
        Thread thread = new Thread(flingTask);
        // The fling task runs on its own thread at Thread.MAX_PRIORITY.
        thread.setPriority(10);
        thread.start();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        boolean bl = false;
        // A missing start or end event is consumed without scrolling.
        if (motionEvent2 == null) return true;
        if (motionEvent == null) return true;
        int n = (int)(motionEvent2.getX() - motionEvent.getX());
        int n2 = (int)(motionEvent2.getY() - motionEvent.getY());
        // The gesture is ignored only when both distance components are within 20 px.
        if (Math.abs(n) <= 20) {
            if (Math.abs(n2) <= 20) return bl;
        }
        // It is likewise ignored only when both velocity components are within 30.
        if (Math.abs(f) <= 30.0f) {
            if (Math.abs(f2) <= 30.0f) return bl;
        }
        // Velocity is negated and divided by 30. For example, f=-2400 gives 80, which the cap
        // below turns into 60.
        int n3 = (int)(-f) / 30;
        int n4 = (int)(-f2) / 30;
        // cap the larger component at 60 and scale the other one with it
        if (Math.abs(n3) > 60 || Math.abs(n4) > 60) {
            if (Math.abs(n3) > Math.abs(n4)) {
                n4 = n4 * 60 / Math.abs(n3);
                if (n3 < 0) {
                    n3 = -60;
                } else {
                    n3 = 60;
                }
            } else if (n4 != 0) {
                // For example, n3=30 and n4=90 become n3=20 and n4=60. n4 cannot be 0 here,
                // because one component exceeds 60.
                n3 = n3 * 60 / Math.abs(n4);
                if (n4 < 0) {
                    n4 = -60;
                } else {
                    n4 = 60;
                }
            }
        }
        // While a fling is running, no new scroll starts and the event is reported unhandled.
        if (this.view.flinging) return bl;
        new ScrollThread(this.view, n3, n4).start();
        return true;
    }
}
