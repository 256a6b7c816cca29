/*
 * Custom view for a toolbar. drawOverlay clips to the owner's layout size and paints the header
 * text, centred picture, icon, two-font label, badge and, in compact mode, left and right arrows;
 * each part reads the owning ToolbarLayout's fields and restores the sink's font and colour
 * afterwards. drawArrows also records the arrows' touch rectangles in the owner's clipRect and
 * titleRect. onTouchEvent tests those rectangles to swap pressed and released arrow images and to
 * send back or custom key codes through handlePress. Key events go to ContextMenuHandler first and
 * reach the base view only when it declines them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * View that draws the toolbar's texts, picture, badge and arrow icons and
 * passes key and touch events to the {@link ContextMenuHandler}.
 */
public class PageRenderer extends PageImageView {
	/** Back-reference to the owning toolbar layout. */
	public final ToolbarLayout owner;

	public PageRenderer(ToolbarLayout host, Context context, Bitmap scratchBitmap) {
		super(host, context, scratchBitmap);
		this.owner = host;
	}

	/**
	 * Draws the owner's icon left-aligned and vertically centred in owner.iconRect, clipped to
	 * that rectangle; the rect argument is not read.
	 */
	private void drawIcon(RenderSink sink, Rect rect) {
		if (owner.icon != null) {
			TextMetrics savedFont = sink.getFont();
			int savedMode = sink.getColor();
			sink.setClip(owner.iconRect.left, owner.iconRect.top,
					owner.iconRect.width(), owner.iconRect.height());
			sink.drawImage(owner.icon, owner.iconRect.left,
					owner.iconRect.top + owner.iconRect.height() / 2,
					ToolbarLayout.iconAnchorsH(owner).left()
							| ToolbarLayout.iconAnchorsV(owner).verticalCenter());
			sink.resetClip();
			sink.setFont(savedFont);
			sink.setColor(savedMode);
		}
	}

	/**
	 * Draws nothing without a title; sprite 42 is painted just right of the rect before the clip
	 * is set, so it can lie outside the text area.
	 */
	private void drawHeader(RenderSink sink, Rect rect) {
		if (owner.title != null) {
			if (owner.model != null
					&& owner.model.getRoute() == 1) {
				RenderTarget sprite = ToolbarLayout.headerImages(owner).getImage(42);
				if (sprite != null) {
					sink.drawImage(sprite, rect.right + 2, 3,
							ToolbarLayout.headerImageAnchorsH(owner).left()
									| ToolbarLayout.headerImageAnchorsV(owner).top());
				}
			}
			sink.setClip(rect.left, rect.top, rect.width(),
					rect.height());
			int savedMode = sink.getColor();
			TextMetrics savedFont = sink.getFont();
			sink.setColor(0xFFFFFFFF);
			sink.setFont(owner.measurePaint);
			int textX = rect.left;
			owner.measurePaint.stringWidth(owner.title);
			// Centres vertically by ascent and clamps at 0: a 30-pixel rect with ascent 12 gives y
			// 9.
			int textY = (rect.height() - owner.measurePaint.getAscent()) / 2;
			if (textY < 0) {
				textY = 0;
			}
			// The scroll offset moves the text left; the clip set above hides whatever leaves the
			// rect.
			sink.drawString(owner.title, textX - ToolbarLayout.getScrollOffset(owner),
					textY,
					ToolbarLayout.headerTextAnchorsH(owner).left()
							| ToolbarLayout.headerTextAnchorsV(owner).top());
			sink.setColor(savedMode);
			sink.setFont(savedFont);
			sink.resetClip();
		}
	}

