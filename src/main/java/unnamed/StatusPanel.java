/*
 * Draws a badge near the bottom-right corner: a background image, an icon picked by model3's kind
 * (1 gives 243, 2 gives 242, anything else 241), and below them model3's height value run through
 * the formatter. The badge rectangle goes into hitBounds, which getBounds returns.
 */
package unnamed;

import android.content.Context;

public class StatusPanel extends BaseComponent implements
		StreamListener {
	public LayerInfo model3 = null;
	public int[] hitBounds = new int[4];

	public StatusPanel(String name, Context context,
			AppContext2 appContext) {
		super(name, context, appContext);
	}

	public void setModel(LayerInfo model) {
		this.model3 = model;
	}

	@Override
	public void drawContent(RenderSink gc, int w, int h) {
		drawStatus(gc, w, h);
	}

	@Override
	public int[] getBounds() {
		return hitBounds;
	}

	private void drawStatus(RenderSink gc, int w, int h) {
		// With no model, a missing formatter or empty text, nothing is drawn and hitBounds keeps
		// the last drawn rectangle.
		if (model3 == null)
			return;

		String infoString = "";
		int iconID = model3.getWidth() == 1 ? 243
				: model3.getWidth() == 2 ? 242 : 241;

		if (model.getFormatterProvider().getFormatter() != null)
			infoString = model.getFormatterProvider().getFormatter()
					.formatValue(model3.getHeight());

		if (infoString.length() == 0)
			return;

		int oldColor = gc.getColor();
		TextMetrics oldPaint = gc.getFont();

		RenderTarget backImg = model.loadImage(
				20022, 0, model
						.getStrings());

		// backImgX is the badge's centre, since it is drawn with centre flags, so the image spans
		// w − 10 − width to w − 10, the same span hitBounds records.
		int backImgX = w - 10 - (backImg.getWidth() >> 1);
		int backImgY = h - 10 - backImg.getHeight();

		hitBounds[0] = w - 10 - backImg.getWidth();
		hitBounds[1] = backImgY;
		hitBounds[2] = hitBounds[0] + backImg.getWidth();
		hitBounds[3] = backImgY + backImg.getHeight();

		gc.drawImage(backImg, backImgX, backImgY, model
				.getCenterFlags()
				| model.getVerticalFlags());

		int horizonY = backImgY + 2;

		backImg = model.loadImage(iconID, 0, model
				.getStrings());

		gc.drawImage(backImg, backImgX, horizonY, model
				.getCenterFlags()
				| model.getVerticalFlags());

		gc.drawText(infoString, backImgX, horizonY + backImg.getHeight()
				+ 2, model.getCenterFlags()
				| model.getVerticalFlags());
		gc.setColor(oldColor);
		gc.setFont(oldPaint);
	}
}
