/*
 * Draws and measures a view for one PopupBubble entry. onMeasure computes the width first, then
 * the height, and writes both back to the bubble as preferred sizes. onDraw may fill the
 * background, draws the state icon, and then shifts the canvas right by that icon's width so
 * drawContent starts past it. Key, touch and trackball input goes to MenuKeyHandler and falls back
 * to View. Losing focus resets scrolling and dismisses the bubble's popup.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Vector;

public class SubMenuView extends View implements RefreshableView {
	public int measuredWidth;

	public int measuredHeight;

	public final PopupBubble bubble;

	public boolean focused;

	public SubMenuView(final PopupBubble bubble, boolean focusable, final Context context) {
		super(context);
		this.bubble = bubble;
		this.setFocusable(focusable);
		this.setFocusableInTouchMode(focusable);
		this.setClickable(true);
		// The preferred height follows the font ascent. Layout modes 3 and 5 also size their side
		// images from resources 302 and 318.
		PopupBubble.setPreferredHeight(bubble, bubble.paint.getAscent() + 2);
		// Each later assignment overrides the earlier one. With an ascent of 12, the height is 14,
		// but mode 3 with a 40-pixel image 302 gives 42.
		if (bubble.layoutMode == 3) {
			PopupBubble.setPreferredHeight(bubble, bubble.factory.getImage(302).getHeight() + 2);
		}
		else if (bubble.layoutMode == 5) {
			PopupBubble.setPreferredHeight(bubble, bubble.factory.getImage(318).getHeight() + 2);
		}
	}

	@Override
	public GameState getSnapshot() {
		return this.bubble;
	}

	@Override
	public void reset() {
		try {
			UiTaskRunner.getInstance().post(new SubMenuViewInvalidator(this));
		}
		catch (Throwable t) {
			this.invalidate();
		}
	}

	
	private int measureWidth(int spec) {

		// The text is refreshed from its resource before measuring, so a changed string is
		// measured at its new width.
		if (this.bubble.titleRef != null) {
			this.bubble.text = ResourceResolver.getInstance().resolve(this.bubble.titleRef);
		}
		final int mode = MeasureSpec.getMode(spec);
		final int size = MeasureSpec.getSize(spec);
		if (mode == MeasureSpec.EXACTLY) {
			this.measuredWidth = size;
		}
		else {
			final WindowManager manager = (WindowManager)this.bubble.context.getSystemService("window");
			if (PopupBubble.isFixed(this.bubble)) {
				// A fixed bubble is its text width plus 7, so 120 gives 127, capped at the display
				// width. Empty text keeps the previous measuredWidth, which starts at 0.
				if (this.bubble.text != null && this.bubble.text.length() != 0) {
				    this.measuredWidth = MarkupText.measureWidth(this.bubble.text, this.bubble.paint, this.bubble.secondaryPaint);
				    this.measuredWidth = this.measuredWidth + 7;
				}
				if (this.measuredWidth > manager.getDefaultDisplay().getWidth()) {
				    this.measuredWidth = manager.getDefaultDisplay().getWidth();
				}
			}
			
			else {
				this.measuredWidth = manager.getDefaultDisplay().getWidth();
			}
			if (mode == MeasureSpec.AT_MOST) {
				this.measuredWidth = Math.min(this.measuredWidth, size);
			}
		}
		return this.measuredWidth;
	}

	private int measureHeight(int spec) {
		if (this.bubble.titleRef != null) {
			this.bubble.text = ResourceResolver.getInstance().resolve(this.bubble.titleRef);
		}
		final int mode = MeasureSpec.getMode(spec);
		final int size = MeasureSpec.getSize(spec);

		// The later checks override one another. The mode-based height gives way to an icon
		// height, the primary icon beats the secondary one, and wrapped text replaces both.
		if (mode == MeasureSpec.EXACTLY) {
			this.measuredHeight = size;
		}
		else {
			this.measuredHeight = this.bubble.paint.getAscent() + 4;
			if (this.bubble.layoutMode == 3) {
				this.measuredHeight = this.bubble.factory.getImage(302).getHeight() + 2;
			}
			else if (this.bubble.layoutMode == 2) { // its icons (305) 2 below its top, the text under them in font 1 (drawContent)
				this.measuredHeight = 2 + this.bubble.factory.getImage(305).getHeight() + this.bubble.factory.getFont(1).getAscent() + 4;
			}
			else if (this.bubble.layoutMode == 5) {
			    final WindowManager defaultDisplay = (WindowManager)this.bubble.context.getSystemService("window");
				// Orientation value 0 uses image 9318, and any other orientation uses 318.
				if (defaultDisplay.getDefaultDisplay().getOrientation() == 0) {
				    this.measuredHeight = this.bubble.factory.getImage(9318).getHeight() + 2;
				    
				}
				else {
				    this.measuredHeight = this.bubble.factory.getImage(318).getHeight() + 2;
				}
			}
			if (this.bubble.primaryIcon != null) {
			    this.measuredHeight = ResolverRegistry.getInstance().resolve(this.bubble.primaryIcon).getHeight();
			}
			else if (this.bubble.secondaryIcon != null) {
			    this.measuredHeight = ResolverRegistry.getInstance().resolve(this.bubble.secondaryIcon).getHeight();
			}
			if (PopupBubble.isMultiLine(this.bubble)) {
				// Wrapping uses measuredWidth minus 4, so measureWidth must run first, as
				// onMeasure does. Slot 0 of the result holds the height and slot 1 the wrapped
				// lines.
				final Object[] array = MarkupText.wrapText(this.bubble.text, this.bubble.paint, this.bubble.secondaryPaint, this.measuredWidth - 4);
				this.measuredHeight = (int)array[0];
				PopupBubble.setMultiLineItems(this.bubble, (Vector)array[1]);
			}
			this.measuredHeight = Math.max(this.measuredHeight, PopupBubble.linesHeight(this.bubble)); // its lines (setText)
			// The AT_MOST cap comes last, so it can cut below the lines height.
			if (mode == MeasureSpec.AT_MOST) {
				this.measuredHeight = Math.min(this.measuredHeight, size);
			}
		}
		return this.measuredHeight;
	}

	@Override
	public void onCreateContextMenu(final ContextMenu contextMenu) {
		this.bubble.addContextItems(contextMenu);
	}

	@Override
	public void onDraw(final Canvas palette) {
		// The background is filled only for single-line bubbles whose color the factory reports as
		// not available.
		if (!PopupBubble.isMultiLine(this.bubble) && 
				!this.bubble.factory.isAvailable(this.bubble.getColor(this.focused))) {

				final Paint paint = new Paint();
				paint.setColor(this.bubble.getColor(this.focused));
				paint.setStyle(Paint.Style.FILL);
				palette.drawRect(0.0f, 0.0f, (float)this.measuredWidth, (float)this.measuredHeight, paint);
			}
		final RenderSink renderer = this.bubble.factory.beginDraw(null);
		renderer.attach(palette);
		renderer.setColor(this.bubble.getTextColor(this.focused));

		// The content rect is reset to the full measured size on every draw before the icon width
		// is taken off.
		PopupBubble.getContentRect(this.bubble).left = 0;
		PopupBubble.getContentRect(this.bubble).top = 0;
		PopupBubble.getContentRect(this.bubble).right = this.measuredWidth;
		PopupBubble.getContentRect(this.bubble).bottom = this.measuredHeight;

		int x = 0;
		// x is the width of the icon for the current state, or 0 when that icon is missing. An
		// unfocused 24-pixel icon in a 200-pixel row leaves content from 24, with its rect right
		// edge at 176.
		if (this.focused) {
			if (this.bubble.iconTrue != null) {
				x = this.bubble.iconTrue.getWidth();
			}
		}
		else if (this.bubble.iconFalse != null) {
			x = this.bubble.iconFalse.getWidth();
		}
		PopupBubble.drawStateIconFor(this.bubble, renderer, this.focused);

		// Content is drawn to the right of the state icon
		PopupBubble.getContentRect(this.bubble).right -= x;
		palette.translate((float)x, 0.0f);
		this.bubble.drawContent(renderer, this.focused);
		// Translating back restores the canvas for anything drawn after this view.
		palette.translate(-(float)x, -0.0f);
	}

	@Override
	public void onFocusChanged(final boolean b, final int direction, final Rect previouslyFocusedRect) {
		// Gaining focus only resets the scroll. Losing focus also marks scrolling ready and
		// dismisses the bubble's popup.
		if (b) {
			this.bubble.scrollOffset = 0;
			this.focused = true;
		}
		else {
			PopupBubble.setScrollReady(this.bubble, true);
			this.bubble.scrollOffset = 0;
			this.focused = false;

			PopupBubble.dismissPopupFor(this.bubble);
		}
		super.onFocusChanged(b, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
		boolean onKeyDown = MenuKeyHandler.getInstance().onKeyDown(this.bubble, keyCode, keyEvent);

		if (!onKeyDown) {
			onKeyDown = super.onKeyDown(keyCode, keyEvent);
		}
		return onKeyDown;
	}

	@Override
	public boolean onKeyMultiple(final int n, final int n2, final KeyEvent keyEvent) {
		boolean onKeyMultiple = MenuKeyHandler.getInstance().onKeyMultiple(this.bubble, n, n2, keyEvent);
		if (!onKeyMultiple) {
			onKeyMultiple = super.onKeyMultiple(n, n2, keyEvent);
		}
		return onKeyMultiple;
	}

	@Override
	public boolean onKeyUp(final int n, final KeyEvent keyEvent) {
		boolean onKeyUp = MenuKeyHandler.getInstance().onKeyUp(this.bubble, n, keyEvent);

		if (!onKeyUp) {
			onKeyUp = super.onKeyUp(n, keyEvent);
		}
		return onKeyUp;
	}

	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Java evaluates the arguments left to right, so measureWidth sets measuredWidth before
		// measureHeight wraps text against it.
		this.setMeasuredDimension(this.measureWidth(widthMeasureSpec), this.measureHeight(heightMeasureSpec));
		// After measuring, the bubble's height is the measured height plus 2, and its width is
		// the measured width.
		PopupBubble.setPreferredHeight(this.bubble, this.measuredHeight + 2);
		PopupBubble.setPreferredWidth(this.bubble, this.measuredWidth);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent motionEvent) {

		// Action 0 is ACTION_DOWN. On ACTION_UP the motion event is stored on the bubble before
		// the synthesized keycode-23 event goes to the handler. An unhandled release falls through
		// to View.
		if (motionEvent.getAction() == 0) {
			this.requestFocus();
		} else if (motionEvent.getAction() == 1) {
			KeyEvent keyEvent = new KeyEvent(0, 23);
			this.bubble.touchEvent = motionEvent;

			final boolean onKeyLongPress = MenuKeyHandler.getInstance().onKeyUp(this.bubble, 23, keyEvent);
			if (onKeyLongPress) {
				return true;
			}
		}
		return super.onTouchEvent(motionEvent);
	}

	@Override
	public boolean onTrackballEvent(final MotionEvent motionEvent) {
		// Trackball motion reaches the handler as a hover and otherwise goes to View.
		boolean onTouchEvent = MenuKeyHandler.getInstance().onHover(this.bubble, motionEvent);

		if (!onTouchEvent) {
			onTouchEvent = super.onTrackballEvent(motionEvent);
		}
		return onTouchEvent;
	}
}