	@Override
	public void drawOverlay(RenderSink sink) {
		// Everything is clipped to the layout size, and later draws paint over earlier ones where
		// they overlap.
		int[] layoutSize = ToolbarLayout.getLayoutSize(owner);
		sink.setClip(0, 0, layoutSize[0], layoutSize[1]);
		drawHeader(sink, owner.signalRect);
		drawPicture(sink, owner.clipBounds);
		drawIcon(sink, owner.iconRect);
		drawSplitText(sink, owner.bounds);
		drawBadge(sink, owner.paddingBounds);
		// drawArrows checks compact mode itself. When it is off, its branch empties the arrows'
		// touch rects so that they do not keep their last values.
		drawArrows(sink);
		sink.resetClip();
	}

	/** Draws the label's first word, then the rest of it in a second font. */
	public void drawSplitText(RenderSink sink, Rect rect) {
		if (owner.publishedDate == null || owner.publishedDate.length() == 0) {
			return;
		}
		TextMetrics savedFont = sink.getFont();
		int savedMode = sink.getColor();
		sink.setColor(0xFFFFFFFF);
		sink.setClip(rect.left, rect.top, rect.width(),
				rect.height());
		sink.translate(rect.left, rect.top);
		String firstPart = owner.publishedDate.substring(0,
				owner.publishedDate.indexOf(" "));
		String secondPart = owner.publishedDate.substring(owner.publishedDate.indexOf(" ") + 1);
		// Example: a 40-pixel rect with a word-font ascent of 20 puts the first word at y 10.
		int startY = (rect.height() - owner.wordPaint.getAscent()) / 2;
		if (startY < 0) {
			startY = 0;
		}
		int startX = 0;
		sink.setFont(owner.wordPaint);
		sink.drawString(firstPart, startX, startY, ToolbarLayout.labelAnchorsH(owner)
				.left()
				| ToolbarLayout.labelAnchorsV(owner).top());
		// The second part starts 5 pixels after the first word; its y moves by the difference of
		// the two ascents less 3, so with ascents 20 and 12 it goes from 10 to 15.
		startX += owner.wordPaint.stringWidth(firstPart) + 5;
		startY += owner.wordPaint.getAscent()
				- owner.spacePaint.getAscent() - 3;
		sink.setFont(owner.spacePaint);
		sink.drawString(secondPart, startX, startY, ToolbarLayout.suffixAnchorsH(owner)
				.left()
				| ToolbarLayout.suffixAnchorsV(owner).top());
		sink.translate(-rect.left, -rect.top);
		sink.resetClip();
		sink.setFont(savedFont);
		sink.setColor(savedMode);
	}

	/** Sends either a custom key code or a back key event to the key handler. */
	public void handlePress(boolean isLongPress) {
		// A long press sends code 66677752 as a key-up with no event; otherwise a back key-down
		// (action 0, keycode 4, KEYCODE_BACK) is sent.
		if (isLongPress) {
			ContextMenuHandler.getInstance().onKeyUp(owner,
					66677752, null);
		} else {
			KeyEvent keyEvent = new KeyEvent(0, 4);
			ContextMenuHandler.getInstance().onKeyDown(owner, 4,
					keyEvent);
		}
	}

