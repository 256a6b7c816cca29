package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Key handler of the display factories: the menu key handling of MenuKeyHandler, plus a
 * transition lock. While AnimationHelper cross-fades two screens, key and touch input is held
 * back; AnimationEndListener releases it when the incoming animation ends.
 */
public class OverlayController extends MenuKeyHandler {
	public AppContext2 appContext;
	private boolean animating;

	public OverlayController() {
	}

	@Override
	public void attach(AppContext2 context, Activity activity) {
		super.attach(context, activity);
		this.appContext = context;
	}

	public void setAnimating(boolean animating) {
		this.animating = animating;
	}

	public boolean isAnimating() {
		return this.animating;
	}

	@Override
	public boolean onKeyDown(GameState sender, int keyCode, KeyEvent ev) {
		// Consumed without effect while a transition runs.
		return this.animating || super.onKeyDown(sender, keyCode, ev);
	}

	@Override
	public boolean onKeyUp(GameState sender, int keyCode, KeyEvent ev) {
		return this.animating || super.onKeyUp(sender, keyCode, ev);
	}

	@Override
	public boolean onTouch(GameState sender, MotionEvent event) {
		return this.animating || super.onTouch(sender, event);
	}
}
