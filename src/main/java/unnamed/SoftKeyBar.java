/*
 * Draws a bottom bar view: soft-key images at both ends, text centred or scrolled between them,
 * and optional icons after the text. Touches on those images become back or direction key calls on
 * the parent MapPanel. onDraw runs layoutSoftKeys and, when highlighted, drawSoftKeyIcons; these
 * also set the rectangles that onTouch tests, so touches before the first draw hit empty
 * rectangles. handleEvent advances scrollOffset for long text, and postRefresh asks for a redraw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.WindowManager;

public class SoftKeyBar extends ButtonPanel {
	/* buttons */
	private RenderTarget iconLeft;
	private RenderTarget iconRight;
	private RenderTarget pressedLeftIcon = null;
	private RenderTarget pressedRightIcon = null;

	/**
	 * Content to be displayed
	 */
	private String text;

	private TextMetrics font;

	/**
	 * Set during drawing. When a key is hidden its rectangle is emptied to all zeros, so
	 * contains() is false.
	 */
	public Rect leftTouchArea = new Rect();
	public Rect rightTouchArea = new Rect();
	public Rect leftPressArea = new Rect();
	public Rect rightPressArea = new Rect();

	private boolean highlighted = false;

	private boolean showIcon;

	private static int messageIds[] = { 560, 561, 562, 563, 564, 565 };

	/**
	 * MapPanel is where the callbacks are
	 */
	private MapPanel softKeyState;

	private TargetKey textSource;

	/**
	 * Space kept clear on each side of the text, recomputed in every onDraw.
	 */
	private int leftPadding = 0;

	/**
	 * The scroll offset for the scrolling bar when size of text is longer than
	 * the available width
	 */
	private int scrollOffset;

	/**
	 * The last width of the screen. The scroll offset is cleared when it
	 * changes.
	 */
	private int lastWidth = 0;

	public SoftKeyBar(RenderTarget labelComp, int id, String text,
			TextMetrics defaultFont, Context context, AppContext2 factory) {
		super(labelComp, id, context, factory);
		this.text = text;
		this.font = defaultFont;
	}

	public SoftKeyBar(ValueHolder2 labelComp, int id,
			String text, TextMetrics defaultFont, Context context,
			AppContext2 factory) {
		super(labelComp, null, id, context, factory);
		this.text = text;
		this.font = defaultFont;
	}

	private void updateLayout(int layoutMode) {

	}

	/**
	 * The 2px gap is subtracted only when a right icon exists, the left icon whenever it is shown.
	 */
	private int getAvailableWidth() {
		// With viewWidth 480, a 30-wide right icon and a shown 20-wide left icon, the result is
		// 480 - 30 - 2 - 20 = 428.
		int width;
		if (iconRight == null) {
			width = viewWidth;
		} else {
			width = viewWidth - iconRight.getWidth() -2;
		}
		if (iconLeft != null && showIcon) {
			width -= iconLeft.getWidth();
		}
		return width;
	}

	private void setShowIcon(boolean bln) {
		this.showIcon = bln;
		// Refetches image 570 into iconLeft on every call, whatever the flag.
		iconLeft = factory.getImage(570);
	}

	public void setText(String text, TextMetrics font) {
		this.text = text;
		this.font = font;
	}

	@Override
	public void onDraw(RenderSink g) {

		int screenWidth = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getWidth();
		// A new screen width, as after rotation, restarts scrolling from the start.
		if (lastWidth != screenWidth) {
			scrollOffset = 0;
			lastWidth = screenWidth;
		}
		
		if (softKeyState == null) {
			// The parent is looked up once. If it is not a MapPanel, softKeyState stays null and
			// the soft keys and padding are skipped.
			GameState parent = getParentComponent();
			if (parent instanceof MapPanel) {
				softKeyState = (MapPanel) parent;
			}
		}
		// Also recomputes leftTouchArea and rightTouchArea on every frame.
		this.layoutSoftKeys(g);
		if (highlighted) {
			drawSoftKeyIcons(g);
		}
		if (softKeyState != null) {
			RenderTarget showIcon = factory.getImage(312, 1);
			// Padding is the left soft-key image width plus 5 whenever either key shows, so the
			// text stays clear of both ends. In debug mode, image 658 sets the padding when it
			// would otherwise be 0.
			if (softKeyState.leftPressed || softKeyState.enabled3
					|| softKeyState.pressable) {
				leftPadding = showIcon.getWidth() + 5;
			} else {
				leftPadding = 0;
			}

			if (MapPanel.isDebugMode()) {
				if (leftPadding == 0) {
					RenderTarget showIcon1 = factory
							.getImage(658);
					leftPadding = showIcon1.getWidth() + 5;
				}
			}
		}

		updateLayout(factory.getLayoutMode());

		setShowIcon(factory.isShowIcon());

		/**
		 * Measure text size and scroll text if width of text is larger than
		 * available width for soft key However when draw text, still need to
		 * start at left soft key's right corner.
		 */
		int textStart = leftPadding;
		// Padding is taken off both sides: 428 available with padding 45 leaves 338.
		int availableWidth = getAvailableWidth() - textStart * 2;
		
		// The parent draws first, so the fill, text and icons below are painted over it.
		super.onDraw(g);
	
		// With neither an entry nor an item there is no background, so the bar is filled opaque
		// black.
		if ((this.getEntry() == null) && (item == null)) {
			g.setColor(0xff000000);
			g.fillRect(0, 0, viewWidth, viewHeight);
		}

		g.clipRect(leftPadding, 0, availableWidth, viewHeight);

		// A resolved text replaces the stored one only when it is not null.
		if (this.textSource != null) {
			String r = ResourceResolver.getInstance().resolve(this.textSource);
			if (r != null) {
				text = r;
			}
		}

		if (text != null && text.length() > 0 && font != null) {
			int y = (viewHeight - font.getAscent()) / 2;
			int sw = font.stringWidth(text);
			int x = 0;
			// Text wider than the space starts at the padding and relies on scrollOffset.
			// Otherwise it is centred, e.g. 338 of space with 200 of text gives x = 45 + 69 = 114.
			if (sw > availableWidth) {
				x = textStart;
			} else if ((availableWidth - sw) / 2 >= 0) {
				x = textStart + (availableWidth - sw) / 2;
			}
			if (x < 0) {
				x = 0;
			}
			g.setColor(0xffffffff);
			g.setFont(font);
			g.drawText(
				text,
				x - scrollOffset,
				y,
				factory.getAlignMiddle()
						| factory.getAlignLeft());
		} 

		// The clip is dropped before the icons so they can sit outside the text area.
		g.resetClip();
		
		if (showIcon) {
			int iconY = (viewHeight - iconLeft.getHeight()) / 2;
			if (iconY < 0) {
				iconY = 0;
			}
			// The icons follow the text's clip, which ends at textStart + availableWidth.
			g.drawImage(
				iconLeft,
				textStart + availableWidth,
				iconY,
				factory.getAlignMiddle()
						| factory.getAlignLeft());
			// Widening availableWidth puts the right icon directly after the left one.
			availableWidth += iconLeft.getWidth();
		}

		if (iconRight != null) {
			int iconY = (viewHeight - iconRight.getHeight()) / 2;
			if (iconY < 0) {
				iconY = 0;
			}
			g.drawImage(
				iconRight,
				textStart + availableWidth,
				iconY,
				factory.getAlignMiddle()
						| factory.getAlignLeft());
		}
	}

	@Override
	public boolean onTouch(MotionEvent event) {

		// Press-down swaps in the pressed images 659 and 661 for hits in the press areas.
		// softKeyState must already be set, since onTouch does not check it.
		if (event.getAction() == event.ACTION_DOWN) {
			if (softKeyState.animated
					&& leftPressArea.contains((int) event.getX(),
							(int) event.getY())) {
				pressedLeftIcon = factory.getImage(659);
			}
			if (softKeyState.locked
					&& rightPressArea.contains((int) event.getX(),
							(int) event.getY())) {
				pressedRightIcon = factory.getImage(661);
			}
			postRefresh();
		} else if (event.getAction() == event.ACTION_UP) {
			// In debug mode, a press-area hit restores the normal image and sends a back key;
			// otherwise a touch-area hit sends a direction key. The argument is false for the left
			// side and true for the right.
			if (MapPanel.debugMode) { // for debugging mode
				if (softKeyState.animated
						&& leftPressArea.contains((int) event.getX(),
								(int) event.getY())) {
					pressedLeftIcon = factory.getImage(658);
					postRefresh();
					softKeyState.sendBackKey(false);
				} else if (this.leftTouchArea.contains((int) event.getX(),
						(int) event.getY())) {
					softKeyState.sendDirectionKey(false);
				}
				if (softKeyState.locked
						&& rightPressArea.contains((int) event.getX(),
								(int) event.getY())) {
					pressedRightIcon = factory.getImage(660);
					postRefresh();
					softKeyState.sendBackKey(true);
				}else if (this.rightTouchArea.contains((int) event.getX(),
						(int) event.getY())) {
					softKeyState.sendDirectionKey(true);
				}
			}else{
				// Outside debug mode only direction keys are sent, and both fire if the point lies
				// in both areas.
				if (this.leftTouchArea.contains((int) event.getX(),
						(int) event.getY())) {
					softKeyState.sendDirectionKey(false);
				}
				if (this.rightTouchArea.contains((int) event.getX(),
						(int) event.getY())) {
					softKeyState.sendDirectionKey(true);
				}

			}
		}

		// Always false, so the touch is never reported as consumed.
		return false;
	}

	@Override
	public boolean handleEvent(TextCursor event) {
		// Only events whose getWidth() is 52 are handled, and they return true even when nothing
		// scrolls.
		if (event.getWidth() == 52) {
			if (textSource != null) {
				text = ResourceResolver.getInstance().resolve(textSource);
			}

			if (font != null && text != null) {
				int textWidth = font.stringWidth(text);
				int maxWidth = getAvailableWidth() - leftPadding * 2;
				final int STEP = 10;
				// Each step moves 10 until the text end plus one step has passed the right edge,
				// then jumps to -10. For example, maxWidth 300 and text 350 scroll 0, 10 ... 60,
				// then -10.
				if (textWidth > maxWidth && maxWidth > 0) {
					textWidth += STEP;
					if (textWidth > maxWidth + scrollOffset) {
						scrollOffset += STEP;
					} else {
						scrollOffset = -STEP;
					}
					postRefresh();
				}
				return true;
			}
			return true;
		}
		return false;
	}
	
    public void postRefresh() {
        // If posting the refresh task fails, the view is reset instead; it must be an
        // ImageBitmapView for that cast.
        try {
            UiTaskRunner.getInstance().execute(new ContextRefresh(this));
        } catch (Throwable e) {
           ((ImageBitmapView)(this.getView())).reset();
        }
    }
	
	/**
	 * draws the two soft key definition box
	 */

	public void layoutSoftKeys(RenderSink g) {

		if (softKeyState == null) {
			return;
		}

		// Color and font are restored at the end, so the caller's graphics state is unchanged.
		int oldColor = g.getColor();
		TextMetrics oldFont = g.getFont();
		int h = 0;
		if (softKeyState.leftPressed || softKeyState.enabled3) {

			RenderTarget softKeyLeft = factory.getImage(312, 1);

			if (softKeyLeft != null) {
				int y = (viewHeight - 0 - softKeyLeft.getHeight()) / 2;
				int w = 0;
				this.leftTouchArea.left = 0;
				// The touch area is at least 55 by 55 from the top-left corner even for a smaller
				// image; e.g. 40 by 30 gives 0..55 both ways. The image is drawn at x 5, centred
				// vertically.
				w = Math.max(55, softKeyLeft.getWidth());
				this.leftTouchArea.right = this.leftTouchArea.left + w;
				this.leftTouchArea.top = 0;
				h = Math.max(55, softKeyLeft.getHeight());
				this.leftTouchArea.bottom = this.leftTouchArea.top + h;
				g.drawImage(softKeyLeft, 5, y, factory
						.getAlignMiddle()
						| factory.getAlignLeft());
			}
		} else {
			this.leftTouchArea.left = 0;
			this.leftTouchArea.right = 0;
			this.leftTouchArea.top = 0;
			this.leftTouchArea.bottom = 0;

		}

		if (softKeyState.rightPressed || softKeyState.pressable) {

			RenderTarget softKeyRight = factory.getImage(312, 3);

			if (softKeyRight != null) {
				int y = (viewHeight - 0 - softKeyRight.getHeight()) / 2;
				int w = 0;
				w = Math.max(55, softKeyRight.getWidth());
				// The right area is anchored to the right edge, and the image is right-aligned 5
				// pixels in.
				this.rightTouchArea.left = viewWidth - w;
				this.rightTouchArea.right = this.rightTouchArea.left + w;
				this.rightTouchArea.top = 0;
				h = Math.max(55, softKeyRight.getHeight());
				this.rightTouchArea.bottom = this.rightTouchArea.top + h;
				g.drawImage(softKeyRight, viewWidth - 5, y, factory
						.getAlignMiddle()
						| factory.getRightAnchor());
			}
		} else {
			this.rightTouchArea.left = 0;
			this.rightTouchArea.right = 0;
			this.rightTouchArea.top = 0;
			this.rightTouchArea.bottom = 0;

		}

		g.setFont(oldFont);
		g.setColor(oldColor);
	}

	/**
	 * Sets the highlight state of this bottom soft bar
	 * 
	 * @param highlighted
	 */
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public void drawSoftKeyIcons(RenderSink g) {

		if (softKeyState == null) {
			return;
		}

		int oldColor = g.getColor();
		TextMetrics oldFont = g.getFont();
		int h = 0;
		if (softKeyState.animated) {

			// Pressed-icon images default to 658 on the left and 660 on the right. onTouch swaps
			// them, and they persist between frames.
			if (pressedLeftIcon == null) {
				pressedLeftIcon = factory.getImage(658);
			}
			if (pressedLeftIcon != null) {
				int y = (viewHeight - 0 - pressedLeftIcon.getHeight()) / 2;
				int w = 0;
				this.leftPressArea.left = 0;
				w = Math.max(55, pressedLeftIcon.getWidth());
				this.leftPressArea.right = this.leftPressArea.left + w;
				this.leftPressArea.top = 0;
				h = Math.max(55, pressedLeftIcon.getHeight());
				this.leftPressArea.bottom = this.leftPressArea.top + h;
				g.drawImage(pressedLeftIcon, 5, y, factory
						.getAlignMiddle()
						| factory.getAlignLeft());
			}
		} else {
			// Hidden icons get empty press areas, which onTouch then never hits.
			this.leftPressArea.left = 0;
			this.leftPressArea.right = 0;
			this.leftPressArea.top = 0;
			this.leftPressArea.bottom = 0;
		}

		if (softKeyState.locked) {

			if (pressedRightIcon == null) {
				pressedRightIcon = factory.getImage(660);
			}
			if (pressedRightIcon != null) {
				int y = (viewHeight - 0 - pressedRightIcon.getHeight()) / 2;
				int w = 0;
				w = Math.max(55, pressedRightIcon.getWidth());
				this.rightPressArea.left = viewWidth - w;
				this.rightPressArea.right = this.rightPressArea.left + w;
				this.rightPressArea.top = 0;
				h = Math.max(55, pressedRightIcon.getHeight());
				this.rightPressArea.bottom = this.rightPressArea.top + h;
				g.drawImage(pressedRightIcon, viewWidth - 5, y, factory
						.getAlignMiddle()
						| factory.getRightAnchor());
			}
		} else {
			this.rightPressArea.left = 0;
			this.rightPressArea.right = 0;
			this.rightPressArea.top = 0;
			this.rightPressArea.bottom = 0;
		}

		g.setFont(oldFont);
		g.setColor(oldColor);
	}

}
