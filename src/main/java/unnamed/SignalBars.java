/*
 * Lays out and paints a five-bar signal meter inside bounds. layoutBars, run from the constructor,
 * makes the bars 8 wide and 2 apart, rising in fifths of 60% of the bounds height, centred
 * horizontally on one shared bottom line. draw fills the first level bars in backgroundColor and
 * the rest in light grey.
 */
package unnamed;

import android.graphics.Rect;

public class SignalBars extends BoxRowLayout {

	public SignalBars(Rect bounds, int backgroundColor) {
		super(bounds, backgroundColor);
		layoutBars();
	}

	/**
	 * For 100×50 bounds: height is 30 and the bars are 6, 12, 18, 24 and 30 tall; left = (100 − 40
	 * − 8) / 2 = 26; top = (50 − 30) / 2 + 1 = 11. That gives box0Y = 50 − 17 = 33 and box4Y = 50
	 * − 41 = 9, both ending at y 39. Positions go stale if bounds changes size.
	 */
	public void layoutBars() {
		boxWidth = 8;
		boxSpacing = 2;
		int height = 6 * bounds.height() / 10;
		boxHeight0 = 2 * height / 10;
		boxHeight1 = 4 * height / 10;
		boxHeight2 = 6 * height / 10;
		boxHeight3 = 8 * height / 10;
		boxHeight4 = height;

		int left = (bounds.width() - 5 * boxWidth - 4 * boxSpacing) / 2;
		int top = (bounds.height() - boxHeight4) / 2 + 1;

		box0X = left;
		box0Y = bounds.height() - (top + boxHeight0);
		box1X = left + boxWidth + boxSpacing;
		box1Y = bounds.height() - (top + boxHeight1);
		box2X = left + (boxWidth + boxSpacing) * 2;
		box2Y = bounds.height() - (top + boxHeight2);
		box3X = left + (boxWidth + boxSpacing) * 3;
		box3Y = bounds.height() - (top + boxHeight3);
		box4X = left + (boxWidth + boxSpacing) * 4;
		box4Y = bounds.height() - (top + boxHeight4);
	}

	@Override
	public void draw(RenderSink gc, int level) {
		// Box coordinates are translated into bounds, and the colour, translation and clip are
		// restored afterwards. A level of 0 or less draws every bar grey; 5 or more colours them
		// all.
		gc.clipRect(bounds.left, bounds.top, bounds.width(), bounds.height());

		int oldColor = gc.getColor();
		gc.translate(bounds.left, bounds.top);
		gc.setColor(backgroundColor);
		if (level > 0) {
			gc.fillRect(box0X, box0Y, boxWidth,
					boxHeight0);
			gc.drawRect(box0X, box0Y, boxWidth,
					boxHeight0);
		}
		if (level >= 2) {
			gc.fillRect(box1X, box1Y, boxWidth,
					boxHeight1);
			gc.drawRect(box1X, box1Y, boxWidth,
					boxHeight1);
		}
		if (level >= 3) {
			gc.fillRect(box2X, box2Y, boxWidth,
					boxHeight2);
			gc.drawRect(box2X, box2Y, boxWidth,
					boxHeight2);
		}
		if (level >= 4) {
			gc.fillRect(box3X, box3Y, boxWidth,
					boxHeight3);
			gc.drawRect(box3X, box3Y, boxWidth,
					boxHeight3);
		}
		if (level >= 5) {
			gc.fillRect(box4X, box4Y, boxWidth,
					boxHeight4);
			gc.drawRect(box4X, box4Y, boxWidth,
					boxHeight4);
		}
		gc.setColor(0xffdbdbdb);
		if (level < 5) {
			gc.fillRect(box4X, box4Y, boxWidth,
					boxHeight4);
			gc.drawRect(box4X, box4Y, boxWidth,
					boxHeight4);
		}
		if (level < 4) {
			gc.fillRect(box3X, box3Y, boxWidth,
					boxHeight3);
			gc.drawRect(box3X, box3Y, boxWidth,
					boxHeight3);
		}
		if (level < 3) {
			gc.fillRect(box2X, box2Y, boxWidth,
					boxHeight2);
			gc.drawRect(box2X, box2Y, boxWidth,
					boxHeight2);
		}
		if (level < 2) {
			gc.fillRect(box1X, box1Y, boxWidth,
					boxHeight1);
			gc.drawRect(box1X, box1Y, boxWidth,
					boxHeight1);
		}
		if (level < 1) {
			gc.fillRect(box0X, box0Y, boxWidth,
					boxHeight0);
			gc.drawRect(box0X, box0Y, boxWidth,
					boxHeight0);
		}
		gc.translate(-bounds.left, -bounds.top);
		gc.setColor(oldColor);
		gc.resetClip();
	}
}
