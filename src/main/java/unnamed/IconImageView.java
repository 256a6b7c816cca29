package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The Android view of a FocusIconView: shows the icon for its focus state and lets the owner
 * draw over it (onBind). Keys, touches and the trackball go to the shared menu key handler,
 * as in SubMenuView.
 */
public class IconImageView extends ImageView implements RefreshableView {
	public final FocusIconView owner;

	public IconImageView(FocusIconView owner, boolean focusable, Context context) {
		super(context);
		this.owner = owner;
		this.setFocusable(focusable);
		this.setFocusableInTouchMode(focusable);
		this.setClickable(true);
		// A row shows its unfocused image (which gives the view its size) until focus changes it.
		RenderTarget image = owner.unfocusedIcon == null ? null : ResolverRegistry.getInstance().resolve(owner.unfocusedIcon);
		if (image != null)
			this.setImageBitmap((android.graphics.Bitmap) image.getValue());
	}

	@Override
	public GameState getSnapshot() {
		return this.owner;
	}

	@Override
	public void reset() {
		this.postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RenderSink sink = FocusIconView.getOwner(this.owner).createSink(null);
		sink.setCanvas(canvas);
		this.owner.onBind(sink);
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Shows the icon of the new focus state.
		this.owner.setIcons(null, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		return MenuKeyHandler.getInstance().onKeyDown(this.owner, keyCode, keyEvent) || super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int count, KeyEvent keyEvent) {
		return MenuKeyHandler.getInstance().onKeyMultiple(this.owner, keyCode, count, keyEvent) || super.onKeyMultiple(keyCode, count, keyEvent);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
		return MenuKeyHandler.getInstance().onKeyUp(this.owner, keyCode, keyEvent) || super.onKeyUp(keyCode, keyEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			this.requestFocus();
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP
				&& MenuKeyHandler.getInstance().onKeyUp(this.owner, KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))) {
			// A tap acts as the centre key.
			return true;
		}
		return super.onTouchEvent(motionEvent);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent motionEvent) {
		return MenuKeyHandler.getInstance().onHover(this.owner, motionEvent) || super.onTrackballEvent(motionEvent);
	}
}
