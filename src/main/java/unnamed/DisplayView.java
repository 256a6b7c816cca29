/*
 * Renders a paging widget on top of an ImageView: a background image, left and right arrow images,
 * a counter line, a status line, an optional subtitle and a title, each drawn in its own rectangle
 * kept on the shared ButtonWidget state. updateLayout computes those rectangles from font ascents
 * and the portrait size values, picking layoutLandscape or layoutPortrait by display orientation.
 * draw only reads those rectangles, so updateLayout must have run first; the constructor calls it
 * once. onDraw wraps the Android Canvas in a RenderSink and calls draw. Key and touch input goes
 * to ContextMenuHandler with the same state, and the ImageView default runs only when the handler
 * does not consume it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

public class DisplayView extends ImageView implements Snapshotter {

	/**
	 * Shared widget state. The layout methods write the area rectangles and pressed flags here,
	 * and the draw methods read them together with the text, fonts and slot counters.
	 */
	public final ButtonWidget state;

	/**
	 * owner must already hold its fonts and the image used for the arrow width, because
	 * updateLayout reads their ascents and widths before the constructor returns.
	 */
	public DisplayView(ButtonWidget owner, Context context, Bitmap bitmap) {
		super(context);
		this.state = owner;
		this.setImageBitmap(bitmap);
		this.setFocusable(false);
		updateLayout();
	}

	/**
	 * Draws the state image at the sink's origin. The anchor flags are the OR of a horizontal
	 * anchor from one config and a vertical anchor from another.
	 */
	private void drawBackground(RenderSink renderer) {
		int flags = ButtonWidget.getThemeConfig(this.state).getHorizontalAnchor()
				| ButtonWidget.getSoundConfig(this.state).getVerticalAnchor();
		renderer.drawImage(this.state.image, 0, 0, flags);
	}

	/**
	 * Draws hint in textBounds, shifted left by scrollOffset. A null or empty hint returns before
	 * any sink state is touched.
	 */
	private void drawTitle(RenderSink renderer) {
		TextMetrics savedCanvas = null;
		if (this.state.hint == null) {
			return;
		}
		if (this.state.hint.length() == 0) {
			return;
		}
		// The value read here is passed back to setColor at the end, and the getFont result to
		// setFont, so the renderer leaves in the state it came in.
		int savePoint = renderer.getColor();
		savedCanvas = renderer.getFont();
		// Clip and translate to the area so positions are area-local. The translation is undone
		// afterwards with the negated offsets.
		renderer.setClip(this.state.textBounds.left, this.state.textBounds.top,
				this.state.textBounds.width(), this.state.textBounds.height());
		renderer.translate(this.state.textBounds.left, this.state.textBounds.top);

		renderer.setColor(0xFF000000);
		renderer.setFont(this.state.textFont);

		// Centring: with a 100-pixel-wide area and a 60-pixel string, startX is (100 - 60) / 2 =
		// 20. A string wider than the area gives a negative value, which is clamped to 0 so the
		// text starts at the left edge.
		int startX = (this.state.textBounds.width() - this.state.textFont
				.stringWidth(this.state.hint)) / 2;
		if (startX < 0) {
			startX = 0;
		}
		// Vertical centring uses only the ascent: a 30-pixel area and a 12-pixel ascent give
		// startY 9.
		int startY = (this.state.textBounds.height() - this.state.textFont
				.getAscent()) / 2;
		if (startY < 0) {
			startY = 0;
		}

		int flags = ButtonWidget.getInputConfig(this.state).getHorizontalAnchor()
				| ButtonWidget.getMenuConfig(this.state).getVerticalAnchor();

		// scrollOffset is subtracted after the clamp, so the text can move past the area's left
		// edge, where the clip cuts it off.
		renderer.drawString(this.state.hint, startX - this.state.scrollOffset,
				startY, flags);

		renderer.translate(-this.state.textBounds.left, -this.state.textBounds.top);
		renderer.popClip();

		renderer.setColor(savePoint);
		renderer.setFont(savedCanvas);
	}

	/**
	 * Follows the same steps as drawTitle for description inside bounds using activeFrame, but
	 * with no scroll offset. draw skips it in orientation 1 and in 320X240 mode. In those cases
	 * the title row sits where bounds would be, and layoutLandscape never sets bounds.
	 */
	private void drawSubtitle(RenderSink renderer) {
		TextMetrics savedCanvas = null;
		if (this.state.description == null)
			return;
		if (this.state.description.length() == 0) {
			return;
		}
		int savePoint = renderer.getColor();
		savedCanvas = renderer.getFont();
		renderer.setClip(this.state.bounds.left, this.state.bounds.top,
				this.state.bounds.width(), this.state.bounds.height());
		renderer.translate(this.state.bounds.left, this.state.bounds.top);

		renderer.setColor(0xFF000000);
		renderer.setFont(this.state.activeFrame);

		int startX = (this.state.bounds.width() - this.state.activeFrame
				.stringWidth(this.state.description)) / 2;
		if (startX < 0) {
			startX = 0;
		}
		int startY = (this.state.bounds.height() - this.state.activeFrame
				.getAscent()) / 2;
		if (startY < 0) {
			startY = 0;
		}

		int flags = ButtonWidget.getBaseConfig(this.state).getHorizontalAnchor()
				| ButtonWidget.getLayoutConfig(this.state).getVerticalAnchor();

		renderer.drawString(this.state.description, startX, startY, flags);
		renderer.translate(-this.state.bounds.left, -this.state.bounds.top);
		renderer.popClip();

		renderer.setColor(savePoint);
		renderer.setFont(savedCanvas);
	}

	/**
	 * Builds the text case by case. Outside orientation 1 and 320X240 mode, only label is shown,
	 * and only when slot is non-zero. Otherwise description is folded in. For example, in 320X240
	 * mode with label "Track", slot 2 and description "Live Mix", the text is "Track, live mix".
	 * With slot 0 only the description is used.
	 */
	private void drawStatus(RenderSink renderer) {
		String statusText = null;
		TextMetrics savedCanvas = null;
		if (getOrientation7() != 1
				&& !"320X240"
						.equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)) {

			if ((this.state.label != null)
					&& ((this.state.slot == 0) == false))
				statusText = this.state.label;
		} else {

			if ((this.state.label != null)
					|| (this.state.description != null)) {
				if ((this.state.label != null)
						&& ((this.state.slot == 0) == false)
						&& (this.state.description != null))
					statusText = this.state.label + ", "
							+ this.state.description.toLowerCase();
				else if ((this.state.label != null)
						&& ((this.state.slot == 0) == false))
					statusText = this.state.label;
				else {
					if (this.state.description != null)
						statusText = this.state.description;
				}
			}
		}
		// Null or empty text draws nothing and leaves the sink untouched.
		if ((statusText == null) || (statusText.length() <= 0)) {
			return;
		}
		int savePoint = renderer.getColor();
		savedCanvas = renderer.getFont();
		// Drawn in rightArea with normalFrame, centred the same way as the title.
		renderer.setClip(this.state.rightArea.left, this.state.rightArea.top,
				this.state.rightArea.width(), this.state.rightArea.height());
		renderer.translate(this.state.rightArea.left, this.state.rightArea.top);

		renderer.setColor(0xFF000000);
		renderer.setFont(this.state.normalFrame);

		int startX = (this.state.rightArea.width() - this.state.normalFrame
				.stringWidth(statusText)) / 2;
		if (startX < 0) {
			startX = 0;
		}
		int startY = (this.state.rightArea.height() - this.state.normalFrame
				.getAscent()) / 2;
		if (startY < 0) {
			startY = 0;
		}

		int flags = ButtonWidget.getColorConfig(this.state).getHorizontalAnchor()
				| ButtonWidget.getIconConfig(this.state).getVerticalAnchor();
		renderer.drawString(statusText, startX, startY, flags);
		renderer.translate(-this.state.rightArea.left, -this.state.rightArea.top);
		renderer.popClip();

		renderer.setColor(savePoint);
		renderer.setFont(savedCanvas);
	}

	/**
	 * Formats string 1025 from the data store with two arguments, the one-based slot and itemId as
	 * strings. For slot 0 with itemId 5 they are "1" and "5". Unlike the other text rows, there is
	 * no empty-text check here.
	 */
	private void drawCounter(RenderSink renderer) {
		String counterText;
		TextMetrics savedCanvas;
		counterText = ButtonWidget.getFontConfig(this.state).getUnitSettings()
				.format(ButtonWidget.getResources(this.state).getDataStore().getString(1025),
						new String[] { "" + (this.state.slot + 1),
								"" + state.itemId });

		savedCanvas = null;

		int savePoint = renderer.getColor();
		savedCanvas = renderer.getFont();
		renderer.setClip(this.state.leftArea.left, this.state.leftArea.top,
				this.state.leftArea.width(), this.state.leftArea.height());
		renderer.translate(this.state.leftArea.left, this.state.leftArea.top);

		renderer.setColor(0xFF000000);
		renderer.setFont(this.state.normalFrame);

		int startX = (this.state.leftArea.width() - this.state.normalFrame
				.stringWidth(counterText)) / 2;
		if (startX < 0) {
			startX = 0;
		}
		int startY = (this.state.leftArea.height() - this.state.normalFrame
				.getAscent()) / 2;
		if (startY < 0) {
			startY = 0;
		}

		int flags = ButtonWidget.getStyleConfig(this.state).getHorizontalAnchor()
				| ButtonWidget.getAnimConfig(this.state).getVerticalAnchor();
		renderer.drawString(counterText, startX, startY, flags);
		renderer.translate(-this.state.leftArea.left, -this.state.leftArea.top);
		renderer.popClip();

		renderer.setColor(savePoint);
		renderer.setFont(savedCanvas);
	}

	/**
	 * The left arrow is hidden on slot 0 and the right arrow on slot itemId - 1. pressed[0] and
	 * pressed[1] choose images 245 and 247 over 244 and 246. Each image is centred in upArea or
	 * downArea: a 40-pixel area and a 24-pixel image give an offset of 8.
	 */
	private void drawArrows(RenderSink renderer) {
		RenderTarget leftArrow = null;
		RenderTarget rightArrow = null;
		if (this.state.slot != 0) {
			if (this.state.pressed[0]) {
				leftArrow = ButtonWidget.getTimerConfig(this.state).getImage(245);
			} else {
				leftArrow = ButtonWidget.getAudioConfig(this.state).getImage(244);
			}
		}
		if (this.state.slot != this.state.itemId - 1) {
			if (this.state.pressed[1]) {
				rightArrow = ButtonWidget.getNetConfig(this.state).getImage(247);
			} else {
				rightArrow = ButtonWidget.getSaveConfig(this.state).getImage(246);
			}
		}
		if (leftArrow != null) {
			int loadX = (this.state.upArea.width() - leftArrow.getWidth()) / 2;
			int loadY = (this.state.upArea.height() - leftArrow.getHeight()) / 2;
			int flags = ButtonWidget.getRankConfig(this.state).getHorizontalAnchor()
					| ButtonWidget.getScoreConfig(this.state).getVerticalAnchor();
			renderer.setClip(this.state.upArea.left, this.state.upArea.top,
					this.state.upArea.width(), this.state.upArea.height());
			renderer.translate(this.state.upArea.left, this.state.upArea.top);
			renderer.drawImage(leftArrow, loadX, loadY, flags);
			renderer.translate(-this.state.upArea.left, -this.state.upArea.top);
			renderer.popClip();
		}
		if (rightArrow != null) {
			int loadX = (this.state.downArea.width() - rightArrow.getWidth()) / 2;
			int loadY = (this.state.downArea.height() - rightArrow.getHeight()) / 2;
			int flags = ButtonWidget.getMainConfig(this.state).getHorizontalAnchor()
					| ButtonWidget.getLevelConfig(this.state).getVerticalAnchor();
			renderer.setClip(this.state.downArea.left, this.state.downArea.top,
					this.state.downArea.width(), this.state.downArea.height());
			renderer.translate(this.state.downArea.left, this.state.downArea.top);
			renderer.drawImage(rightArrow, loadX, loadY, flags);
			renderer.translate(-this.state.downArea.left, -this.state.downArea.top);
			renderer.popClip();
		}
	}

	/**
	 * Orientation value 1 selects the landscape layout and any other value the portrait one. The
	 * rectangles change only when this runs; draw does not call it.
	 */
	public void updateLayout() {
		if (getOrientation7() == 1)
			layoutLandscape();
		else
			layoutPortrait();
	}

	/**
	 * Later calls paint over earlier ones, so the background goes first and the title last. The
	 * subtitle condition mirrors drawStatus, so description shows either as its own row or inside
	 * the status line, never both.
	 */
	public void draw(RenderSink renderer) {
		drawBackground(renderer);
		drawArrows(renderer);
		drawCounter(renderer);
		drawStatus(renderer);
		if (getOrientation7() != 1
				&& !"320X240".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)) {
			drawSubtitle(renderer);
		}
		drawTitle(renderer);
	}

	@Override
	public GameState getSnapshot() {
		return this.state;
	}

	@Override
	public void reset() {
		try {
			// Invalidation is posted through UiTaskRunner. If that throws, the view is invalidated
			// directly on the calling thread.
			UiTaskRunner.getInstance().execute(new CanvasInvalidator(this));
		} catch (Throwable ex) {
			this.invalidate();
		}
	}

	/**
	 * Stacks four rows from start downward: counter (leftArea, focusFrame ascent), status
	 * (rightArea, normalFrame), subtitle (bounds, activeFrame) and title (textBounds, textFont).
	 * Each row spans from upArea's right edge to downArea's left edge. Each arrow area is the
	 * width of image 245 plus 10 pixels.
	 */
	public void layoutPortrait() {
		// Fresh flags, both false, so every layout pass clears any pressed-arrow image.
		this.state.pressed = new boolean[2];

		this.state.upArea.left = 0;
		this.state.upArea.top = 0;
		this.state.upArea.right = this.state.upArea.left
				+ ButtonWidget.getPortraitSettings(this.state).getImage(245).getWidth() + 10;
		this.state.upArea.bottom = this.state.upArea.top + ButtonWidget.getPortraitWidth(this.state);

		// downArea ends exactly at the portrait height value. With 320 and an upArea 34 wide, it
		// spans 286 to 320.
		this.state.downArea.left = ButtonWidget.getPortraitHeight(this.state)
				- this.state.upArea.width();
		this.state.downArea.top = 0;
		this.state.downArea.right = this.state.downArea.left
				+ this.state.upArea.width();
		this.state.downArea.bottom = this.state.downArea.top
				+ this.state.upArea.height();

		int lay = this.state.focusFrame.getAscent()
				+ this.state.normalFrame.getAscent()
				+ this.state.activeFrame.getAscent()
				+ this.state.textFont.getAscent();
		// the 320x240 mode leaves out the subtitle row
		if ("320X240".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)) {
			lay = this.state.focusFrame.getAscent()
					+ this.state.normalFrame.getAscent()
					+ this.state.textFont.getAscent();
		}

		// Precedence makes this (contentHeight - lay) >> 1, which centres the row stack. Content
		// height 60 and lay 40 give start 10; a stack taller than the content gives a negative
		// start.
		int start = this.state.getContentHeight() - lay >> 1;

		this.state.leftArea.left = this.state.upArea.right;
		this.state.leftArea.top = start;
		this.state.leftArea.right = this.state.downArea.left;
		this.state.leftArea.bottom = this.state.leftArea.top
				+ this.state.focusFrame.getAscent();

		this.state.rightArea.left = this.state.upArea.right;
		this.state.rightArea.top = this.state.leftArea.bottom;
		this.state.rightArea.right = this.state.downArea.left;
		this.state.rightArea.bottom = this.state.rightArea.top
				+ this.state.normalFrame.getAscent();

		this.state.bounds.left = this.state.upArea.right;
		this.state.bounds.top = this.state.rightArea.bottom;
		this.state.bounds.right = this.state.downArea.left;
		this.state.bounds.bottom = this.state.bounds.top
				+ this.state.activeFrame.getAscent();

		this.state.textBounds.left = this.state.upArea.right;
		this.state.textBounds.top = this.state.bounds.bottom;
		this.state.textBounds.right = this.state.downArea.left;
		this.state.textBounds.bottom = this.state.textBounds.top
				+ this.state.textFont.getAscent();
		// In 320X240 mode the title takes the row straight under the status line, where bounds
		// would be, matching the smaller lay sum above.
		if ("320X240".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)) {
			this.state.textBounds.left = this.state.upArea.right;
			this.state.textBounds.top = this.state.rightArea.bottom;
			this.state.textBounds.right = this.state.downArea.left;
			this.state.textBounds.bottom = this.state.textBounds.top
					+ this.state.textFont.getAscent();
		}
	}

	/**
	 * Uses the same arrow areas and stacking as layoutPortrait but with only counter, status and
	 * title rows. bounds is left unchanged here, which is why draw never draws the subtitle in
	 * this orientation.
	 */
	private void layoutLandscape() {
		this.state.pressed = new boolean[2];

		this.state.upArea.left = 0;
		this.state.upArea.top = 0;
		this.state.upArea.right = this.state.upArea.left
				+ ButtonWidget.getPortraitSettings(this.state).getImage(245).getWidth() + 10;
		this.state.upArea.bottom = this.state.upArea.top + ButtonWidget.getPortraitWidth(this.state);

		this.state.downArea.left = ButtonWidget.getPortraitHeight(this.state)
				- this.state.upArea.width();
		this.state.downArea.top = 0;
		this.state.downArea.right = this.state.downArea.left
				+ this.state.upArea.width();
		this.state.downArea.bottom = this.state.downArea.top
				+ this.state.upArea.height();

		int lay = this.state.focusFrame.getAscent()
				+ this.state.normalFrame.getAscent()
				+ this.state.textFont.getAscent();

		int start = this.state.getContentHeight() - lay >> 1;

		this.state.leftArea.left = this.state.upArea.right;
		this.state.leftArea.top = start;
		this.state.leftArea.right = this.state.downArea.left;
		this.state.leftArea.bottom = this.state.leftArea.top
				+ this.state.focusFrame.getAscent();

		this.state.rightArea.left = this.state.upArea.right;
		this.state.rightArea.top = this.state.leftArea.bottom;
		this.state.rightArea.right = this.state.downArea.left;
		this.state.rightArea.bottom = this.state.rightArea.top
				+ this.state.normalFrame.getAscent();

		this.state.textBounds.left = this.state.upArea.right;
		this.state.textBounds.top = this.state.rightArea.bottom;
		this.state.textBounds.right = this.state.downArea.left;
		this.state.textBounds.bottom = this.state.textBounds.top
				+ this.state.textFont.getAscent();
	}

	/**
	 * Queries the default display through the window service on every call; draw and drawStatus
	 * each call it once per frame.
	 */
	public int getOrientation7() {
		Display display = ((WindowManager) ButtonWidget.getAppContext(
				this.state).getSystemService("window")).getDefaultDisplay();
		return display.getOrientation();
	}

	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		RenderSink displayrenderer = ButtonWidget.getRendererFactory(this.state).createSink(
				null);
		displayrenderer.setCanvas(c);
		draw(displayrenderer);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The handler is asked first; the ImageView's own handling runs only when it returns
		// false.
		boolean processed = ContextMenuHandler.getInstance().onKeyDown(
				this.state, keyCode, event);
		return processed ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		boolean processed = ContextMenuHandler.getInstance().onKeyMultiple(
				this.state, keyCode, repeatCount, event);
		return processed ? true : super.onKeyMultiple(keyCode, repeatCount,
				event);
	}

	/**
	 * Key-up is routed to the handler's onKeyUp.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean processed = ContextMenuHandler.getInstance().onKeyUp(
				this.state, keyCode, event);
		return processed ? true : super.onKeyUp(keyCode, event);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// state.refreshImage runs on every measure pass, before the ImageView measures itself.
		this.state.refreshImage();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Actions 0 (down) and 1 (up) both store the event in lastEvent and pass a synthetic
		// centre-key event to the handler's onKeyUp, so one tap reaches it twice. Other actions,
		// such as move, go straight to the ImageView.
		boolean processed = false;
		if (event.getAction() == 0) {
			this.state.lastEvent = event;
			KeyEvent evt = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_DPAD_CENTER);
			processed = ContextMenuHandler.getInstance().onKeyUp(
					this.state, KeyEvent.KEYCODE_DPAD_CENTER, evt);
			if (processed == false)
				processed = super.onTouchEvent(event);
		} else if (event.getAction() == 1) {
			this.state.lastEvent = event;
			KeyEvent evt = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_DPAD_CENTER);
			processed = ContextMenuHandler.getInstance().onKeyUp(
					this.state, KeyEvent.KEYCODE_DPAD_CENTER, evt);
			if (processed == false)
				processed = super.onTouchEvent(event);
		} else {
			processed = super.onTouchEvent(event);
		}
		return processed;
	}
}
