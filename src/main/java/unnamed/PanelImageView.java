/*
 * An ImageView that paints a panel from a shared NaviInfoPanel. onMeasure sizes the view to the
 * image resolved from leftStyle. onDraw re-runs the state's layout when the screen orientation has
 * changed, wraps the Android Canvas in a RenderSink and paints the background and then each region
 * from the state's bounds and texts. Key and touch events go first to ContextMenuHandler with the
 * same state and fall back to ImageView's handling only when it declines.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Each draw helper saves the getColor() and getFont() values and restores them through setColor
 * and setFont, so the next helper starts from the same pen state.
 */
public class PanelImageView extends ImageView implements Snapshotter {

	/**
	 * Read by every draw helper for bounds, texts and styles; drawing also writes to it (infoBar,
	 * orientation), and getSnapshot hands out this same object.
	 */
	public final NaviInfoPanel state;

	/**
	 * Invalidates the root view rather than this view, so the whole window is redrawn.
	 */
	private void invalidateSelf() {
		this.getRootView().invalidate();
	}

	/**
	 * Clips and translates to bounds, then draws at x = (width - textWidth) / 2 and y = (height -
	 * ascent) / 2; for bounds 100 by 30, text width 40 and ascent 10 that is (30, 10). The
	 * translate is undone before the clip is reset, and the pen is restored even when text is
	 * null.
	 */
	private void drawCenteredText(Rect bounds, String text, TextMetrics f, RenderSink canvas) {
		int c = canvas.getColor();
		TextMetrics f0 = canvas.getFont();

		if (text != null) {
			canvas.setColor(-1);
			canvas.setFont(f);
			canvas.setClip(bounds.left, bounds.top, bounds.width(), bounds.height());
			canvas.translate(bounds.left, bounds.top);
			canvas.drawText(text, (bounds.width() - f.stringWidth(text)) / 2, (bounds.height() - f.getAscent()) / 2, NaviInfoPanel
					.getHostLabelColor(state).getColor() | NaviInfoPanel.getHostLabelFlags(state).getFlags());
			canvas.translate(-bounds.left, -bounds.top);
			canvas.resetClip();
		}
		canvas.setColor(c);
		canvas.setFont(f0);
	}

	/**
	 * Static entry point that gives other classes access to the private root invalidation.
	 */
	public static void invalidateOf(PanelImageView view) {
		view.invalidateSelf();
	}