	/** Renders the left and right arrow icons and updates their touch areas. */
	public void drawArrows(RenderSink sink) {
		int savedWidth = sink.getColor();
		TextMetrics savedFont = sink.getFont();
		// Icons are loaded only when null, so a pressed image set by onTouchEvent stays on screen
		// until the release swaps it back.
		if (DisplaySettings.getInstance().isCompact()) {
			int top;
			if (owner.leftIcon == null) {
				owner.leftIcon = ToolbarLayout.leftArrowImages(owner).getImage(658);
			}
			if (owner.leftIcon != null) {
				// Centres the icon in the upper half of the height and clamps at 0: height 80 with
				// a 24-pixel icon gives top (40 - 24) / 2 = 8.
				top = (ToolbarLayout.getHeight7(owner) / 2 - owner.leftIcon.getHeight()) / 2;
				if (top < 0) {
					top = 0;
				}
				// clipRect is stored at the origin, not where the icon is drawn (clipBounds width
				// plus 5), so onTouchEvent shifts the touch x by that amount before testing it.
				owner.clipRect.left = 0;
				owner.clipRect.right = owner
						.clipRect.left + owner.leftIcon.getWidth();
				owner.clipRect.top = 0;
				owner.clipRect.bottom = owner
						.clipRect.top + owner.leftIcon.getHeight();
				sink.drawImage(owner.leftIcon,
						owner.clipBounds.width() + 5, top,
						ToolbarLayout.leftArrowAnchorsV(owner)
								.top()
								| ToolbarLayout.leftArrowAnchorsH(owner)
										.left());
			}
			if (owner.rightIcon == null) {
				owner.rightIcon = ToolbarLayout.rightArrowImages(owner).getImage(660);
			}
			if (owner.rightIcon != null) {
				top = (ToolbarLayout.getHeightValue(owner) / 2 - owner.rightIcon.getHeight()) / 2;
				if (top < 0) {
					top = 0;
				}
				int xOffset = owner.rightIcon.getWidth();
				// titleRect is kept in view coordinates at the right edge of getWidth7, so touches
				// are tested against it without a shift.
				owner.titleRect.left = ToolbarLayout.getWidth7(owner)
						- xOffset;
				owner.titleRect.right = owner
						.titleRect.left + xOffset;
				owner.titleRect.top = 0;
				owner.titleRect.bottom = owner
						.titleRect.top + owner.rightIcon.getHeight();
				sink.drawImage(owner.rightIcon,
						ToolbarLayout.getWidthValue(owner) - 5, top,
						ToolbarLayout.rightArrowAnchorsV(owner)
								.top()
								| ToolbarLayout.rightArrowAnchorsH(owner)
										.right());
			}
		} else {
			owner.clipRect.left = 0;
			owner.clipRect.right = 0;
			owner.clipRect.top = 0;
			owner.clipRect.bottom = 0;
			owner.titleRect.left = 0;
			owner.titleRect.right = 0;
			owner.titleRect.top = 0;
			owner.titleRect.bottom = 0;
		}
		sink.setFont(savedFont);
		sink.setColor(savedWidth);
	}

	/** Draws the picture centered in the given area. */
	public void drawPicture(RenderSink sink, Rect rect) {
		if (owner.cover != null) {
			sink.setClip(rect.left, rect.top, rect.width(),
					rect.height());
			sink.translate(rect.left, rect.top);
			// Centres the cover: a 100x60 area with an 80x40 cover gives (10, 10); a larger cover
			// gets negative offsets and is clipped.
			int imgX = (rect.width() - owner.cover.getWidth()) / 2;
			int imgY = (rect.height() - owner.cover.getHeight()) / 2;
			sink.drawImage(owner.cover, imgX, imgY,
					ToolbarLayout.pictureAnchorsH(owner).left()
							| ToolbarLayout.pictureAnchorsV(owner).top());
			sink.translate(-rect.left, -rect.top);
			sink.resetClip();
		}
	}

