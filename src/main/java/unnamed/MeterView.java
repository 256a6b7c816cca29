/*
 * Draws an ImageCell model's text rows and page badge over a bitmap and routes input to the
 * context menu handler. onDraw lets ImageView paint the bitmap, wraps the canvas in a RenderSink
 * from the model's factory, and drawAll recomputes the model's rectangles before drawing each
 * layer. Every drawing step saves the renderer's color and font, and where it clips and translates
 * it undoes that before restoring them, so steps stay independent of their order. Key and touch
 * events go to ContextMenuHandler with the model first and reach ImageView only when it does not
 * consume them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MeterView extends ImageView implements Snapshotter {

	public final ImageCell model;

	public MeterView(ImageCell model, Context context, Bitmap bitmap) {
		super(context);
		this.model = model;
		super.setImageBitmap(bitmap);
		super.setFocusable(false);

		// The rectangles are laid out here so they are valid before the first draw.
		layoutRects();
	}
	
	private void drawAll(RenderSink renderer) {
		// Recomputed on every draw, which also undoes any hitRect.left shift drawSummary made last
		// time.
		layoutRects();

		drawBackground(renderer);
		drawMarkers(renderer);
		drawLabel(renderer);
		drawSummary(renderer);
		drawDetails(renderer);
	}

	/** The description and detail (the route's time), right-aligned on the top row. */
	private void drawDetails(RenderSink renderer) {
		String text = (model.description != null ? model.description + " " : "") + (model.detail != null ? model.detail : "");
		if (text.length() == 0)
			return;
		int oldId = renderer.getColor();
		TextMetrics oldFont = renderer.getFont();
		renderer.setColor(0xff000000);
		renderer.setFont(model.rightIcons);
		// Right-aligns 5 pixels from the right edge: width 200 and text 60 wide draw at x 135.
		renderer.drawString(text, model.width - 5 - model.rightIcons.stringWidth(text), model.bounds.top,
				model.factory.leftAnchor() | model.factory.topAnchor());
		renderer.setColor(oldId);
		renderer.setFont(oldFont);
	}

	private void drawBackground(RenderSink renderer) {

	}

	private void drawMarkers(RenderSink renderer) {
		int oldId = renderer.getColor();
		TextMetrics oldFont = renderer.getFont();

		// Clipping and translating to bounds lets the string be drawn at 0,0; the negative
		// translate below must come before resetClip so later steps use absolute coordinates
		// again.
		renderer.setClip(model.bounds.left, model.bounds.top, model.bounds.width(), model.bounds.height());
		renderer.translate(model.bounds.left, model.bounds.top);
		renderer.setColor(0xff000000);
		renderer.setFont(model.rightIcons);

		renderer.drawString(model.footerPrefix + model.subtitlePrefix, 0, 0, model.factory.leftAnchor() | model.factory.topAnchor());

		renderer.translate(-model.bounds.left, -model.bounds.top);
		renderer.resetClip();
		renderer.setColor(oldId);

		renderer.setFont(oldFont);
	}

	private void drawLabel(RenderSink renderer) {
		int oldId = renderer.getColor();
		TextMetrics oldFont = renderer.getFont();

		renderer.setClip(model.clipRect.left, model.clipRect.top, model.clipRect.width(), model.clipRect.height());
		renderer.translate(model.clipRect.left, model.clipRect.top);
		renderer.setColor(0xff000000);
		renderer.setFont(model.leftIcons);
		String s = model.titlePrefix;
		// The page index is appended to the prefix only when it is 0; a positive index is drawn on
		// the icon instead.
		if (model.pageIndex == 0)
			s = s + model.pageIndex;
		renderer.drawString(s, 0, 0 + 5, model.factory.leftAnchor() | model.factory.topAnchor());

		RenderTarget sourceIcon = null;
		// Counters 1 to 3 pick icons 240, 239 and 238; any other counter draws no icon.
		if (model.counter == 1) {
			sourceIcon = (model.factory.getIcon(240));
		} else if (model.counter == 2) {
			sourceIcon = (model.factory.getIcon(239));
		} else if (model.counter == 3) {
			sourceIcon = (model.factory.getIcon(238));
		}
		if (sourceIcon != null && model.pageIndex > 0) {
			// The icon starts right after the prefix text plus the 5-pixel inset.
			int ofs = 0 + 5 + model.leftIcons.stringWidth(s);
			renderer.drawImage(sourceIcon, ofs, 0, model.factory.leftAnchor() | model.factory.topAnchor());

			TextMetrics innerFont = renderer.getFont();
			int oldW = renderer.getColor();
			renderer.setColor(0xff000000);
			renderer.setFont(model.overlayIcons);
			String text = "" + model.pageIndex;
			// centre the count on the icon
			int offX = Math.max(0, (sourceIcon.getWidth() - model.overlayIcons.stringWidth(text))) / 2;
			int offY = Math.max(0, (sourceIcon.getHeight() - model.overlayIcons.getHeight())) / 2;
			renderer.drawString(text, ofs + offX, 0 + offY, model.factory.leftAnchor()
					| model.factory.topAnchor());
			renderer.setFont(innerFont);
			renderer.setColor(oldW);
		}

		renderer.translate(-model.clipRect.left, -model.clipRect.top);
		renderer.resetClip();
		renderer.setColor(oldId);

		renderer.setFont(oldFont);
	}

	private void drawSummary(RenderSink renderer) {
		int oldId = renderer.getColor();
		TextMetrics oldFont = renderer.getFont();
		int sumWidth = model.leftIcons.stringWidth(model.title + model.subtitle);
		// If the summary is wider than hitRect, its left edge moves so the text ends at width.
		// This changes the model until the next layoutRects.
		if (sumWidth > model.hitRect.right - model.hitRect.left) {
			model.hitRect.left = model.width - sumWidth;
		}

		// Uses hitRect as possibly moved above, so the clip covers the whole summary.
		renderer.setClip(model.hitRect.left, model.hitRect.top, model.hitRect.width(), model.hitRect.height());
		renderer.translate(model.hitRect.left, model.hitRect.top);
		renderer.setColor(0xff000000);
		renderer.setFont(model.leftIcons);
		renderer.drawString(model.title + model.subtitle, 0,
				5, model.factory.leftAnchor()
						| model.factory.topAnchor());
		renderer.translate(-model.hitRect.left, -model.hitRect.top);
		renderer.resetClip();
		renderer.setColor(oldId);

		renderer.setFont(oldFont);
	}

	/**
	 * h is the height left after both font heights. A quarter of it goes above bounds, a quarter
	 * between bounds and the text row, and a half into the row. Example: height 100 with fonts 16
	 * and 12 gives h 72, bounds 18..34 and rows 52..100.
	 */
	public void layoutRects() {
		int offset = 5;
		int w = model.width - offset;
		int h = model.height;
		h -= model.rightIcons.getHeight();
		h -= model.leftIcons.getHeight();

		model.bounds.left = 5;
		model.bounds.top = h / 4;
		model.bounds.right = model.bounds.left + model.width;
		model.bounds.bottom = model.bounds.top + model.rightIcons.getHeight();

		// The summary region is right-aligned at width minus 5 and as wide as title plus subtitle.
		model.hitRect.right = w;
		model.hitRect.left = model.hitRect.right
				- model.leftIcons.stringWidth(model.title + model.subtitle);
		model.hitRect.top = model.bounds.bottom + h / 4;
		model.hitRect.bottom = model.hitRect.top + model.leftIcons.getHeight() + h / 2;

		model.clipRect.left = 5;
		model.clipRect.top = model.bounds.bottom + h / 4;
		// The label region ends 2 pixels before the summary's left edge so the two rows do not
		// overlap.
		model.clipRect.right = model.hitRect.left - 2;
		model.clipRect.bottom = model.clipRect.top + model.leftIcons.getHeight() + h / 2;
	}

	@Override
	public GameState getSnapshot() {
		// Returns the model itself.
		return model;
	}

	@Override
	public void reset() {
		// The refresh is handed to UiTaskRunner. If anything is thrown, the view is invalidated
		// directly instead.
		try {
			UiTaskRunner r = UiTaskRunner.getInstance();
			r.execute(new ImageRefresher(this));
		} catch (Throwable ex) {
			this.invalidate();
		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		// The bitmap is painted first so the text layers land on top of it.
		super.onDraw(canvas);

		RenderSink ir = model.factory.createSink(null);
		ir.setCanvas(canvas);

		drawAll(ir);
	}

	@Override
	public boolean onKeyDown(int k, KeyEvent e) {
		// The model is passed so the handler can act on this cell; unconsumed keys fall back to
		// ImageView.
		ContextMenuHandler cmh = ContextMenuHandler.getInstance();
		boolean ret = cmh.onKeyDown(model, k, e);
		if (!ret)
			return super.onKeyDown(k, e);
		return ret;
	}

	@Override
	public boolean onKeyMultiple(int k, int r, KeyEvent e) {
		ContextMenuHandler cmh = ContextMenuHandler.getInstance();
		boolean ret = cmh.onKeyMultiple(model, k, r, e);
		if (!ret)
			return super.onKeyMultiple(k, r, e);
		return ret;
	}

	@Override
	public boolean onKeyUp(int i, KeyEvent event) {
		ContextMenuHandler cmh = ContextMenuHandler.getInstance();
		boolean ret = cmh.onKeyUp(model, i, event);
		if (!ret)
			return super.onKeyUp(i, event);
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		ContextMenuHandler cmh = ContextMenuHandler.getInstance();
		boolean ret = cmh.onTouch(model, e);
		if (!ret)
			return super.onTouchEvent(e);
		return ret;
	}
}