	public PanelImageView(NaviInfoPanel state, Context context) {
		super(context);
		this.state = state;
		// The resolved leftStyle image becomes the view's content; focusability lets key events
		// reach onKeyDown.
		setImageBitmap((Bitmap) ResolverRegistry.getInstance().resolve(state.leftStyle).getBitmap());
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Half-open test: left and top are inside, right and bottom are not, so for a 0..10 rectangle
	 * x = 10 misses.
	 */
	private boolean containsPoint(int x, int y, Rect r) {
		return (x >= r.left) && (x < r.right) && (y >= r.top)
				&& (y < r.bottom);
	}

	/**
	 * Order matters: the rightStyle background is painted first at the panel's top-left, so every
	 * later helper paints over it.
	 */
	private void drawAll(RenderSink canvas) {
		TextMetrics f0 = canvas.getFont();
		int c = canvas.getColor();

		canvas.drawImage(ResolverRegistry.getInstance().resolve(state.rightStyle), state.panelBounds.left, state.panelBounds.top, NaviInfoPanel
				.getHostBackgroundColor(state).getColor() | NaviInfoPanel.getHostBackgroundFlags(state).getFlags());

		// top bar:
		drawTopBar(canvas);

		// body:
		drawBody(canvas);

		drawBottomLabel(canvas);

		drawStatusBar(canvas);

		// button1:
		drawCaption(canvas);

		// button2:
		drawBadgeText(canvas);

		drawMainImage(canvas);

		drawIcon(canvas);

		drawSecondaryIcon(canvas);

		canvas.setFont(f0);
		canvas.setColor(c);
	}

	public void drawMainImage(RenderSink canvas) {

		int c = canvas.getColor();
		TextMetrics f0 = canvas.getFont();
		if (state.nextRoad != null) {
			// The next road name is drawn inside bottomBarBounds in local coordinates after the
			// translate below.
			int fw = state.bottomBarBounds.width();

			canvas.setClip(state.bottomBarBounds.left, state.bottomBarBounds.top, state.bottomBarBounds.width(), state.bottomBarBounds
					.height());
			canvas.translate(state.bottomBarBounds.left, state.bottomBarBounds.top);
			int sw = NaviInfoPanel.getNextRoadMeasurer(state).stringWidth(state.nextRoad);
			int x;
			// centre the text, or left-align it when it is wider than the bar
			if (sw > fw)
				x = 0;
			else {
				// Example: a 200-pixel bar and 120-pixel text give x = 40; 250-pixel text takes
				// the branch above and starts at 0.
				x = (state.bottomBarBounds.width() - sw) / 2;
				if (x + sw > fw)
					x = (fw - sw) / 2;
			}
			if (x < 0)
				x = 0;
			// Vertical centring on the ascent, clamped so the text never starts above the bar.
			int y = (state.bottomBarBounds.height() - NaviInfoPanel.getNextRoadMeasurer(state).getAscent()) / 2;
			if (y < 0)
				y = 0;
			canvas.setFont(NaviInfoPanel.getNextRoadMeasurer(state));
			canvas.setColor(-1);
			// Subtracting nextRoadOffset moves the text left; whatever passes the bar's edges is
			// cut off by the clip.
			canvas.drawText(state.nextRoad, x - state.nextRoadOffset, y, NaviInfoPanel
					.getHostNextRoadColor(state).getColor() | NaviInfoPanel.getHostNextRoadFlags(state).getFlags());
			canvas.translate(-state.bottomBarBounds.left, -state.bottomBarBounds.top);
			canvas.resetClip();
		}
		canvas.setColor(c);
		canvas.setFont(f0);
	}

	@Override
	public GameState getSnapshot() {
		// Returns the live state itself, so callers see later changes.
		return state;
	}

	public void drawIcon(RenderSink canvas) {
		// Draws primaryText centred in leftBounds with the label measurer; nothing happens when it
		// is null.
		if ( state.primaryText != null) {
			drawCenteredText(state.leftBounds, state.primaryText, NaviInfoPanel
					.getLabelMeasurer(state), canvas);
		}
	}	

	@Override
	public void reset() {
		// The close work is handed to UiTaskRunner; if execute throws anything, the root view is
		// invalidated directly instead.
		try {
			UiTaskRunner.getInstance().execute(new PanelViewCloser(this));
		} catch (Throwable t) {
			invalidateSelf();
		}
	}

	public void drawSecondaryIcon(RenderSink canvas) {
		// Same as drawIcon, but secondaryText in centerBounds.
		if ( state.secondaryText != null) {
			drawCenteredText(state.centerBounds, state.secondaryText, NaviInfoPanel
					.getLabelMeasurer(state), canvas);
		}
	}

	public void drawCaption(RenderSink canvas) {
		if ( state.secondaryGuidance != null) {
			int c = canvas.getColor();
			TextMetrics f0 = canvas.getFont();
			canvas.setClip(state.button1Bounds.left, state.button1Bounds.top, state.button1Bounds.width(), state.button1Bounds.height());
			canvas.translate(state.button1Bounds.left, state.button1Bounds.top);
			// Font 8 from the caption font source; the text is centred in button1Bounds with the
			// same formula as drawCenteredText.
			TextMetrics f = NaviInfoPanel.getHostCaptionFont(state).getFont(8);
			canvas.setFont(f);
			canvas.setColor(-16777216);
			canvas.drawText(state.secondaryGuidance, (state.button1Bounds.width() - f.stringWidth(state.secondaryGuidance)) / 2, (state.button1Bounds
					.height() - f.getAscent()) / 2, NaviInfoPanel
					.getHostCaptionColor(state).getColor() | NaviInfoPanel.getHostCaptionFlags(state).getFlags());
			canvas.translate(-state.button1Bounds.left, -state.button1Bounds.top);
			canvas.resetClip();
			canvas.setColor(c);
			canvas.setFont(f0);
		}
	}

	public void drawBadgeText(RenderSink canvas) {
		if ( state.title != null) {
			int c = canvas.getColor();
			TextMetrics f1 = canvas.getFont();
			canvas.setClip(state.button2Bounds.left, state.button2Bounds.top, state.button2Bounds.width(), state.button2Bounds.height());
			canvas.translate(state.button2Bounds.left, state.button2Bounds.top);
			// Two fonts: f draws the data store label at (2, 0), the top-left corner, and f0 draws
			// the title centred horizontally.
			TextMetrics f0 = NaviInfoPanel.getHostTitleFont(state).getFont(5);
			TextMetrics f = NaviInfoPanel.getHostSubtitleFont(state).getFont(1);

			canvas.setFont(f);
			canvas.setColor(-16777216);
			String label = NaviInfoPanel.getHostTitleResources(state).getDataStore().getString(1003);
			canvas.drawText(label, 2, 0, NaviInfoPanel.getHostSubtitleColor(state).getColor() | NaviInfoPanel.getHostSubtitleFlags(state).getFlags());

			canvas.setFont(f0);
			String s1 = state.title;
			int x = (state.button2Bounds.width() - f0.stringWidth(state.title)) / 2;
			// Example: label ascent 10, bar height 50 and title ascent 20 give y = (10 + 50 - 20)
			// / 2 = 20, pushing the title down by half the label's ascent.
			int y = (f.getAscent() + state.button2Bounds.height() - f0.getAscent()) / 2;

			canvas.drawText(s1, x, y, NaviInfoPanel
					.getHostTitleColor(state).getColor() | NaviInfoPanel.getHostTitleFlags(state).getFlags());
			canvas.translate(-state.button2Bounds.left, -state.button2Bounds.top);
			canvas.resetClip();
			canvas.setColor(c);
			canvas.setFont(f1);
		}
	}

	public void drawStatusBar(RenderSink canvas) {
		// The optional status image sits 4 pixels in from button3Bounds' left, centred vertically.
		RenderTarget d = NaviInfoPanel.getHostStatusImages(state).getImage(20099);
		if (d != null)
			canvas.drawImage(d, state.button3Bounds.left + 4, state.button3Bounds.top
					+ (state.button3Bounds.height() - d.getHeight()) / 2, NaviInfoPanel
					.getHostStatusColor(state).getColor() | NaviInfoPanel.getHostStatusFlags(state).getFlags());
		Rect r = new Rect();
		// The info bar starts 4 pixels after the image, or at left + 4 without one; with left 10
		// and a 16-pixel image r.left is 30.
		r.left = d == null ? state.button3Bounds.left + 4 : state.button3Bounds.left
				+ d.getWidth() + 4;
		r.top = state.button3Bounds.top;
		r.right = state.button3Bounds.right;
		r.bottom = state.button3Bounds.bottom;
		// A new BoxRowLayout replaces state.infoBar on every draw and is drawn with state.level.
		state.infoBar = new BoxRowLayout(r, -16741885);
		state.infoBar.draw(canvas, state.level);
	}

	public void drawBottomLabel(RenderSink canvas) {
		// The data store string is centred at y = 4 in cardBounds; the icon is centred
		// horizontally, and its top is (height + 4 + ascent - iconHeight) / 2.
		if( state.secondaryIcon != null){
			canvas.setClip(state.cardBounds.left, state.cardBounds.top, state.cardBounds.width(), state.cardBounds.height());
			canvas.translate(state.cardBounds.left, state.cardBounds.top);
			DataStore r = NaviInfoPanel.getHostGuidanceResources(state).getDataStore();
			String s = r.getString(1032);
			int strWidth = NaviInfoPanel.getGuidanceMeasurer(state).stringWidth(s);
			int x0 = (state.cardBounds.width() - strWidth) / 2;
			int vStringShift = (strWidth - state.secondaryIcon.getWidth()) / 2;
			int dx = (state.cardBounds.width() - state.secondaryIcon.getWidth()) / 2;
			int dy = (state.cardBounds.height() + 4 + NaviInfoPanel.getGuidanceMeasurer(state).getAscent() - state.secondaryIcon
					.getHeight()) / 2;

			TextMetrics f = canvas.getFont();
			int c = canvas.getColor();
			canvas.setColor(-16777216);
			canvas.setFont(NaviInfoPanel.getGuidanceMeasurer(state));
			canvas.drawText(s, x0, 4, NaviInfoPanel.getHostGuidanceTextColor(state).getColor() | NaviInfoPanel.getHostGuidanceTextFlags(state).getFlags());
			canvas.drawImage(state.secondaryIcon, dx, dy, NaviInfoPanel.getHostGuidanceIconColor(state).getColor() | NaviInfoPanel.getHostGuidanceIconFlags(state).getFlags());
			canvas.setColor(c);
			canvas.setFont(f);
			canvas.translate(-state.cardBounds.left, -state.cardBounds.top);
			canvas.resetClip();
		}
	}

	/**
	 * The marker image, shown only when the display state's route is 1, is placed 2 pixels right
	 * of panelBounds at y = 3.
	 */
	public void drawTopBar(RenderSink canvas) {
		int c = canvas.getColor();
		TextMetrics f0 = canvas.getFont();

		if( NaviInfoPanel.getDisplayState(state)!= null)
			if ( NaviInfoPanel.getDisplayState(state).getRoute() == 1) {
				RenderTarget d = NaviInfoPanel.getHostMarkerImages(state).getImage(42);
				if (d != null) {
					int dx = state.panelBounds.right + 2;
					int dy = 3;
					canvas.drawImage(d, dx, dy, NaviInfoPanel
							.getHostMarkerColor(state).getColor() | NaviInfoPanel.getHostMarkerFlags(state).getFlags());
				}
			}

		if ( state.roadName != null) {
			int fw = state.panelBounds.width();

			// Clip and drawing use view coordinates from the origin with no translate, unlike the
			// other bars.
			canvas.setClip(0, 0, state.panelBounds.width(), state.panelBounds.height());
			int sw = NaviInfoPanel.getRoadNameMeasurer(state).stringWidth(state.roadName);
			int x;
			// centre the text, or left-align it when it is wider than the bar
			if (sw > fw)
				x = 0;
			else {
				x = (state.panelBounds.width() - sw) / 2;
				if (x + sw > fw)
					x = (fw - sw) / 2;
			}
			if (x < 0)
				x = 0;
			// The same centring and clamping as drawMainImage, applied with panelBounds and
			// roadNameOffset.
			int y = (state.panelBounds.height() - NaviInfoPanel.getRoadNameMeasurer(state).getAscent()) / 2;
			if (y < 0)
				y = 0;
			canvas.setFont(NaviInfoPanel.getRoadNameMeasurer(state));
			canvas.setColor(-1);
			canvas.drawText(state.roadName, x - state.roadNameOffset, y, NaviInfoPanel
					.getHostRoadNameColor(state).getColor() | NaviInfoPanel.getHostRoadNameFlags(state).getFlags());
			canvas.resetClip();
		}
		canvas.setColor(c);
		canvas.setFont(f0);
	}

	public void drawBody(RenderSink canvas) {
		state.getScreenSize();

		// A background image is drawn first, then primaryIcon over it at the same titleBounds
		// corner.
		if ( state.primaryIcon != null) {
			RenderTarget d = NaviInfoPanel.getHostIconImages(state).getImage(20114);
			if (d != null)
				canvas.drawImage(d, state.titleBounds.left, state.titleBounds.top, NaviInfoPanel
						.getHostIconBackgroundColor(state).getColor() | NaviInfoPanel.getHostIconBackgroundFlags(state).getFlags());
			canvas.drawImage(state.primaryIcon, state.titleBounds.left, state.titleBounds.top, NaviInfoPanel
					.getHostPrimaryIconColor(state).getColor() | NaviInfoPanel.getHostPrimaryIconFlags(state).getFlags());
		}

		if ( state.distanceText != null) {
			// The state draws the distance text itself at tipBounds' top-left.
			state.drawDistanceText(canvas, state.distanceText, state.tipBounds.left, state.tipBounds.top, true);
		}

		if ( NaviInfoPanel.getLogoImage(state) != null)
			canvas.drawImage(NaviInfoPanel.getLogoImage(state), state.iconBounds.left, state.iconBounds.top, NaviInfoPanel
					.getHostLogoColor(state).getColor() | NaviInfoPanel.getHostLogoFlags(state).getFlags());
		// The guidance view is drawn last in the body, over the icons and logo.
		NaviInfoPanel.getGuidanceView(state).draw(canvas, -1, -1);
	}

	
	@Override
	public void onDraw(Canvas canvas) {
		// The ImageView bitmap is drawn first; a changed orientation triggers layoutViews before
		// painting, and storing the new orientation afterwards means relayout runs once per
		// change.
		super.onDraw(canvas);
		if (!(NaviInfoPanel.getOrientation3(state) == state
				.getScreenOrientation())) {
			state.layoutViews();
		}
		NaviInfoPanel.setOrientation(state, state.getScreenOrientation());
		RenderSink xCanvas = NaviInfoPanel.getHostCanvas(state).wrap(null);
		xCanvas.setCanvas(canvas);
		this.drawAll(xCanvas);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// The handler gets the first chance; a true result consumes the key, otherwise ImageView's
		// default runs.
		boolean res = ContextMenuHandler.getInstance().onKeyDown(state,
				keyCode, msg);
		if (!res)
			res = super.onKeyDown(keyCode, msg);
		return res;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		boolean res = ContextMenuHandler.getInstance().onKeyMultiple(state,
				keyCode, repeatCount, event);
		if (!res)
			res = super.onKeyMultiple(keyCode, repeatCount, event);
		return res;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean res = ContextMenuHandler.getInstance().onKeyUp(
				state, keyCode, msg);
		if (!res)
			res = super.onKeyUp(keyCode, msg);
		return res;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measured size is the resolved image's size regardless of the measure specs; only a
		// null leftStyle falls back to ImageView's measuring.
		if (null != state.leftStyle) {
			RenderTarget i = ResolverRegistry.getInstance().resolve( state.leftStyle);
			this.setImageBitmap((Bitmap) i.getBitmap());
			setMeasuredDimension(i.getWidth(), i.getHeight());
		} else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch inside iconBounds notifies the listener before, and regardless of,
		// ContextMenuHandler; the event still goes to the handler afterwards.
		if (containsPoint((int) event.getX(), (int) event.getY(),
				state.iconBounds)
				&& null != NaviInfoPanel.getListener(state))
			NaviInfoPanel.getListener(state).update();
		boolean res = ContextMenuHandler.getInstance().onTouch(state, event);
		if (!res)
			return super.onTouchEvent(event);
		else
			return res;
	}

}