	/** Draws the badge text, shifted up on some screen resolutions. */
	public void drawBadge(RenderSink sink, Rect rect) {
		// Draws only when an author text exists and visible3 is set.
		if (owner.author == null || !owner.visible3) {
			return;
		}
		sink.setClip(rect.left, rect.top, rect.width(),
				rect.height());
		int savedWidth = sink.getColor();
		TextMetrics savedFont = sink.getFont();
		sink.translate(rect.left, rect.top);
		sink.setFont(owner.pager);
		sink.setColor(-1);
		int textWidth = owner.pager.stringWidth(
				owner.author);
		// Centred horizontally less 2 pixels and placed ascent plus 2 above the bottom: height 40
		// and ascent 12 give y 26, then 21 at 480X320 or 17 at 854X480.
		int startX = (rect.width() - textWidth) / 2;
		startX -= 2;
		int startY = rect.height();
		startY -= owner.pager.getAscent();
		startY -= 2;
		if ("480X320"
				.equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)) {
			startY -= 5;
			sink.drawString(owner.author, startX, startY,
					ToolbarLayout.badgeAnchorsH480(owner)
							.left() | ToolbarLayout.badgeAnchorsV480(owner)
							.top());
		} else if ("854X480"
				.equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)) {
			startY -= 9;
			sink.drawString(owner.author, startX, startY,
					ToolbarLayout.badgeAnchorsH854(owner)
							.left() | ToolbarLayout.badgeAnchorsV854(owner)
							.top());
		} else {
			sink.drawString(owner.author, startX, startY,
					ToolbarLayout.badgeAnchorsH(owner).left()
							| ToolbarLayout.badgeAnchorsV(owner).top());
		}
		sink.translate(-rect.left, -rect.top);
		sink.setColor(savedWidth);
		sink.setFont(savedFont);
		sink.resetClip();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This view's onKeyDown goes to the handler's onKeyDown, onKeyMultiple to its onKeyMultiple
		// and onKeyUp to its onKeyUp; super runs only when the handler declines.
		boolean consumed = ContextMenuHandler.getInstance().onKeyDown(
				owner, keyCode, event);
		if (consumed == false) {
			consumed |= super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		boolean consumed = ContextMenuHandler.getInstance().onKeyMultiple(
				owner, keyCode, repeatCount, event);
		if (consumed == false) {
			consumed |= super.onKeyMultiple(keyCode, repeatCount, event);
		}
		return consumed;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean consumed = ContextMenuHandler.getInstance().onKeyUp(
				owner, keyCode, event);
		if (consumed == false) {
			consumed |= super.onKeyUp(keyCode, event);
		}
		return consumed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// Action 0 is ACTION_DOWN: pressing an arrow swaps in its pressed image, touches elsewhere
		// are claimed only when the owner has a config, and the view is redrawn either way.
		if (event.getAction() == 0) {
			if (owner.clipRect.contains(
					(int) event.getX() - owner.clipBounds.width()
							- 5,
					(int) event.getY())) {
				// x is shifted by the clipBounds width plus 5 to match the drawn left arrow; with
				// a width of 100, a touch at x 110 tests point 5.
				owner.leftIcon = ToolbarLayout.leftArrowPressedImages(owner)
						.getImage(659);
				handled = true;
			} else if (owner.titleRect.contains(
					(int) event.getX(), (int) event.getY())) {
				owner.rightIcon = ToolbarLayout.rightArrowPressedImages(owner)
						.getImage(661);
				handled = true;
			} else if (owner.config != null
					&& !owner.titleRect.contains((int) event.getX(),
							(int) event.getY())
					&& !owner.clipRect
							.contains((int) event.getX()
									- owner.clipBounds.width() - 5, (int) event.getY())) {
				handled = true;
			}
			owner.contentView.postInvalidate();
		} else if (event.getAction() == 1) {
			// Action 1 is ACTION_UP: the left arrow restores its image and sends a back key, the
			// right arrow sends a long press, and any other touch with a config calls
			// config.update().
			if (owner.clipRect.contains(
					(int) event.getX() - owner.clipBounds.width()
							- 5,
					(int) event.getY())) {
				owner.leftIcon = ToolbarLayout.leftArrowReleasedImages(owner)
						.getImage(658);
				owner.contentView.postInvalidate();
				handlePress(false);
				handled = true;
			} else if (owner.titleRect.contains(
					(int) event.getX(), (int) event.getY())) {
				owner.rightIcon = ToolbarLayout.rightArrowReleasedImages(owner)
						.getImage(660);
				owner.contentView.postInvalidate();
				handlePress(true);
				handled = true;
			} else if (owner.config != null
					&& !owner.titleRect.contains((int) event.getX(),
							(int) event.getY())
					&& !owner.clipRect
							.contains((int) event.getX()
									- owner.clipBounds.width() - 5, (int) event.getY())) {
				owner.config.update();
				handled = true;
			}
		}
		// Touches that no branch claimed go to the base view.
		if (handled == false) {
			handled = super.onTouchEvent(event);
		}
		return handled;
	}
}
