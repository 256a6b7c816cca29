/*
 * An ImageView that shows a bitmap resolved from the panel's leftStyle and paints a guidance
 * overlay over it, using the state held in the GuidancePanel it wraps. onDraw re-lays the panel
 * out when the orientation has changed, wraps the Canvas in a RenderSink and calls drawOverlays,
 * which runs the draw steps in a fixed order. Most steps clip to one of the panel's rectangles,
 * draw, then clear the clip. drawArrows also writes the mapRect and textRect hit areas that
 * onTouchEvent reads, so taps are tested against the layout of the last draw. Key events go to the
 * ContextMenuHandler first and reach ImageView only when it returns false.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ControlPanelView extends ImageView implements Snapshotter {
	/**
	 * Holds the rectangles, texts, icons and offsets that every draw step reads; drawArrows,
	 * drawGpsStatus and onDraw also write back into it.
	 */
	public final GuidancePanel panel;

	public ControlPanelView(GuidancePanel _mapView, Context context) {
		super(context);
		panel = _mapView;
		setImageBitmap((Bitmap) ResolverRegistry
				.getInstance().resolve(_mapView.leftStyle).getBitmap());
		// Focus, also in touch mode, lets the view receive the key events that the key handlers
		// below pass on to the ContextMenuHandler.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	private void refresh() {
		// Marks both the root view and this view for redraw; reset falls back to this when posting
		// its CancelAction throws.
		getRootView().invalidate();
		invalidate();
	}

	public static void refreshView(ControlPanelView l) {
		l.refresh();
	}

	/**
	 * Draws the title at (5, 2) and the message centred inside r. Nothing is drawn when message is
	 * null. The value from getColor() is put back with setColor and the one from getFont() with
	 * setFont.
	 */
	private void drawLabel(Rect r, String title, String message, TextMetrics f, RenderSink c) {
		int old = c.getColor();
		TextMetrics fold = c.getFont();
		if (message != null) {
			c.setColor(0xffffffff);
			// clipRect takes left, top, width and height here; after the translate, the title's
			// (5, 2) and the message coordinates are relative to r's top-left corner.
			c.clipRect(r.left, r.top, r.width(), r.height());
			c.translate(r.left, r.top);
			c.setFont(GuidancePanel.getLabelStyle(panel).getFont(4));
			c.drawText(title, 5, 2, GuidancePanel.getLabelTextStyle(panel).getHorizontalAlign() | GuidancePanel.getLabelBoxStyle(panel).getVerticalAlign());
			c.setFont(f);
			int i = (r.width() - f.stringWidth(message)) / 2;
			// centre the message below the title; fall back to the bottom edge if it does not fit
			int j = (r.height() - 2 - GuidancePanel.getLabelBottomStyle(panel).getFont(7).getAscent()
					- f.getAscent()) >> 1;
			// Example: r is 40 high, both font(7) ascents are 10 and f's ascent is 12, so j =
			// (40-2-10-12)>>1 = 8, then 8+10+2 = 20. If r is 20 high, (20-24)>>1 = -2, so j
			// becomes 20-2-12 = 6; the shift rounds negative halves down.
			if (j < 0) {
				j = r.height() - 2 - f.getAscent();
			} else {
				j += GuidancePanel.getLabelTopStyle(panel).getFont(7)
						.getAscent()
						+ 2;
			}
			c.drawText(message, i, j,
					GuidancePanel.getLabelMessageStyle(panel).getHorizontalAlign()
							| GuidancePanel.getLabelMessageBoxStyle(panel).getVerticalAlign());
			c.translate(-r.left, -r.top);
			// The clip is cleared rather than set back to an earlier one, and the translate is
			// undone with the same offsets.
			c.resetClip();
		}
		c.setColor(old);
		c.setFont(fold);
	}

	/**
	 * Half-open test that excludes the right and bottom edges, so a rectangle zeroed to (0,0,0,0)
	 * contains no point.
	 */
	private boolean contains(int x, int y, Rect r) {
		return x >= r.left && x < r.right && y >= r.top && y < r.bottom;
	}

	private void drawOverlays(RenderSink in_c) {
		TextMetrics fold = in_c.getFont();
		int old = in_c.getColor();
		// The image resolved from rightStyle is drawn first, at screenRect's top-left, so the
		// later steps paint on top of it where they overlap.
		in_c.drawImage(ResolverRegistry
				.getInstance().resolve(this.panel.rightStyle), panel.screenRect.left,
				panel.screenRect.top,
				GuidancePanel.getMapStyle(panel).getHorizontalAlign()
						| GuidancePanel.getMapBoxStyle(panel).getVerticalAlign());

		drawHeader(in_c);
		// drawArrows itself checks compact mode and zeroes mapRect and textRect when it is off.
		drawArrows(in_c);
		drawOverlay(in_c);
		drawFooter(in_c);
		drawGpsStatus(in_c);
		drawTitleRow(in_c);
		drawDetailRow(in_c);
		drawBanner(in_c);
		drawTopLabel(in_c);
		drawBottomLabel(in_c);
		// Puts back the font and colour saved on entry, including those drawGpsStatus leaves set.
		in_c.setFont(fold);
		in_c.setColor(old);
	}

	/**
	 * In compact mode, loads each side icon once and caches it on the panel, so a null result is
	 * tried again on the next draw. Each loaded icon is drawn and its hit rectangle recorded for
	 * onTouchEvent.
	 */
	public void drawArrows(RenderSink in_c) {
		int old = in_c.getColor();
		TextMetrics fold = in_c.getFont();
		if (DisplaySettings.getInstance().isCompact()) {
			int y;
			if (panel.leftIcon == null) {
				panel.leftIcon = GuidancePanel.getLeftIconSet(panel).getImage(0x292);
			}
			if (panel.leftIcon != null) {
				// Centred vertically in screenRect: a height of 60 and a 30-high icon give y = 15,
				// drawn at x 5, while mapRect gets the icon's size placed at (0, 0).
				y = (panel.screenRect.height() - panel.leftIcon.getHeight()) / 2;
				panel.mapRect.left = 0;
				panel.mapRect.right = panel.mapRect.left
						+ panel.leftIcon.getWidth();
				panel.mapRect.top = 0;
				panel.mapRect.bottom = panel.mapRect.top
						+ panel.leftIcon.getHeight();
				in_c.drawImage(panel.leftIcon, 5, y, GuidancePanel.getLeftIconStyle(
						panel).getVerticalAlign()
						| GuidancePanel.getLeftIconBoxStyle(panel)
								.getHorizontalAlign());
			}

			if (panel.rightIcon == null) {
				panel.rightIcon = GuidancePanel.getRightIconSet(panel).getImage(0x294);
			}
			if (panel.rightIcon != null) {
				y = (panel.screenRect.height() - panel.rightIcon.getHeight()) / 2;
				// textRect sits against the right screen edge: a getScreenSize()[0] of 480 and a
				// 40-wide icon give (440, 0, 480, icon height), and the icon is drawn at x 475
				// with the right-anchor flag.
				panel.textRect.left = panel.getScreenSize()[0]
						- panel.rightIcon.getWidth();
				panel.textRect.right = panel.textRect.left
						+ panel.rightIcon.getWidth();
				panel.textRect.top = 0;
				panel.textRect.bottom = panel.textRect.top
						+ panel.rightIcon.getHeight();
				in_c.drawImage(panel.rightIcon, panel.getScreenSize()[0] - 5, y,
						GuidancePanel.getRightIconStyle(panel).getVerticalAlign()
								| GuidancePanel.getRightIconBoxStyle(panel)
										.getRightAnchor());
			}

		} else {
			panel.mapRect.left = 0;
			panel.mapRect.right = 0;
			panel.mapRect.top = 0;
			panel.mapRect.bottom = 0;
			panel.textRect.left = 0;
			panel.textRect.right = 0;
			panel.textRect.top = 0;
			panel.textRect.bottom = 0;

		}
		in_c.setFont(fold);
		in_c.setColor(old);
	}

	/**
	 * true sends onKeyUp with a fixed code. false sends a synthesized KEYCODE_BACK event to
	 * onKeyDown.
	 */
	public void setBackKey(boolean onTap) {
		if (onTap) {
			ContextMenuHandler.getInstance().onKeyUp(panel,
					66677752, null);
		} else {
			// Action 0 is KeyEvent.ACTION_DOWN, so the handler sees a back-key press; no matching
			// key-up is sent from here.
			KeyEvent event = new KeyEvent(0, KeyEvent.KEYCODE_BACK);
			ContextMenuHandler.getInstance().onKeyDown(panel,
					KeyEvent.KEYCODE_BACK, event);
		}
	}

	@Override
	public GameState getSnapshot() {
		// Returns the wrapped panel object itself, not a copy.
		return panel;
	}

	public void drawBanner(RenderSink in_c) {
		int c = in_c.getColor();
		TextMetrics f = in_c.getFont();
		int x, y;
		if (this.panel.exitName != null) {
			int width = this.panel.bottomRect.width();

			in_c.clipRect(this.panel.bottomRect.left, this.panel.bottomRect.top,
					this.panel.bottomRect.width(), this.panel.bottomRect
							.height());
			in_c.translate(this.panel.bottomRect.left, this.panel.bottomRect.top);
			int name_width = GuidancePanel.getExitFont(panel).stringWidth(panel.exitName);
			// Example: bottomRect is 200 wide and the name is 120 wide, giving x = 40; a
			// roadOffset of 10 then draws it at 30. A name wider than 200 starts at 0 and the clip
			// cuts it off.
			if (name_width > width) {
				x = 0;
			} else {
				x = (this.panel.bottomRect.width() - name_width) / 2;
				if ((x + name_width) > width) {
					x = (width - name_width) / 2;
				}
			}
			if (x < 0)
				x = 0;
			// Centres the font ascent in the box; any result below 1 becomes 0, so the text never
			// starts above the top.
			y = ((this.panel.bottomRect.height() - GuidancePanel.getExitFont(this.panel)
					.getAscent()) / 2);
			if (y < 1)
				y = 0;
			in_c.setFont(GuidancePanel.getExitFont(this.panel));
			in_c.setColor(0xffffffff);
			in_c.drawText(this.panel.exitName, x - this.panel.roadOffset, y, GuidancePanel
					.getExitStyle(this.panel).getHorizontalAlign()
					| GuidancePanel.getExitBoxStyle(this.panel).getVerticalAlign());
			in_c
					.translate(-this.panel.bottomRect.left, -this.panel.bottomRect.top);
			in_c.resetClip();
		}
		in_c.setColor(c);
		in_c.setFont(f);
	}

	@Override
	public void reset() {
		// Posts a CancelAction for this view to the UiTaskRunner; if execute throws anything, the
		// view is invalidated directly instead.
		try {
			UiTaskRunner
					.getInstance().execute(
							new CancelAction(this));
		} catch (Throwable t) {
			refresh();
		}
	}

	public void drawTopLabel(RenderSink in_c) {
		// The guard skips the string lookup when there is no text, since drawLabel would draw
		// nothing anyway; the top label is placed in leftRect.
		if (panel.topText != null) {
			String title = GuidancePanel.getTopLabelStyle(panel)
					.getStrings().getString(0x406);
			drawLabel(panel.leftRect, title, panel.topText, GuidancePanel.getLabelFont(
					panel), in_c);
		}
	}

	public void drawBottomLabel(RenderSink in_c) {
		if (panel.bottomText != null) {
			String title = GuidancePanel.getBottomLabelStyle(panel)
					.getStrings().getString(0x407);
			// The bottom label goes in bottomBar, a different rectangle from the bottomRect that
			// drawBanner uses.
			drawLabel(panel.bottomBar, title, panel.bottomText, GuidancePanel
					.getLabelFont(panel), in_c);
		}
	}

	public void drawTitleRow(RenderSink in_c) {
		if (panel.subtitle != null) {
			int old = in_c.getColor();
			TextMetrics fold = in_c.getFont();
			in_c.clipRect(panel.sideRectK.left, panel.sideRectK.top,
					panel.sideRectK.width(), panel.sideRectK.height());
			in_c.translate(panel.sideRectK.left, panel.sideRectK.top);
			TextMetrics fontBig = GuidancePanel
					.getTitleStyle(panel).getFont(11);
			TextMetrics fontSmall = GuidancePanel.getDetailStyle(
					panel).getFont(4);
			String title = GuidancePanel.getTitleLabelStyle(panel)
					.getStrings().getString(0x409);
			// The title is drawn in whatever colour is current on entry; only the subtitle sets
			// black.
			in_c.setFont(fontSmall);
			in_c.drawText(title,
					5,
					5,
					GuidancePanel.getBannerTextStyle(panel).getHorizontalAlign()
							| GuidancePanel.getBannerBoxStyle(panel)
									.getVerticalAlign());
			in_c.setFont(fontBig);
			in_c.setColor(0xff000000);
			// The subtitle is centred across the width and in the space below the title: sideRectK
			// 60 high, with a small ascent of 10 and a big ascent of 20, gives y = 5 + 10 +
			// (60-10-5-20)/2 = 27.
			in_c.drawText(panel.subtitle, (panel.sideRectK.width() - fontBig
					.stringWidth(panel.subtitle)) / 2, 5
					+ fontSmall.getAscent()
					+ ((panel.sideRectK.height() - fontSmall.getAscent() - 5 - fontBig.getAscent()) / 2),
					GuidancePanel.getMessageStyle(panel).getHorizontalAlign()
							| GuidancePanel.getMessageBoxStyle(panel)
									.getVerticalAlign());
			in_c.translate(-panel.sideRectK.left, -panel.sideRectK.top);
			in_c.resetClip();
			in_c.setColor(old);
			in_c.setFont(fold);
		}
	}

	public void drawDetailRow(RenderSink in_c) {
		if (panel.mainText != null) {
			int old = in_c.getColor();
			TextMetrics fold = in_c.getFont();
			in_c.clipRect(panel.sideRectL.left, panel.sideRectL.top,
					panel.sideRectL.width(), panel.sideRectL.height());
			in_c.translate(panel.sideRectL.left, panel.sideRectL.top);
			TextMetrics fontBig = GuidancePanel
					.getDetailValueStyle(panel).getFont(11);
			TextMetrics fontSmall = GuidancePanel.getDetailLabelStyle(
					panel).getFont(4);
			// Same layout as drawTitleRow, but in sideRectL, with a colon added to the label
			// string and both texts drawn in black.
			in_c.setFont(fontSmall);
			in_c.setColor(0xff000000);
			in_c
					.drawText(
							GuidancePanel.getDetailNameStyle(panel)
									.getStrings().getString(0x3eb)
									+ ":",
							5,
							5,
							GuidancePanel.getDetailBoxStyle(panel)
									.getHorizontalAlign()
									| GuidancePanel
											.getDetailBoxAltStyle(panel)
											.getVerticalAlign());
			in_c.setFont(fontBig);
			in_c
					.drawText(panel.mainText, (panel.sideRectL.width() - fontBig
							.stringWidth(panel.mainText)) / 2, fontSmall
							.getAscent()
							+ 5
							+ ((panel.sideRectL.height()
									- fontSmall.getAscent() - 5 - fontBig.getAscent()) / 2),
							GuidancePanel.getSpeedStyle(panel)
									.getHorizontalAlign()
									| GuidancePanel.getSpeedBoxStyle(panel)
											.getVerticalAlign());
			in_c.translate(-panel.sideRectL.left, -panel.sideRectL.top);
			in_c.resetClip();
			in_c.setColor(old);
			in_c.setFont(fold);
		}
	}

	public void drawGpsStatus(RenderSink in_c) {
		// Runs on every draw with no null check, and leaves the GPS font and black colour set for
		// the next step.
		in_c.clipRect(panel.sideRectM.left, panel.sideRectM.top,
				panel.sideRectM.width(), panel.sideRectM.height());
		in_c.translate(panel.sideRectM.left, panel.sideRectM.top);
		TextMetrics font = GuidancePanel.getGpsStyle(panel).getFont(
				4);
		in_c.setFont(font);
		in_c.setColor(0xff000000);
		in_c.drawText("GPS:", 5, 5, GuidancePanel.getGpsTextStyle(panel)
				.getHorizontalAlign()
				| GuidancePanel.getGpsBoxStyle(panel).getVerticalAlign());
		in_c.translate(-panel.sideRectM.left, -panel.sideRectM.top);
		in_c.resetClip();
		// the bars take the area below the label
		Rect iconRect = new Rect();
		iconRect.left = panel.sideRectM.left;
		// resetClip has already run, so nothing in this method limits the bars to sideRectM.
		iconRect.top = panel.sideRectM.top + font.getAscent();
		iconRect.right = panel.sideRectM.right;
		iconRect.bottom = panel.sideRectM.bottom;
		// A new SignalBars replaces panel.iconSet on each draw, so its rectangle follows any
		// change to sideRectM.
		panel.iconSet = new SignalBars(iconRect, 0xff008a03);
		panel.iconSet.draw(in_c, panel.direction);
	}

	public void drawFooter(RenderSink in_c) {
		if (this.panel.secondaryIcon != null) {
			in_c.clipRect(this.panel.rightRect.left, this.panel.rightRect.top,
					this.panel.rightRect.width(), this.panel.rightRect.height());
			in_c.translate(this.panel.rightRect.left, this.panel.rightRect.top);
			String footer = GuidancePanel.getFooterStrings(this.panel)
					.getStrings().getString(0x408);
			TextMetrics fold = in_c.getFont();
			int old = in_c.getColor();
			in_c.setColor(0xff000000);
			in_c.setFont(GuidancePanel.getFooterFont(this.panel));
			int string_width = GuidancePanel.getFooterFont(this.panel)
					.stringWidth(footer);
			int text_offset_x = (this.panel.rightRect.width() - string_width) / 2;
			int icon_offset_x = (string_width - this.panel.secondaryIcon
					.getWidth()) / 2;
			int offset_x = (this.panel.rightRect.width() - this.panel.secondaryIcon
					.getWidth()) / 2;
			// The icon is centred vertically and then moved down by half of 5 plus the font
			// ascent: a height of 80, an ascent of 12 and a 40-high icon give (80+5+12-40)/2 = 28.
			int offset_y = (this.panel.rightRect.height()
					+ 5
					+ GuidancePanel.getFooterFont(this.panel)
							.getAscent() - this.panel.secondaryIcon.getHeight()) / 2;
			in_c.drawText(footer, text_offset_x, 5, GuidancePanel.getFooterIconStyle(this.panel)
					.getHorizontalAlign()
					| GuidancePanel.getFooterIconBoxStyle(this.panel)
							.getVerticalAlign());
			in_c.drawImage(this.panel.secondaryIcon, offset_x, offset_y, GuidancePanel
					.getFooterStyle(this.panel).getHorizontalAlign()
					| GuidancePanel.getFooterBoxStyle(this.panel)
							.getVerticalAlign());
			in_c.setColor(old);
			in_c.setFont(fold);
			in_c.translate(-this.panel.rightRect.left, -this.panel.rightRect.top);
			in_c.resetClip();
		}
	}

	public void drawHeader(RenderSink in_c) {
		int old = in_c.getColor();
		TextMetrics fold = in_c.getFont();
		int x;

		// When getRoute() returns 1, the signal icon is drawn 2 pixels to the right of screenRect,
		// outside it, at y = 3.
		if (GuidancePanel
				.getStatusBars(this.panel) != null
				&& GuidancePanel.getStatusBars(this.panel).getRoute() == 1) {
			RenderTarget img = GuidancePanel.getSignalIconSet(this.panel)
					.getImage(0x2A);
			if (img != null) {
				in_c.drawImage(img, this.panel.screenRect.right + 2, 3,
						GuidancePanel.getSignalStyle(this.panel)
								.getHorizontalAlign()
								| GuidancePanel.getSignalBoxStyle(this.panel)
										.getVerticalAlign());
			}
		}
		if (this.panel.streetName != null) {
			int width = this.panel.screenRect.width()
					- GuidancePanel.getBoxPadding(this.panel) * 2;

			// Unlike the other text steps this one clips without translating, so x is in view
			// coordinates and starts at the padding.
			in_c.clipRect(GuidancePanel.getBoxPadding(this.panel), 0,
					width, this.panel.screenRect.height());
			int name_width = GuidancePanel.getStreetFont(this.panel)
					.stringWidth(this.panel.streetName);
			// Example: screenRect is 300 wide and the padding is 10, leaving 280; a 200-wide name
			// gets x = 10 + 40 = 50, and streetOffset is subtracted when drawing.
			if (name_width > width) {
				x = GuidancePanel.getBoxPadding(this.panel);
			} else {
				x = GuidancePanel.getBoxPadding(this.panel) + (width - name_width) / 2;
			}
			if (x < 0)
				x = GuidancePanel.getBoxPadding(this.panel);
			int y = ((this.panel.screenRect.height() - GuidancePanel
					.getStreetFont(this.panel).getAscent()) / 2);
			if (y < 1)
				y = 0;
			in_c.setFont(GuidancePanel.getStreetFont(this.panel));
			in_c.setColor(0xffffffff);
			in_c.drawText(this.panel.streetName, x - this.panel.streetOffset, y,
					GuidancePanel.getStreetStyle(this.panel).getHorizontalAlign()
							| GuidancePanel.getStreetBoxStyle(this.panel)
									.getVerticalAlign());
			in_c.resetClip();
		}
		in_c.setColor(old);
		in_c.setFont(fold);
	}

	public void drawOverlay(RenderSink in_c) {
		if (panel.primaryIcon != null) {
			// The image fetched with 20114 is drawn first at arrowRect's corner, so primaryIcon
			// ends up on top of it.
			RenderTarget img = GuidancePanel.getArrowIconSet(
					this.panel).getImage(20114);
			if (img != null) {
				in_c.drawImage(img, panel.arrowRect.left,
						panel.arrowRect.top,
						GuidancePanel.getArrowStyle(this.panel)
								.getHorizontalAlign()
								| GuidancePanel.getArrowBoxStyle(this.panel)
										.getVerticalAlign());
			}

			in_c.drawImage(panel.primaryIcon, panel.arrowRect.left,
					panel.arrowRect.top,
					GuidancePanel.getLaneStyle(this.panel).getHorizontalAlign()
							| GuidancePanel
									.getLaneBoxStyle(this.panel)
									.getVerticalAlign());
			if (GuidancePanel
					.getOptionalIcon(panel) != null) {
				in_c
						.drawImage(
								GuidancePanel.getOptionalIcon(panel),
								panel.iconRectN.left,
								panel.iconRectN.top,
								GuidancePanel.getIconStyle(this.panel)
										.getHorizontalAlign()
										| GuidancePanel
												.getIconBoxStyle(this.panel)
												.getVerticalAlign());
			}
		}
		// The direction text and the sign drawer do not depend on primaryIcon, and the sign drawer
		// runs on every call.
		if (panel.displayText != null) {
			panel.drawDirectionText(in_c, panel.displayText,
					panel.subRect.left, panel.subRect.top, true);
		}
		GuidancePanel.getSignDrawer(this.panel).draw(in_c, -1, -1);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// ImageView draws its bitmap first, so every overlay is painted over it.
		super.onDraw(canvas);
		// re-layout when the orientation changed since the last draw
		if (GuidancePanel.getStoredOrientation(this.panel) != this.panel.getOrientationValue()) {
			this.panel.layoutForOrientation();
		}
		GuidancePanel.storeOrientation(this.panel, this.panel.getOrientationValue());
		// The Canvas is valid only for this call, so it is attached to the sink again on every
		// draw.
		RenderSink c = GuidancePanel.getSink(this.panel).acquire(null);
		c.setCanvas(canvas);
		drawOverlays(c);
	}

	/**
	 * Calls the handler's onKeyDown for a key-down event. When the handler returns false, the event
	 * falls back to ImageView.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = ContextMenuHandler.getInstance().onKeyDown(
				panel, keyCode, event);
		if (!ret) {
			return super.onKeyDown(keyCode, event);
		} else {
			return ret;
		}

	}

	/**
	 * onKeyMultiple and onKeyUp follow the same pattern as onKeyDown: a true from the handler is
	 * returned as is, and false defers to ImageView.
	 */
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		boolean ret = ContextMenuHandler.getInstance().onKeyMultiple(
				panel, keyCode, repeatCount, event);
		if (!ret) {
			return super.onKeyMultiple(keyCode, repeatCount, event);
		} else {
			return ret;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = ContextMenuHandler.getInstance().onKeyUp(
				panel, keyCode, event);
		if (!ret) {
			return super.onKeyUp(keyCode, event);
		} else {
			return ret;
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// When leftStyle resolves to a bitmap, the view sets that bitmap again and takes exactly
		// its width and height, ignoring both measure specs; otherwise ImageView measures
		// normally. The resolver may be queried up to three times.
		if (panel.leftStyle != null
				&& ResolverRegistry
						.getInstance().resolve(panel.leftStyle) != null
				&& ResolverRegistry.getInstance()
						.resolve(panel.leftStyle).getBitmap() != null) {
			RenderTarget t = ResolverRegistry.getInstance().resolve(
					panel.leftStyle);
			this.setImageBitmap((Bitmap) t.getBitmap());
			this.setMeasuredDimension(t.getWidth(), t.getHeight());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Coordinates are cut to whole pixels. Branch order sets priority, so arrowRect wins where
		// it overlaps mapRect or textRect. mapRect sends a back-key press and textRect the fixed
		// key-up; both are zero outside compact mode, so neither matches there.
		int x = (int) event.getX();
		int y = (int) event.getY();

		// Only a tap's down event arrives here: the view is not clickable, so super returns false.
		if (contains(x, y, panel.arrowRect)
				&& GuidancePanel
						.getTouchListener(panel) != null
				&& !GuidancePanel
						.isTouchLocked(panel)) {
			GuidancePanel.getTouchListener(panel).update();
		} else if (panel.mapRect.contains(x, y)) {
			setBackKey(false);
		} else if (panel.textRect.contains(x, y)) {
			setBackKey(true);
		}
		// Returns ImageView's own result whichever branch ran.
		return (super.onTouchEvent(event));
	}
}
