package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The Android view of a ToolbarButton: the normal face, or the alternate face while focused, with
 * the label centred over it. Keys, touches and the trackball go to the shared menu key handler,
 * as in SubMenuView.
 */
public class FocusableImageView extends ImageView implements RefreshableView {
	public final ToolbarButton owner;
	private final RenderTarget normalFace;
	private final RenderTarget focusedFace;
	private final String label;
	private final TextMetrics font;

	public FocusableImageView(ToolbarButton owner, Context context, RenderTarget normalFace, RenderTarget focusedFace, String label, TextMetrics font, boolean enabled) {
		super(context);
		this.owner = owner;
		this.normalFace = normalFace;
		this.focusedFace = focusedFace;
		this.label = label;
		this.font = font;
		this.setFocusable(enabled);
		this.setFocusableInTouchMode(enabled);
		this.setClickable(enabled);
		this.setEnabled(enabled);
		this.setImageBitmap((Bitmap) normalFace.getBitmap());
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
		if (this.label == null || this.label.length() == 0) {
			return;
		}
		RenderSink sink = this.owner.factory.createSink(null);
		sink.setCanvas(canvas);
		sink.setFont(this.font);
		// White on the focused face, black on the normal one.
		sink.setColor(this.isFocused() ? 0xFFFFFFFF : 0xFF000000);
		int x = (this.getWidth() - this.font.stringWidth(this.label)) / 2;
		int y = (this.getHeight() - this.font.getHeight()) / 2;
		sink.drawString(this.label, x < 0 ? 0 : x, y < 0 ? 0 : y, this.owner.factory.getLeftAnchor() | this.owner.factory.getTopAnchor());
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		this.setImageBitmap((Bitmap) (gainFocus ? this.focusedFace : this.normalFace).getBitmap());
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		return MenuKeyHandler.getInstance().onKeyDown(this.owner, keyCode, keyEvent) || super.onKeyDown(keyCode, keyEvent);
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
