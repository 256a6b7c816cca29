/*
 * Lays out five bottom-aligned boxes of growing height inside a rectangle and draws the first n of
 * them. The constructor and layout store the bounds and color and compute each box's offset
 * relative to the bounds. draw only reads those offsets, so changing a box size or the spacing
 * needs another layout call before drawing.
 */
package unnamed;

import android.graphics.Rect;

public class BoxRowLayout {
	
	
	public Rect bounds;
	
	public int box0X;
	public int box0Y;
	public int box1X;
	public int box1Y;
	public int box2X;
	public int box2Y;
	public int box3X;
	public int box3Y;
	public int box4X;
	public int box4Y;
	
	public int backgroundColor;
	
	public int boxWidth = 5;
	public int boxSpacing = 2;
	
	public int boxHeight0 = 4;
	public int boxHeight1 = 6;
	public int boxHeight2 = 9;
	public int boxHeight3 = 13;
	public int boxHeight4 = 18;
	
	public BoxRowLayout(Rect bounds, int backgroundColor) {
		
		layout(bounds, backgroundColor);
		
	}
	
	public void layout(Rect bounds, int backgroundColor) {
		this.bounds = bounds;
		this.backgroundColor = backgroundColor;
		
		// Left margin that centers the row: the row is 5*5 + 4*2 = 33 px wide, so a 53 px wide
		// bounds gives (53 - 33) / 2 = 10.
		int spacePerUnit = 
			(bounds.width() - (5 * boxWidth) - (4 * boxSpacing)) / 2;
		
		// Distance from the bottom to the shared baseline, chosen so the tallest box sits about
		// centered; for height 30, line = 7, every box ends at y = 23, and the 18 px box starts at
		// 5.
		int line = (((bounds.height() - boxHeight4) / 2) + 1);
		
		box0X = spacePerUnit;
		box0Y = bounds.height() - (line + boxHeight0);

		box1X = spacePerUnit + boxWidth + boxSpacing;
		box1Y = bounds.height() - (line + boxHeight1);
		
		box2X = spacePerUnit + (boxWidth + boxSpacing) * (2);
		box2Y = bounds.height() - (line + boxHeight2);
		
		box3X = spacePerUnit + (boxWidth + boxSpacing) * (3);
		box3Y = bounds.height() - (line + boxHeight3);
		
		box4X = spacePerUnit + (boxWidth + boxSpacing) * (4);
		box4Y = bounds.height() - (line + boxHeight4);
		
	}
	
	public void draw(RenderSink g, int nBox) {

		g.setClip(bounds.left, bounds.top, bounds.width(), bounds.height());

		int oldW = g.getColor();
		g.translate(bounds.left, bounds.top);
		
		g.setColor(backgroundColor);
		
		// nBox counts boxes from the left; zero or negative draws none, and anything above 5 draws
		// all five.
		if (nBox > 0) {
			g.drawRect(box0X, box0Y, boxWidth, boxHeight0);
			g.fillRect(box0X, box0Y, boxWidth, boxHeight0);
		}
		
		if (nBox >= 2) {
			g.drawRect(box1X, box1Y, boxWidth, boxHeight1);
			g.fillRect(box1X, box1Y, boxWidth, boxHeight1);
		}
		
		if (nBox >= 3) {
			g.drawRect(box2X, box2Y, boxWidth, boxHeight2);
			g.fillRect(box2X, box2Y, boxWidth, boxHeight2);
		}
		
		if (nBox >= 4) {
			g.drawRect(box3X, box3Y, boxWidth, boxHeight3);
			g.fillRect(box3X, box3Y, boxWidth, boxHeight3);
		}
		
		if (nBox >= 5) {
			g.drawRect(box4X, box4Y, boxWidth, boxHeight4);
			g.fillRect(box4X, box4Y, boxWidth, boxHeight4);
		}
		
		g.translate(-bounds.left, -bounds.top);
		g.setColor(oldW);
		
		g.resetClip();

	}

}
