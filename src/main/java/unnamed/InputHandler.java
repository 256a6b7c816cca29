/*
 * Receiver for Android key, touch and trackball events, where each event method returns a boolean
 * result; reset3 takes no event.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface InputHandler {
    public boolean onKeyMultiple(int deviceId, int keyCode, KeyEvent event);

    public boolean onKeyDown(int keyCode, KeyEvent event);

    public boolean onTouchEvent(MotionEvent event);

    public boolean onKeyUp(int keyCode, KeyEvent event);

    public boolean onTrackballEvent(MotionEvent event);

    public void reset3();
}
