/*
 * Rasterizes into a row-major ARGB int buffer. reset sizes and clears it, drawLine plots one-pixel
 * Bresenham lines, fillPolygon fills between edge crossings column by column, and strokePolyline
 * draws polylines. Wide strokes take a pen outline from getOffsets, classify each segment with
 * computeOctant, clip it through LineClipper and pass it to strokeOctant, which paints half-pen
 * caps with the four fill*Edge routines and the body with drawThickLine, drawSteepThickLine,
 * strokeSlantedSpan or strokeOctantSpan; narrow strokes go through strokeSegment instead.
 * Anti-aliased edges step a 16.16 fixed-point fraction and blend the boundary pixel using the
 * channels that setColors last stored. Every routine shares scratch fields (dx, dy, temp, the
 * cursor curX/curY with pixelIndex, needsClip, wideStroke), drawing calls are not synchronized,
 * and reset must run before any drawing because it allocates the buffers.
 */
package unnamed;

import java.lang.reflect.Array;

public final class PixelCanvas {

    /**
     * Number of fraction bits in fillPolygon's fixed-point edge stepping; with 8, a y of 10 is
     * held as 2560. Being static, a change applies to every canvas.
     */
    public static byte precisionBits = (byte) 8;

    // Pen outline offsets for widths 3 to 12, one point per octant, wrapping around
    private static final int[][]
	octantOffsets3  = { {0,-1},{1,-1},{1,0},{1,1},{0,1},{-1,1},{-1,0},{-1,-1},{0,-1},{1,-1},{1,0},{1,1},{0,1} },
	octantOffsets4  = { {0,-1},{1,-1},{2,0},{2,1},{0,2},{-1,2},{-1,0},{-1,-1},{0,-1},{1,-1},{2,0},{2,1},{0,2} },
	octantOffsets5  = { {0,-2},{1,-1},{2,0},{1,1},{0,2},{-1,1},{-2,0},{-1,-1},{0,-2},{1,-1},{2,0},{1,1},{0,2} },
	octantOffsets6  = { {0,-2},{1,-2},{3,0},{2,2},{0,3},{-1,2},{-2,0},{-1,-1},{0,-2},{1,-2},{3,0},{2,2},{0,3} },
	octantOffsets7  = { {0,-3},{2,-2},{3,0},{2,2},{0,3},{-2,2},{-3,0},{-2,-2},{0,-3},{2,-2},{3,0},{2,2},{0,3} },
	octantOffsets8  = { {0,-3},{3,-2},{4,0},{3,3},{0,4},{-2,3},{-3,0},{-2,-2},{0,-3},{3,-2},{4,0},{3,3},{0,4} },
	octantOffsets9  = { {0,-4},{3,-3},{4,0},{3,3},{0,4},{-3,3},{-4,0},{-3,-3},{0,-4},{3,-3},{4,0},{3,3},{0,4} },
	octantOffsets10 = { {0,-4},{4,-3},{5,0},{4,4},{0,5},{-3,4},{-4,0},{-3,-3},{0,-4},{4,-3},{5,0},{4,4},{0,5} },
	octantOffsets11 = { {0,-5},{4,-4},{5,0},{4,4},{0,5},{-4,4},{-5,0},{-4,-4},{0,-5},{4,-4},{5,0},{4,4},{0,5} },
	octantOffsets12 = { {0,-5},{4,-4},{6,0},{5,5},{0,6},{-4,4},{-5,0},{-4,-4},{0,-5},{4,-4},{6,0},{5,5},{0,6} };

    /**
     * Channels of the first color given to setColors, each 0..255; the blend helpers read these
     * fields rather than their color arguments.
     */
    public int alpha1, red1, green1, blue1; // 8-bit integers
    /**
     * Channels of the second color given to setColors, each 0..255.
     */
    public int alpha2, red2, green2, blue2; // 8-bit integers
    /**
     * First color minus second color per channel, range -255..255; delta * weight >> 16 is the
     * step from one color toward the other.
     */
    public int alphaDelta, redDelta, greenDelta, blueDelta;

    /**
     * Fill color used by reset, and the second blend color both stroke paths hand to the body and
     * cap routines.
     */
    private int background;

    /**
     * Pixel (x, y) lives at y * width + x. Null until reset runs and again after releasePixels.
     */
    private int[] pixels;
    private int width;
    private int height;
    /**
     * Scratch deltas overwritten by nearly every routine, including continuesStraight and
     * computeOctant; no value here survives a call.
     */
    private int dx, dy;
    /**
     * Scratch value; also the loop bound inside fillArray, so it is overwritten there too.
     */
    private int temp;
    /**
     * Cursor that isInsideClip tests; the routines move it in step with pixelIndex so the bounds
     * check matches the slot being written.
     */
    private int curX, curY;
    /**
     * Index of the next write. fillColumnAtCursor and fillRowAtCursor use it as given when
     * needsClip is false, so callers must position it first.
     */
    private int pixelIndex;
    /**
     * Holds the last result of computeOctant.
     */
    private int octant;
    /**
     * When true the body routines paint only the first and last solid pixel of each run plus the
     * blended edges, giving a hollow stroke; set only while a wide strokePolyline is running.
     */
    private boolean wideStroke;
    /**
     * When false, the run-filling loops write without bounds checks; the polyline code clears it
     * only for segments LineClipper.segmentInside accepts against an inset rectangle, and sets it
     * back to true afterwards.
     */
    private boolean needsClip = true;
    /**
     * Whether the current segment gets its start cap; it inherits the previous segment's curJoin,
     * so a joint skipped as a straight continuation loses the caps on both sides.
     */
    private boolean prevJoin = true;
    /**
     * Whether the current segment gets its end cap; set back to true after each segment.
     */
    private boolean curJoin = true;

    /**
     * Thirteen-point outline that getOffsets fills for widths without a table; each such call
     * overwrites it.
     */
    private int[][] defaultOffsets = new int[13][2];
    private int[][] offsets;

    /**
     * Per column, the y values where polygon edges cross it; the first index is an x even though
     * addSpanPoint calls it row. Sized width by 10 in reset and grown on demand.
     */
    private int[][] rowSpans = null;
    /**
     * Number of valid entries in each rowSpans column; fillPolygon zeroes all of them before
     * collecting crossings.
     */
    private int[] rowSpanCounts = null;
    /**
     * Used by fillSpans on each column's crossings before they are paired.
     */
    private IntSorter sorter = new IntSorter();

    /**
     * Appends col to the crossing list indexed by row, which is checked against width, so row is a
     * column number; values outside 0..width-1 are dropped. A full list grows by ten slots with
     * the old entries copied, so an eleventh crossing turns a 10-slot array into a 20-slot one.
     */
    private void addSpanPoint(int row, int col) {
	if (row < 0 || row >= this.width) return;
	if (this.rowSpanCounts[row] >= this.rowSpans[row].length) {
	    int[] temp = new int[this.rowSpans[row].length + 10];
	    System.arraycopy(this.rowSpans[row], 0, temp, 0, this.rowSpans[row].length);
	    this.rowSpans[row] = temp;
	}
	this.rowSpans[row][this.rowSpanCounts[row]] = col;
	this.rowSpanCounts[row]++;
    }

    /**
     * Paints column x from row y down to row limit inclusive, clamping y to 0 and limit to
     * height-1; an x off the canvas paints nothing. Unlike fillColumnAtCursor it computes its own
     * index and never touches the shared cursor.
     */
    private void fillColumn(int y, int x, int limit, int color) {
	if (x < 0 || x >= this.width) return;
	if (y < 0) y = 0;
	if (limit >= this.height) limit = this.height - 1;
	int index = this.width * y + x;
	while(y <= limit) {
	    this.pixels[index] = color;
	    y++;
	    index += this.width;
	}
    }

    /**
     * Draws one narrow segment of pen width fw: the body is a thick line shifted up (or left) by
     * (fw+1)>>1 so it straddles the segment, and drawStart/drawEnd add a run of fw pixels one step
     * beyond each end to close the joint. setColors(color, background) runs first because the body
     * routines blend from those channels.
     */
    private void strokeSegment(int x0, int y0, int x1, int y1, int color, int fw, boolean drawStart, boolean drawEnd) {
	setColors(color, background);
	this.dx = x1 - x0;
	if (this.dx < 0) this.dx = -this.dx;
	this.dy = y1 - y0;
	if (this.dy < 0) this.dy = -this.dy;

	int qWidth = fw;

	// Example: fw = 3 gives 2, so the body starts two rows above the endpoints with thickness 4,
	// and each cap run covers y-1..y+1.
	int qWidthOVER2 = (qWidth + 1) >> 1;
	// Ties, dx == dy including a single point, take the steep branch.
	if (this.dx > this.dy) {
	    // mostly horizontal: the pen is a vertical run
	    if (x1 > x0) {
		// drawThickLine expects its left endpoint first, so the points are passed in x order.
		drawThickLine(x0, (y0 - qWidthOVER2), x1, (y1 - qWidthOVER2), qWidth + 1, color, background);
	    } else if (x0 > x1) {
		drawThickLine(x1, (y1 - qWidthOVER2), x0, (y0 - qWidthOVER2), qWidth + 1, color, background);
	    }
	    
	    // The start cap is the column just outside the start point, on the side facing away from
	    // the segment.
	    if (drawStart) {
		if (x0 < x1) {
		    this.curX = x0 - 1;
		    this.curY = y0 - qWidthOVER2;
		    this.pixelIndex = this.curX + this.curY * this.width;
		} else {
		    this.curX = x0 + 1;
		    this.curY = y0 - qWidthOVER2;
		    this.pixelIndex = this.curX + this.curY * this.width;
		}
		// curY and pixelIndex advance before each write, so the run covers qWidth rows below the
		// starting row and is centred on y0 when qWidth is odd; every cap pixel is bounds-checked
		// whatever needsClip says.
		for (int j = 0; j < qWidth; j++) {
		    this.curY++;
		    this.pixelIndex += this.width;
		    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
		}
	    }

	    if (drawEnd) {
		if (x0 < x1) {
		    this.curX = x1 + 1;
		    this.curY = y1 - qWidthOVER2;
		    this.pixelIndex = this.curX + this.curY * this.width;
		} else {
		    this.curX = x1 - 1;
		    this.curY = y1 - qWidthOVER2;
		    this.pixelIndex = this.curX + this.curY * this.width;
		}
		for (int j = 0; j < qWidth; j++) {
		    this.curY++;
		    this.pixelIndex += this.width;
		    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
		}
	    }
		    
	} else {
	    // mostly vertical: the pen is a horizontal run
	    if (y1 > y0) {
		// drawSteepThickLine expects its upper endpoint first, so the points are passed in y
		// order.
		drawSteepThickLine((x0 - qWidthOVER2), y0, (x1 - qWidthOVER2), y1, qWidth + 1, color, background);
	    } else if(y0 > y1) {
		drawSteepThickLine((x1 - qWidthOVER2), y1, (x0 - qWidthOVER2), y0, qWidth + 1, color, background);
	    }

	    if (drawStart) {
		if (y0 < y1) {
		    this.curX = x0 - qWidthOVER2;
		    this.curY = y0 - 1;
		    this.pixelIndex = this.curX + this.curY * this.width;
		} else {
		    this.curX = x0 - qWidthOVER2;
		    this.curY = y0 + 1;
		    this.pixelIndex = this.curX + this.curY * this.width;
		}
		for (int j = 0; j < qWidth; j++) {
		    this.curX++;
		    this.pixelIndex++;
		    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
		}
	    }

	    if (drawEnd) {
		if (y0 < y1) {
		    this.curX = x1 - qWidthOVER2;
		    this.curY = y1 + 1;
		    this.pixelIndex = this.curX + this.curY * this.width;
		} else {
		    this.curX = x1 - qWidthOVER2;
		    this.curY = y1 - 1;
		    this.pixelIndex = this.curX + this.curY * this.width;
		}
		for (int j = 0; j < qWidth; j++) {
		    this.curX++;
		    this.pixelIndex++;
		    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
		}
	    }
	}
    }

    /**
     * Paints one wide segment using pen outline offsets and the direction class from
     * computeOctant. The endpoints are reordered top to bottom exactly as computeOctant orders
     * them, and the join flags are swapped with them so startJoin still gates the cap at (x0, y0).
     * Each case takes five consecutive outline points around the bottom end (ex0..ex4) and the
     * opposite five around the top end (sx0..sx4); the tables repeat points 0..4 at 8..12, so
     * every window is contiguous. Each cap is built from four fill*Edge calls, and the body uses
     * the routine that matches the slope band.
     */
    private void strokeOctant(int x0, int y0, int x1, int y1, int[][] offsets, int direction, int color1, int color2, boolean startJoin, boolean endJoin) {
	setColors(color1, color2);
	boolean drawBeg, drawEnd;
	int xStart, yStart, xEnd, yEnd;
	// Equal y puts (x1, y1) first, as computeOctant does; if the two orderings differed, a case
	// would take the wrong outline half.
	if (y0 < y1) {
	    this.temp = y0;
	    yStart = this.temp;
	    this.temp = x0;
	    xStart = this.temp;
	    drawBeg = startJoin;
	    yEnd = y1;
	    xEnd = x1;
	    drawEnd = endJoin;
	} else {
	    drawBeg = endJoin;
	    yStart = y1;
	    xStart = x1;
	    yEnd = y0;
	    xEnd = x0;
	    drawEnd = startJoin;
	}
	switch(direction) {
	// Only the end point is used: drawEnd fills the outline half through points 0..4 and drawBeg
	// the half through 4..7 back to 0, so with both flags the whole pen is painted.
	case -1: {
	    // a single point: draw the whole pen outline around it
	    int ex0 = offsets[0][0] + xEnd;
	    int ey0 = offsets[0][1] + yEnd;
	    int ex1 = offsets[1][0] + xEnd;
	    int ey1 = offsets[1][1] + yEnd;
	    int ex2 = xEnd + offsets[2][0];
	    int ey2 = yEnd + offsets[2][1];
	    int ex3 = xEnd + offsets[3][0];
	    int ey3 = yEnd + offsets[3][1];
	    int ex4 = xEnd + offsets[4][0];
	    int ey4 = yEnd + offsets[4][1];
	    int ex5 = xEnd + offsets[5][0];
	    int ey5 = yEnd + offsets[5][1];
	    int ex6 = xEnd + offsets[6][0];
	    int ey6 = yEnd + offsets[6][1];
	    int ex7 = xEnd + offsets[7][0];
	    int ey7 = yEnd + offsets[7][1];
	    if (drawEnd) {
		fillBelowEdge(ex0, ey0, ex1, ey1, ey1, color1, color2);
		fillLeftOfEdge(ex1, ey1, ex2, ey2, ex0, color1, color2);
		fillLeftOfEdge(ex2, ey2, ex3, ey3, ex0, color1, color2);
		fillAboveEdge(ex4, ey4, ex3, ey3, ey3, color1, color2);
	    }
	    if (drawBeg) {
		fillAboveEdge(ex5, ey5, ex4, ey4, ey5, color1, color2);
		fillRightOfEdge(ex6, ey6, ex5, ey5, ex0, color1, color2);
		fillRightOfEdge(ex7, ey7, ex6, ey6, ex0, color1, color2);
		fillBelowEdge(ex7, ey7, ex0, ey0, ey7, color1, color2);
	    }
	    break;
	}
	// Shallow segment descending to the right: the end cap is the right half of the pen (top
	// through bottom, points 0..4) and the start cap the left half (4..8).
	case 0: {
	    int ex0 = offsets[0][0] + xEnd;
	    int ey0 = offsets[0][1] + yEnd;
	    int ex1 = offsets[1][0] + xEnd;
	    int ey1 = offsets[1][1] + yEnd;
	    int ex2 = xEnd + offsets[2][0];
	    int ey2 = yEnd + offsets[2][1];
	    int ex3 = xEnd + offsets[3][0];
	    int ey3 = yEnd + offsets[3][1];
	    int ex4 = xEnd + offsets[4][0];
	    int ey4 = yEnd + offsets[4][1];
	    int sx0 = xStart + offsets[4][0];
	    int sy0 = yStart + offsets[4][1];
	    int sx1 = xStart + offsets[5][0];
	    int sy1 = yStart + offsets[5][1];
	    int sx2 = xStart + offsets[6][0];
	    int sy2 = yStart + offsets[6][1];
	    int sx3 = xStart + offsets[7][0];
	    int sy3 = yStart + offsets[7][1];
	    int sx4 = xStart + offsets[8][0];
	    int sy4 = yStart + offsets[8][1];
	    // Each fill call covers the region between one outline edge of the cap and a row or column
	    // through a neighbouring outline point, so together the four calls cover the half-pen.
	    if (drawEnd) {
		fillBelowEdge(ex0, ey0, ex1, ey1, ey1, color1, color2);
		fillLeftOfEdge(ex1, ey1, ex2, ey2, ex0, color1, color2);
		fillLeftOfEdge(ex2, ey2, ex3, ey3, ex0, color1, color2);
		fillAboveEdge(ex4, ey4, ex3, ey3, ey3, color1, color2);
	    }
	    if (drawBeg) {
		fillAboveEdge(sx1, sy1, sx0, sy0, sy1, color1, color2);
		fillRightOfEdge(sx2, sy2, sx1, sy1, sx0, color1, color2);
		fillRightOfEdge(sx3, sy3, sx2, sy2, sx0, color1, color2);
		fillBelowEdge(sx3, sy3, sx4, sy4, sy3, color1, color2);
	    }
	    // The body runs from the start's top point to the end's top point with the pen's full
	    // height ey4 - ey0. Example with octantOffsets7, start (10,10) and end (30,15):
	    // drawThickLine(10, 7, 30, 12, 6, ...).
	    drawThickLine(sx4, sy4, ex0, ey0, ey4 - ey0, color1, color2);
	    break;
	}
	// Diagonal down-right: the windows shift by one point, so the caps are bounded by the
	// upper-right and lower-left outline points, and the body is the band strokeSlantedSpan fills
	// between the two lower-left points and the two upper-right points.
	case 1: {
	    int ex0 = offsets[1][0] + xEnd;
	    int ey0 = offsets[1][1] + yEnd;
	    int ex1 = offsets[2][0] + xEnd;
	    int ey1 = offsets[2][1] + yEnd;
	    int ex2 = xEnd + offsets[3][0];
	    int ey2 = yEnd + offsets[3][1];
	    int ex3 = xEnd + offsets[4][0];
	    int ey3 = yEnd + offsets[4][1];
	    int ex4 = xEnd + offsets[5][0];
	    int ey4 = yEnd + offsets[5][1];
	    int sx0 = xStart + offsets[5][0];
	    int sy0 = yStart + offsets[5][1];
	    int sx1 = xStart + offsets[6][0];
	    int sy1 = yStart + offsets[6][1];
	    int sx2 = xStart + offsets[7][0];
	    int sy2 = yStart + offsets[7][1];
	    int sx3 = xStart + offsets[8][0];
	    int sy3 = yStart + offsets[8][1];
	    int sx4 = xStart + offsets[9][0];
	    int sy4 = yStart + offsets[9][1];
	    if (drawEnd) {
		fillLeftOfEdge(ex0, ey0, ex1, ey1, ex0, color1, color2);
		fillLeftOfEdge(ex1, ey1, ex2, ey2, ex0, color1, color2);
		fillAboveEdge(ex3, ey3, ex2, ey2, ey2, color1, color2);
		fillAboveEdge(ex4, ey4, ex3, ey3, ey2, color1, color2);
	    }
	    if (drawBeg) {
		fillRightOfEdge(sx1, sy1, sx0, sy0, sx0, color1, color2);
		fillRightOfEdge(sx2, sy2, sx1, sy1, sx0, color1, color2);
		fillBelowEdge(sx2, sy2, sx3, sy3, sy2, color1, color2);
		fillBelowEdge(sx3, sy3, sx4, sy4, sy2, color1, color2);
	    }
	    strokeSlantedSpan(sx0, sy0, ex4, ey4, sx4, sy4, ex0, ey0, color1, color2);
	    break;
	}
	// Steep segment: the end cap is the lower half (right through left, points 2..6) and the start
	// cap the upper half (6..10); the body runs between the two left outline points with the pen's
	// full width ex0 - ex4.
	case 2: {
	    int ex0 = offsets[2][0] + xEnd;
	    int ey0 = offsets[2][1] + yEnd;
	    int ex1 = offsets[3][0] + xEnd;
	    int ey1 = offsets[3][1] + yEnd;
	    int ex2 = xEnd + offsets[4][0];
	    int ey2 = yEnd + offsets[4][1];
	    int ex3 = offsets[5][0] + xEnd;
	    int ey3 = yEnd + offsets[5][1];
	    int ex4 = xEnd + offsets[6][0];
	    int ey4 = offsets[6][1] + yEnd;
	    int sx0 = xStart + offsets[6][0];
	    int sy0 = yStart + offsets[6][1];
	    int sx1 = xStart + offsets[7][0];
	    int sy1 = yStart + offsets[7][1];
	    int sx2 = xStart + offsets[8][0];
	    int sy2 = yStart + offsets[8][1];
	    int sx3 = xStart + offsets[9][0];
	    int sy3 = yStart + offsets[9][1];
	    int sx4 = xStart + offsets[10][0];
	    int sy4 = yStart + offsets[10][1];
	    if (drawEnd) {
		fillLeftOfEdge(ex0, ey0, ex1, ey1, ex3, color1, color2);
		fillRightOfEdge(ex4, ey4, ex3, ey3, ex3, color1, color2);
		fillAboveEdge(ex3, ey3, ex2, ey2, ey3, color1, color2);
		fillAboveEdge(ex2, ey2, ex1, ey1, ey3, color1, color2);
	    }
	    if (drawBeg) {
		fillRightOfEdge(sx1, sy1, sx0, sy0, sx1, color1, color2);
		fillLeftOfEdge(sx3, sy3, sx4, sy4, sx1, color1, color2);
		fillBelowEdge(sx1, sy1, sx2, sy2, sy1, color1, color2);
		fillBelowEdge(sx2, sy2, sx3, sy3, sy1, color1, color2);
	    }
	    drawSteepThickLine(sx0, sy0, ex4, ey4, ex0 - ex4, color1, color2);
	    break;
	}
	// Diagonal down-left: mirror of case 1, with the band between the upper-left outline points
	// and the lower-right ones handed to strokeOctantSpan, end point first.
	case 3: {
	    int ex0 = xEnd + offsets[3][0];
	    int ey0 = yEnd + offsets[3][1];
	    int ex1 = offsets[4][0] + xEnd;
	    int ey1 = offsets[4][1] + yEnd;
	    int ex2 = xEnd + offsets[5][0];
	    int ey2 = yEnd + offsets[5][1];
	    int ex3 = xEnd + offsets[6][0];
	    int ey3 = yEnd + offsets[6][1];
	    int ex4 = xEnd + offsets[7][0];
	    int ey4 = yEnd + offsets[7][1];
	    int sx0 = xStart + offsets[7][0];
	    int sy0 = yStart + offsets[7][1];
	    int sx1 = xStart + offsets[8][0];
	    int sy1 = yStart + offsets[8][1];
	    int sx2 = xStart + offsets[9][0];
	    int sy2 = yStart + offsets[9][1];
	    int sx3 = xStart + offsets[10][0];
	    int sy3 = yStart + offsets[10][1];
	    int sx4 = xStart + offsets[11][0];
	    int sy4 = yStart + offsets[11][1];
	    if (drawEnd) {
		fillAboveEdge(ex1, ey1, ex0, ey0, ey0, color1, color2);
		fillAboveEdge(ex2, ey2, ex1, ey1, ey0, color1, color2);
		fillRightOfEdge(ex4, ey4, ex3, ey3, ex4, color1, color2);
		fillRightOfEdge(ex3, ey3, ex2, ey2, ex4, color1, color2);
	    }
	    if (drawBeg) {
		fillBelowEdge(sx0, sy0, sx1, sy1, sy0, color1, color2);
		fillBelowEdge(sx1, sy1, sx2, sy2, sy0, color1, color2);
		fillLeftOfEdge(sx2, sy2, sx3, sy3, sx2, color1, color2);
		fillLeftOfEdge(sx3, sy3, sx4, sy4, sx2, color1, color2);
	    }
	    strokeOctantSpan(ex4, ey4, sx0, sy0, ex0, ey0, sx4, sy4, color1, color2);
	    break;
	}
	// Shallow segment descending to the left: the end cap is the left half (points 4..8) and the
	// start cap the right half (8..12). The body goes from the end's top to the start's top, an
	// order drawThickLine handles in its second branch.
	case 4: {
	    int ex0 = xEnd + offsets[4][0];
	    int ey0 = yEnd + offsets[4][1];
	    int ex1 = offsets[5][0] + xEnd;
	    int ey1 = offsets[5][1] + yEnd;
	    int ex2 = xEnd + offsets[6][0];
	    int ey2 = yEnd + offsets[6][1];
	    int ex3 = xEnd + offsets[7][0];
	    int ey3 = yEnd + offsets[7][1];
	    int ex4 = xEnd + offsets[8][0];
	    int ey4 = yEnd + offsets[8][1];
	    int sx0 = xStart + offsets[8][0];
	    int sy0 = yStart + offsets[8][1];
	    int sx1 = xStart + offsets[9][0];
	    int sy1 = yStart + offsets[9][1];
	    int sx2 = xStart + offsets[10][0];
	    int sy2 = yStart + offsets[10][1];
	    int sx3 = xStart + offsets[11][0];
	    int sy3 = yStart + offsets[11][1];
	    int sx4 = xStart + offsets[12][0];
	    int sy4 = yStart + offsets[12][1];
	    if (drawEnd) {
		fillAboveEdge(ex1, ey1, ex0, ey0, ey1, color1, color2);
		fillRightOfEdge(ex2, ey2, ex1, ey1, ex0, color1, color2);
		fillRightOfEdge(ex3, ey3, ex2, ey2, ex0, color1, color2);
		fillBelowEdge(ex3, ey3, ex4, ey4, ey3, color1, color2);
	    }
	    if (drawBeg) {
		fillBelowEdge(sx0, sy0, sx1, sy1, sy1, color1, color2);
		fillLeftOfEdge(sx1, sy1, sx2, sy2, sx0, color1, color2);
		fillLeftOfEdge(sx2, sy2, sx3, sy3, sx0, color1, color2);
		fillAboveEdge(sx4, sy4, sx3, sy3, sy3, color1, color2);
	    }
	    drawThickLine(ex4, ey4, sx0, sy0, sy4 - sy0, color1, color2);
	    break;
	}
	// Any other direction value draws nothing.
	default:
	    break;
	}
    }

    /**
     * Fills columns from..to from the collected crossings: each column's list is sorted, then
     * entries 0-1, 2-3 and so on become start and end rows painted in the opaque form of color,
     * and an odd last entry is ignored. Example: crossings {30, 12, 50, 41} sort to 12, 30, 41, 50
     * and paint rows 12..30 and 41..50.
     */
    private void fillSpans(boolean thick, int from, int to, int color) {
	// Forces the alpha byte to 0xff, so polygon fills are always opaque.
	int opaque = 0xff000000 | color;
	for (; from <= to; from++) {
	    if (this.rowSpanCounts[from] > 0) {
		int[] spans = this.rowSpans[from];
		this.sorter.sort(spans, this.rowSpanCounts[from]);
		for (int k = 0; k < this.rowSpanCounts[from] - 1; k += 2) {
		    // Values are clamped into 0..height; fillColumn then clamps the end to height-1, so a
		    // crossing at height still paints down to the last row.
		    if (spans[k] < 0) {
			spans[k] = 0;
		    } else if (spans[k] > this.height) {
			spans[k] = this.height;
		    }
		    if (spans[k + 1] < 0) {
			spans[k + 1] = 0;
		    } else if (spans[k + 1] > this.height) {
			spans[k + 1] = this.height;
		    }
		    int start = spans[k];
		    int end = spans[k + 1];
		    // Thick mode also paints the neighbouring columns and extends the centre column one
		    // row up and one row down; fillColumn drops neighbours that fall off the canvas.
		    if (thick) {
			fillColumn(start, from - 1, end, opaque);
			fillColumn(start - 1, from, end + 1, opaque);
			fillColumn(start, from + 1, end, opaque);
		    } else {
			fillColumn(start, from, end, opaque);
		    }
		}
	    }
	}
    }

    /**
     * Strokes count points stored as x,y pairs in points. Widths under 7 go to strokeThinPolyline
     * with the pen width reduced by 2 (lineWidth 4 strokes with fw 2); wider lines use the outline
     * from getOffsets and call strokeOctant per segment. outline turns on the hollow mode through
     * wideStroke, which is cleared again on every path out of the wide branch.
     */
    private void strokePolyline(int[] points, int count, int lineWidth, int color, boolean outline) {
	if (lineWidth - 2 < 5) {
	    strokeThinPolyline(points, count, lineWidth - 2, color);
	} else {
	    this.wideStroke = outline;
	    int coordCount = count << 1;
	    int[][] penOffsets = getOffsets(lineWidth);
	    this.prevJoin = true;
	    this.curJoin = true;
	    // Segments are clipped to the canvas grown by lineWidth on every side, so a pen centred
	    // just off-screen still paints its visible part. needsClip is turned off only when
	    // LineClipper.segmentInside accepts the clipped segment against the rectangle at
	    // (lineWidth, lineWidth) sized width-2*lineWidth-1 by height-2*lineWidth-1; for width 100
	    // and lineWidth 8 that rectangle starts at x 8 and is 83 wide.
	    int clipWidth = this.width - (lineWidth << 1) - 1;
	    int clipHeight = this.height - (lineWidth << 1) - 1;
	    int minX = -lineWidth;
	    int maxX = this.width + lineWidth;
	    int minY = -lineWidth;
	    int maxY = this.height + lineWidth;
	    if (count < 2) {
		this.wideStroke = false;
	    } else {
		// A single segment draws both caps, since prevJoin and curJoin are both true here.
		if (count == 2) {
		    int x0 = points[0];
		    int y0 = points[1];
		    int x1 = points[2];
		    int y1 = points[3];
		    // The direction comes from the unclipped endpoints, so clipping does not change which
		    // outline half forms each cap.
		    int direction = computeOctant(x0, y0, x1, y1);
		    int[] clipped = LineClipper.clipSegment(x0, y0, x1, y1, minX, minY, maxX, maxY);
		    // A null clip result leaves nothing to draw.
		    if (clipped == null) {
			this.wideStroke = false;
			return;
		    }
		    int cx0 = clipped[0];
		    int cy0 = clipped[1];
		    int cx1 = clipped[2];
		    int cy1 = clipped[3];
		    this.needsClip = !LineClipper.segmentInside(cx0, cy0, cx1, cy1, lineWidth, lineWidth, clipWidth, clipHeight);
		    strokeOctant(cx0, cy0, cx1, cy1, penOffsets, direction, color, this.background, this.prevJoin, this.curJoin);
		} else {
		    // Every segment except the last is handled here, with the following point (x2, y2)
		    // available for the join test; the last segment is drawn after the loop. With count 3
		    // the loop runs once for points 0-1 and the tail draws 1-2.
		    for (int k = 0; k < coordCount - 4; k += 2) {
			int x0 = points[k];
			int y0 = points[k + 1];
			int x1 = points[k + 2];
			int y1 = points[k + 3];
			int x2 = points[k + 4];
			int y2 = points[k + 5];
			int direction = computeOctant(x0, y0, x1, y1);
			int nextDirection = computeOctant(x1, y1, x2, y2);
			int[] clipped = LineClipper.clipSegment(x0, y0, x1, y1, minX, minY, maxX, maxY);
			if (clipped != null) {
			    int cx0 = clipped[0];
			    int cy0 = clipped[1];
			    int cx1 = clipped[2];
			    int cy1 = clipped[3];
			    this.needsClip = !LineClipper.segmentInside(cx0, cy0, cx1, cy1, lineWidth, lineWidth, clipWidth, clipHeight);
			    // A zero-length segment (direction -1) is skipped inside the loop and leaves both
			    // join flags as they were.
			    if (direction >= 0) {
				// no join cap where the next segment goes on in the same direction
				if (direction == nextDirection) {
				    // Steep segments judge continuation on y, the others on x: the next point must
				    // keep moving the same way past the clipped end. Example: (0,0), (20,2),
				    // (40,4) are both class 0 and x keeps increasing, so the caps between them are
				    // skipped.
				    if (direction == 2) {
					if (cy1 > cy0 && y2 > cy1 || cy1 < cy0 && y2 < cy1) {
					    this.curJoin = false;
					}
				    } else if (cx1 > cx0 && x2 > cx1 || cx1 < cx0 && x2 < cx1) {
					this.curJoin = false;
				    }
				}
				strokeOctant(cx0, cy0, cx1, cy1, penOffsets, direction, color, this.background, this.prevJoin, this.curJoin);
				// A skipped end cap also suppresses the next segment's start cap.
				this.prevJoin = this.curJoin;
				this.curJoin = true;
			    }
			}
		    }
		    // curJoin is true again at this point, so the last segment always ends with a cap.
		    int x0 = points[coordCount - 4];
		    int y0 = points[coordCount - 3];
		    int x1 = points[coordCount - 2];
		    int y1 = points[coordCount - 1];
		    int direction = computeOctant(x0, y0, x1, y1);
		    int[] clipped = LineClipper.clipSegment(x0, y0, x1, y1, minX, minY, maxX, maxY);
		    // Both flags are reset here because the loop may have cleared needsClip for an earlier
		    // segment.
		    if (clipped == null) {
			this.wideStroke = false;
			this.needsClip = true;
			return;
		    }
		    int cx0 = clipped[0];
		    int cy0 = clipped[1];
		    int cx1 = clipped[2];
		    int cy1 = clipped[3];
		    this.needsClip = !LineClipper.segmentInside(cx0, cy0, cx1, cy1, lineWidth, lineWidth, clipWidth, clipHeight);
		    strokeOctant(cx0, cy0, cx1, cy1, penOffsets, direction, color, this.background, this.prevJoin, this.curJoin);
		}
		// Restoring needsClip keeps later direct calls to the public routines on the checked path.
		this.wideStroke = false;
		this.needsClip = true;
	    }
	}
    }

    // True when both segments run the same way along the same dominant axis
    private boolean continuesStraight(int x0, int y0, int x1, int y1, int x2, int y2) {
	// Requires strictly monotone movement along x (or y) across all three points, with both
	// segments dominated by that same axis; dx == dy fails both tests. Example: (0,0), (10,3),
	// (20,5) returns true, while (0,0), (10,3), (10,20) returns false. It also overwrites dx and
	// dy.
	if (x0 < x1 && x1 < x2 || x0 > x1 && x1 > x2) {
	    this.dx = x1 - x0;
	    this.dy = y1 - y0;
	    if (this.dx < 0) this.dx = -this.dx;
	    if (this.dy < 0) this.dy = -this.dy;
	    if (this.dx > this.dy) {
		this.dx = x2 - x1;
		this.dy = y2 - y1;
		if (this.dx < 0) this.dx = -this.dx;
		if (this.dy < 0) this.dy = -this.dy;
		if (this.dx > this.dy) {
		    return true;
		}
	    }
	}
	if (y0 < y1 && y1 < y2 || y0 > y1 && y1 > y2) {
	    this.dx = x1 - x0;
	    this.dy = y1 - y0;
	    if (this.dx < 0) this.dx = -this.dx;
	    if (this.dy < 0) this.dy = -this.dy;
	    if (this.dx < this.dy) {
		this.dx = x2 - x1;
		this.dy = y2 - y1;
		if (this.dx < 0) this.dx = -this.dx;
		if (this.dy < 0) this.dy = -this.dy;
		if (this.dx < this.dy) {
		    return true;
		}
	    }
	}
	return false;
    }

    /**
     * Returns the 13-point pen outline for penWidth. Widths 3..12 use the fixed tables, which list
     * points clockwise on screen from the top (top, upper right, right, lower right, bottom, lower
     * left, left, upper left) and repeat the first five, so any five-point window needs no
     * wraparound. Other widths are computed into defaultOffsets, and the next call for such a
     * width replaces that content.
     */
    private int[][] getOffsets(int penWidth) {
	switch (penWidth) {
	case 3:
	    this.offsets = octantOffsets3;
	    break;
	case 4:
	    this.offsets = octantOffsets4;
	    break;
	case 5:
	    this.offsets = octantOffsets5;
	    break;
	case 6:
	    this.offsets = octantOffsets6;
	    break;
	case 7:
	    this.offsets = octantOffsets7;
	    break;
	case 8:
	    this.offsets = octantOffsets8;
	    break;
	case 9:
	    this.offsets = octantOffsets9;
	    break;
	case 10:
	    this.offsets = octantOffsets10;
	    break;
	case 11:
	    this.offsets = octantOffsets11;
	    break;
	case 12:
	    this.offsets = octantOffsets12;
	    break;
	default: {
	    this.offsets = this.defaultOffsets;
	    int outer;
	    int inner;
	    // Odd widths are symmetric; even widths make the top and left radius one less than the
	    // bottom and right. Example: penWidth 14 gives outer 7, inner 6 and both diagonals 4, so
	    // the outline is (0,-6), (4,-4), (7,0), (4,4), (0,7), (-4,4), (-6,0), (-4,-4).
	    if (penWidth % 2 == 1) {
		outer = penWidth >> 1;
		inner = outer;
	    } else {
		outer = penWidth >> 1;
		inner = outer - 1;
	    }
	    // 46340 / 65536 approximates 1 / sqrt(2)
	    int outerDiag = shiftRightSigned(46340 * outer, 16);
	    int innerDiag = shiftRightSigned(46340 * inner, 16);
	    this.offsets[0][0] = 0;
	    this.offsets[0][1] = -inner;
	    this.offsets[1][0] = outerDiag;
	    this.offsets[1][1] = -innerDiag;
	    this.offsets[2][0] = outer;
	    this.offsets[2][1] = 0;
	    this.offsets[3][0] = outerDiag;
	    this.offsets[3][1] = outerDiag;
	    this.offsets[4][0] = 0;
	    this.offsets[4][1] = outer;
	    this.offsets[5][0] = -innerDiag;
	    this.offsets[5][1] = outerDiag;
	    this.offsets[6][0] = -inner;
	    this.offsets[6][1] = 0;
	    this.offsets[7][0] = -innerDiag;
	    this.offsets[7][1] = -innerDiag;
	    this.offsets[8][0] = 0;
	    this.offsets[8][1] = -inner;
	    this.offsets[9][0] = outerDiag;
	    this.offsets[9][1] = -innerDiag;
	    this.offsets[10][0] = outer;
	    this.offsets[10][1] = 0;
	    this.offsets[11][0] = outerDiag;
	    this.offsets[11][1] = outerDiag;
	    this.offsets[12][0] = 0;
	    this.offsets[12][1] = outer;
	    break;
	}
	}
	return this.offsets;
    }

    // Opaque color moved from color1 toward color2 by weight / 65536
    // (subtracting 1 << 24 sets the alpha byte to 0xff)
    private int shadeFromColor1(int weight) {
	// Example: red1 200, red2 100 and weight 32768 (one half) give a red of 200 - 50 = 150. The
	// stored alpha channels play no part in the result.
	int redStep = this.redDelta * weight >> 16;
	int greenStep = this.greenDelta * weight >> 16;
	int blueStep = this.blueDelta * weight >> 16;
	return (this.red1 - redStep << 16) - 16777216 + (this.green1 - greenStep << 8) + (this.blue1 - blueStep);
    }

    // Arithmetic shift that rounds toward zero for negative values
    private int shiftRightSigned(int value, int bits) {
	// Example: value -100 with bits 4 gives -6, where a plain >> would give -7.
	return value >= 0 ? value >> bits : -(-value >> bits);
    }

    /**
     * Blends the pixel at pixelIndex on the side of an edge where coverage by color1 shrinks as
     * weight grows, weight being the 0..65535 fraction left after the callers' overflow step. A
     * pixel already equal to color is left alone, so overlapping caps and bodies do not re-blend
     * solid pixels. Over the background the result is color1 moved toward color2; over any other
     * pixel it is color1 moved toward that pixel, in both cases by weight/65536.
     */
    private void blendEdgePixel(int weight, int color, int bgColor) {
	int current = this.pixels[this.pixelIndex];
	// With a zero background the RGB stays that of color1 and only the alpha moves from alpha1
	// toward alpha2.
	if (bgColor == 0 && current != color) {
	    this.temp = this.alphaDelta * weight >> 16;
	    this.temp = this.alpha1 - this.temp;
	    this.pixels[this.pixelIndex] = (this.temp << 24) + (this.red1 << 16) + (this.green1 << 8) + this.blue1;
	} else if (current != color) {
	    if (current == bgColor) {
		this.pixels[this.pixelIndex] = shadeFromColor1(weight);
	    } else {
		this.pixels[this.pixelIndex] = mixColor1With(weight, current);
	    }
	}
    }

    /**
     * Paints rows y..limit of column x. When needsClip is true it clips and recomputes pixelIndex
     * itself; when false it writes from pixelIndex as given, so the caller must already have
     * pointed it at (x, y). pixelIndex ends one row below the last pixel painted.
     */
    private void fillColumnAtCursor(int x, int y, int limit, int color) {
	if (this.needsClip) {
	    if (x < 0 || x >= this.width) return;
	    if (y < 0) y = 0;
	    limit = limit >= this.height ? this.height - 1 : limit;
	    this.pixelIndex = this.width * y + x;
	}
	while (y <= limit) {
	    this.pixels[this.pixelIndex] = color;
	    y++;
	    this.pixelIndex += this.width;
	}
    }

    /**
     * Narrow counterpart of the wide polyline path, with the same segment loop and clipping: each
     * segment is drawn by strokeSegment, and straight continuation is decided by continuesStraight
     * rather than by matching octants.
     */
    private void strokeThinPolyline(int[] points, int count, int penWidth, int color) {
	int coordCount = count << 1;
	this.prevJoin = true;
	this.curJoin = true;
	this.temp = penWidth;
	// For the inset test a zero width counts as 1; the clip bounds and strokeSegment still receive
	// penWidth itself.
	if (this.temp == 0) this.temp = 1;
	int insetX = this.temp;
	int clipWidth = this.width - (this.temp << 1) - 1;
	int insetY = this.temp;
	int clipHeight = this.height - (this.temp << 1) - 1;
	int minX = -penWidth;
	int maxX = this.width + penWidth;
	int minY = -penWidth;
	int maxY = this.height + penWidth;
	// Fewer than two points draw nothing and change no state.
	if (count >= 2) {
	    if (count == 2) {
		int[] clipped = LineClipper.clipSegment(points[0], points[1], points[2], points[3], minX, minY, maxX, maxY);
		if (clipped == null) return;
		int cx0 = clipped[0];
		int cy0 = clipped[1];
		int cx1 = clipped[2];
		int cy1 = clipped[3];
		this.needsClip = !LineClipper.segmentInside(cx0, cy0, cx1, cy1, insetX, insetY, clipWidth, clipHeight);
		strokeSegment(cx0, cy0, cx1, cy1, color, penWidth, this.prevJoin, this.curJoin);
	    } else {
		for (int k = 0; k < coordCount - 4; k += 2) {
		    int x0 = points[k];
		    int y0 = points[k + 1];
		    int x1 = points[k + 2];
		    int y1 = points[k + 3];
		    int x2 = points[k + 4];
		    int y2 = points[k + 5];
		    int[] clipped = LineClipper.clipSegment(x0, y0, x1, y1, minX, minY, maxX, maxY);
		    if (clipped != null) {
			int cx0 = clipped[0];
			int cy0 = clipped[1];
			int cx1 = clipped[2];
			int cy1 = clipped[3];
			if (continuesStraight(cx0, cy0, cx1, cy1, x2, y2)) {
			    this.curJoin = false;
			}
			this.needsClip = !LineClipper.segmentInside(cx0, cy0, cx1, cy1, insetX, insetY, clipWidth, clipHeight);
			strokeSegment(cx0, cy0, cx1, cy1, color, penWidth, this.prevJoin, this.curJoin);
			this.prevJoin = this.curJoin;
			this.curJoin = true;
		    }
		}
		int[] clipped = LineClipper.clipSegment(points[coordCount - 4], points[coordCount - 3], points[coordCount - 2], points[coordCount - 1], minX, minY, maxX, maxY);
		if (clipped == null) {
		    this.needsClip = true;
		    return;
		}
		int cx0 = clipped[0];
		int cy0 = clipped[1];
		int cx1 = clipped[2];
		int cy1 = clipped[3];
		this.needsClip = !LineClipper.segmentInside(cx0, cy0, cx1, cy1, insetX, insetY, clipWidth, clipHeight);
		strokeSegment(cx0, cy0, cx1, cy1, color, penWidth, this.prevJoin, this.curJoin);
	    }
	    this.needsClip = true;
	}
    }

    // Opaque color moved from color2 toward color1 by weight / 65536
    private int shadeFromColor2(int weight) {
	// Example: red2 100, red1 200 and weight 16384 give 100 + 25 = 125, a quarter of the way
	// toward color1; this is the complement of shadeFromColor1 for the pixel on the far side of an
	// edge.
	int redStep = this.redDelta * weight >> 16;
	int greenStep = this.greenDelta * weight >> 16;
	int blueStep = this.blueDelta * weight >> 16;
	return (redStep + this.red2 << 16) - 16777216 + (greenStep + this.green2 << 8) + (blueStep + this.blue2);
    }

    /**
     * Unpacks both ARGB colors into the channel fields and their differences. Every blend helper
     * reads these fields, so the public edge routines blend with whatever colors the last
     * setColors call stored, not with their own color arguments. Example: 0xFFC86432 against
     * 0xFF000000 gives redDelta 200, greenDelta 100 and blueDelta 50.
     */
    private void setColors(int color1, int color2) {
	this.alpha1 = color1 >> 24 & 0xff;
	this.red1 = color1 >> 16 & 0xff;
	this.green1 = color1 >> 8 & 0xff;
	this.blue1 = color1 & 0xff;
	this.alpha2 = color2 >> 24 & 0xff;
	this.red2 = color2 >> 16 & 0xff;
	this.green2 = color2 >> 8 & 0xff;
	this.blue2 = color2 & 0xff;
	this.alphaDelta = this.alpha1 - this.alpha2;
	this.redDelta = this.red1 - this.red2;
	this.greenDelta = this.green1 - this.green2;
	this.blueDelta = this.blue1 - this.blue2;
    }

    /**
     * Blends the pixel on the far side of an edge, where coverage by color1 grows with weight:
     * over the background the result is color2 moved toward color1, over another pixel it is that
     * pixel moved toward color1. Pixels already equal to color stay untouched, and an index at or
     * past the end of the buffer is skipped.
     */
    private void blendEdgePixelInverse(int weight, int color, int bgColor) {
	if (this.pixelIndex < this.pixels.length) {
	    int current = this.pixels[this.pixelIndex];
	    if (bgColor == 0 && current != color) {
		this.temp = this.alphaDelta * weight >> 16;
		this.temp = this.red2 + this.temp;
		this.pixels[this.pixelIndex] = (this.temp << 24) + (this.red1 << 16) + (this.green1 << 8) + this.blue1;
	    } else if (current != color) {
		if (current == bgColor) {
		    this.pixels[this.pixelIndex] = shadeFromColor2(weight);
		} else {
		    this.pixels[this.pixelIndex] = mixPixelWithColor1(weight, current);
		}
	    }
	}
    }

    /**
     * Row form of fillColumnAtCursor: paints columns x..limit of row y, clipping and recomputing
     * pixelIndex only when needsClip is true, and otherwise writing from pixelIndex as the caller
     * positioned it.
     */
    private void fillRowAtCursor(int y, int x, int limit, int color) {
	if (this.needsClip) {
	    if (y < 0 || y >= this.height) return;
	    if (x < 0) x = 0;
	    limit = limit >= this.width ? this.width - 1 : limit;
	    this.pixelIndex = this.width * y + x;
	}
	while (x <= limit) {
	    this.pixels[this.pixelIndex] = color;
	    x++;
	    this.pixelIndex++;
	}
    }

    // Fills count entries from the given index by repeatedly doubling the copied block
    private void fillArray(int[] array, int from, int count, int value) {
	// Example: count 10 copies blocks of 1, 2, 4 and then 2 entries, so ten slots take four
	// arraycopy calls. Only from is checked against the array length, so count must fit; temp is
	// overwritten.
	if (from < array.length) {
	    array[from] = value;
	    for (int filled = 1; filled < count; filled = this.temp) {
		this.temp = filled << 1;
		if (this.temp > count) this.temp = count;
		System.arraycopy(array, from, array, from + filled, this.temp - filled);
	    }
	}
    }

    /**
     * Tests the cursor curX, curY, not pixelIndex, by passing it to LineClipper.contains with the
     * bounds 0..width-1 and 0..height-1; callers keep the cursor and index in step.
     */
    private boolean isInsideClip() {
	return LineClipper.contains(this.curX, this.curY, 0, 0, this.width - 1, this.height - 1);
    }

    /**
     * Moves color1 toward pixel by weight/65536 per channel and returns it opaque. Example: red1
     * 200, pixel red 0 and weight 49152 give 200 - 150 = 50.
     */
    private int mixColor1With(int weight, int pixel) {
	int redDiff = this.red1 - (pixel >> 16 & 0xff);
	int greenDiff = this.green1 - (pixel >> 8 & 0xff);
	int blueDiff = this.blue1 - (pixel & 0xff);
	return (this.red1 - (redDiff * weight >> 16) << 16) - 16777216 + (this.green1 - (greenDiff * weight >> 16) << 8)
		+ (this.blue1 - (blueDiff * weight >> 16));
    }

    // Classifies the segment direction (top point to bottom point): -1 for a point, else 0..4
    private int computeOctant(int x0, int y0, int x1, int y1) {
	int topY;
	int topX;
	// Equal y takes (x1, y1) as the top, so a horizontal segment drawn left to right gets a
	// negative dx and class 4, and one drawn right to left class 0.
	if (y0 < y1) {
	    this.temp = y0;
	    topY = this.temp;
	    this.temp = x0;
	    topX = this.temp;
	} else {
	    topY = y1;
	    topX = x1;
	    y1 = y0;
	    x1 = x0;
	}
	this.dx = x1 - topX;
	this.dy = y1 - topY;
	// |dx| above twice dy gives 0 (rightward) or 4 (leftward), dy above twice |dx| or dx of 0
	// gives 2, and the diagonal bands between give 1 or 3. Example: (0,0)-(10,3) is 0, (0,0)-(3,5)
	// is 1, (0,0)-(-1,9) is 2.
	if (this.dx > 0) {
	    if (this.dx > this.dy << 1) {
		this.octant = 0;
	    } else if (this.dy > this.dx << 1) {
		this.octant = 2;
	    } else {
		this.octant = 1;
	    }
	} else if (this.dx < 0) {
	    if (-this.dx > this.dy << 1) {
		this.octant = 4;
	    } else if (this.dy > -this.dx << 1) {
		this.octant = 2;
	    } else {
		this.octant = 3;
	    }
	} else if (this.dy == 0) {
	    this.octant = -1;
	} else {
	    this.octant = 2;
	}
	return this.octant;
    }

    /**
     * Moves pixel toward color1 by weight/65536 per channel and returns it opaque; the complement
     * of mixColor1With.
     */
    private int mixPixelWithColor1(int weight, int pixel) {
	int red = pixel >> 16 & 0xff;
	int green = pixel >> 8 & 0xff;
	int blue = pixel & 0xff;
	return (red + ((this.red1 - red) * weight >> 16) << 16) - 16777216 + (green + ((this.green1 - green) * weight >> 16) << 8)
		+ (blue + ((this.blue1 - blue) * weight >> 16));
    }

    /**
     * Prepares the canvas for a frame: the buffers are reallocated only when the size changes or
     * after releasePixels, and then the whole pixel buffer is filled with background. Span lists
     * start with ten slots per column. Must run before any drawing call.
     */
    public synchronized void reset(int width, int height, int background) {
	this.background = background;
	if (this.pixels == null || this.width != width || this.height != height) {
	    this.width = width;
	    this.height = height;
	    int[] dimensions = {width, 10};
	    this.rowSpans = (int[][]) Array.newInstance(int.class, dimensions);
	    this.rowSpanCounts = new int[width];
	    this.pixels = new int[width * height];
	}
	fillArray(this.pixels, 0, width * height, background);
    }

    // Bresenham line, one pixel wide
    public void drawLine(int x0, int y0, int x1, int y1, int color) {
	// minor and major start as |dx| and |dy| and are swapped so major holds the longer extent. The
	// loop plots major pixels starting at (x0, y0), so (x1, y1) itself is not plotted and a
	// zero-length line plots nothing.
	int minor;
	if (x1 - x0 < 0) {
	    minor = x0 - x1;
	} else {
	    minor = x1 - x0;
	}
	int major;
	if (y1 - y0 < 0) {
	    major = y0 - y1;
	} else {
	    major = y1 - y0;
	}
	int stepX;
	if (x1 > x0) {
	    stepX = 1;
	} else {
	    stepX = -1;
	}
	int stepY;
	if (y1 > y0) {
	    stepY = 1;
	} else {
	    stepY = -1;
	}
	boolean yMajor;
	if (major > minor) {
	    yMajor = true;
	} else {
	    yMajor = false;
	    int swap = major;
	    major = minor;
	    minor = swap;
	}
	// Decision variable 2*minor - major; pixels off the canvas are skipped one by one. Example:
	// (0,0) to (4,2) gives major 4, minor 2 and error 0, plotting (0,0), (1,1), (2,1), (3,2).
	int error = (minor << 1) - major;
	int rowOffset = this.width * y0;
	int rowStride;
	if (stepY == 1) {
	    rowStride = this.width;
	} else {
	    rowStride = -this.width;
	}
	for (int step = 1; step <= major; step++) {
	    if (x0 >= 0 && x0 < this.width && y0 >= 0 && y0 < this.height) {
		this.pixels[rowOffset + x0] = color;
	    }
	    if (error >= 0) {
		if (!yMajor) {
		    y0 += stepY;
		    rowOffset += rowStride;
		} else {
		    x0 += stepX;
		}
		error -= major << 1;
	    }
	    if (!yMajor) {
		x0 += stepX;
	    } else {
		y0 += stepY;
		rowOffset += rowStride;
	    }
	    error += minor << 1;
	}
    }

    // Mostly horizontal line of the given thickness; the top edge is anti-aliased in 16.16 fixed point
    public void drawThickLine(int x0, int y0, int x1, int y1, int thickness, int color, int bgColor) {
	// x0 must be the left end; thickness counts the solid rows below the edge pixel. With y0 < y1
	// the walk goes right from (x0, y0), otherwise it starts at the right end (x1, y1) and goes
	// left, so the tracked top edge only ever moves down. Nothing is drawn when dx is 0, and
	// blending uses the colors setColors last stored.
	this.dx = x1 - x0;
	this.dy = y1 - y0;
	if (this.dy < 0) this.dy = -this.dy;
	if (this.dx != 0) {
	    // Slope in 16.16: dy 1 over dx 4 gives 16384, so the edge drops one row every fourth
	    // column and the blend weights run 16384, 32768, 49152 before wrapping to 0.
	    long slope = ((long) this.dy << 16) / this.dx;
	    int skip = this.width * (thickness - 1);
	    if (y0 < y1) {
		int rowStart = this.pixelIndex = this.width * y0 + x0;
		this.curX = x0;
		// The first column is painted solid from y0 to y0 + thickness with no blending.
		fillColumnAtCursor(this.curX, y0, y0 + thickness, color);
		this.curX = x0 + 1;
		int frac = 0;
		int lastRow = y0;
		while (this.curX <= x1) {
		    frac = (int) (frac + slope);
		    rowStart++;
		    // Passing 65536 moves the edge down a row; the remainder becomes the new blend weight.
		    if (frac >= 65536) {
			lastRow++;
			rowStart += this.width;
			y0++;
			frac -= 65536;
		    }
		    this.pixelIndex = rowStart;
		    this.curY = y0;
		    if (!this.needsClip || isInsideClip()) {
			// Top pixel: the more frac has built up, the less of color1 it keeps.
			blendEdgePixel(frac, color, bgColor);
		    }
		    this.pixelIndex += this.width;
		    if (this.needsClip) {
			// Hollow mode paints only the first and last solid rows, y0+1 and y0+thickness,
			// jumping between them by skip = width*(thickness-1).
			if (this.wideStroke) {
			    this.curY = y0 + 1;
			    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			    this.pixelIndex += skip;
			    this.curY += thickness - 1;
			    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			    this.pixelIndex += this.width;
			    this.curY++;
			} else {
			    this.curY = y0 + 1;
			    while (this.curY <= y0 + thickness) {
				if (isInsideClip()) this.pixels[this.pixelIndex] = color;
				this.pixelIndex += this.width;
				this.curY++;
			    }
			}
		    } else if (this.wideStroke) {
			this.curY = y0 + 1;
			if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			this.pixelIndex += skip;
			this.curY += thickness - 1;
			this.pixels[this.pixelIndex] = color;
			this.pixelIndex += this.width;
			this.curY++;
		    } else {
			this.curY = y0 + 1;
			while (this.curY <= y0 + thickness) {
			    this.pixels[this.pixelIndex] = color;
			    this.pixelIndex += this.width;
			    this.curY++;
			}
		    }
		    if (!this.needsClip || isInsideClip()) {
			// Pixel below the run, blended the complementary way, so the top and bottom coverages
			// add up to one pixel as the edge slides down.
			blendEdgePixelInverse(frac, color, bgColor);
		    }
		    this.curX++;
		}
	    } else {
		// Here the right end is the upper one, so the walk starts there and moves left while y1
		// grows.
		int rowStart = this.pixelIndex = this.width * y1 + x1;
		this.curX = x1;
		fillColumnAtCursor(this.curX, y1, y1 + thickness, color);
		this.curX = x1 - 1;
		int frac = 0;
		int lastRow = y1;
		while (this.curX >= x0) {
		    frac = (int) (frac + slope);
		    rowStart--;
		    if (frac >= 65536) {
			lastRow++;
			rowStart += this.width;
			y1++;
			frac -= 65536;
		    }
		    this.pixelIndex = rowStart;
		    this.curY = y1;
		    if (!this.needsClip || isInsideClip()) {
			blendEdgePixel(frac, color, bgColor);
		    }
		    this.pixelIndex += this.width;
		    if (this.needsClip) {
			if (this.wideStroke) {
			    this.curY = y1 + 1;
			    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			    this.pixelIndex += this.width * (thickness - 1);
			    this.curY += thickness - 1;
			    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			    this.pixelIndex += this.width;
			    this.curY++;
			} else {
			    this.curY = y1 + 1;
			    while (this.curY <= y1 + thickness) {
				if (isInsideClip()) this.pixels[this.pixelIndex] = color;
				this.pixelIndex += this.width;
				this.curY++;
			    }
			}
		    } else if (this.wideStroke) {
			this.curY = y1 + 1;
			if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			this.pixelIndex += this.width * (thickness - 1);
			this.curY += thickness - 1;
			this.pixels[this.pixelIndex] = color;
			this.pixelIndex += this.width;
			this.curY++;
		    } else {
			this.curY = y1 + 1;
			while (this.curY <= y1 + thickness) {
			    this.pixels[this.pixelIndex] = color;
			    this.pixelIndex += this.width;
			    this.curY++;
			}
		    }
		    if (!this.needsClip || isInsideClip()) {
			blendEdgePixelInverse(frac, color, bgColor);
		    }
		    this.curX--;
		}
	    }
	}
    }

    /**
     * Fills the band between two parallel edges that descend to the right: the lower-left edge
     * from (x0, y0) to (x1, y1) and the upper-right edge from (x2, y2) to (x3, y3), both stepped
     * with the slope of the first. strokeOctant passes the lower-left and upper-right outline
     * points of the start and end in that order. Shallow bands walk columns x0..x3 and steep ones
     * rows y2..y1; each edge advances only over the stretch its own endpoints span and otherwise
     * stays on its endpoint's row or column.
     */
    public void strokeSlantedSpan(int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3, int color, int bgColor) {
	this.dx = x1 - x0;
	this.dy = y1 - y0;
	if (this.dx > this.dy) {
	    long slope = ((long) this.dy << 16) / this.dx;
	    int rowStart = this.width * y2 + x0;
	    this.pixelIndex = rowStart;
	    this.curX = x0;
	    // gapOffset is the index distance from the first solid row to the last, (bottom - top - 1)
	    // rows, kept up to date as both edges move so hollow mode can jump straight to the last
	    // row.
	    int gapOffset = (y0 - y2 - 1) * this.width;
	    fillColumnAtCursor(this.curX, y2, y0, color);
	    this.curX = x0 + 1;
	    int topFrac = 0;
	    int bottomFrac = 0;
	    int top = y2;
	    while (this.curX <= x3) {
		if (this.curX <= x1) {
		    bottomFrac = (int) (bottomFrac + slope);
		    if (bottomFrac >= 65536) {
			y0++;
			gapOffset += this.width;
			bottomFrac -= 65536;
		    }
		}
		if (this.curX > x2) {
		    topFrac = (int) (topFrac + slope);
		    if (topFrac >= 65536) {
			top++;
			gapOffset -= this.width;
			rowStart += this.width;
			topFrac -= 65536;
		    }
		}
		rowStart++;
		this.pixelIndex = rowStart;
		this.curY = top;
		// The top edge pixel is blended only once top has moved below y2, and the bottom one only
		// while y0 is still above y1.
		if (top > y2 && isInsideClip()) {
		    blendEdgePixel(topFrac, color, bgColor);
		}
		this.pixelIndex += this.width;
		if (this.needsClip) {
		    if (this.wideStroke) {
			this.curY = top + 1;
			if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			this.pixelIndex += gapOffset;
			this.curY += y0 - top - 1;
			if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			this.pixelIndex += this.width;
			this.curY++;
		    } else {
			this.curY = top + 1;
			while (this.curY <= y0) {
			    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			    this.pixelIndex += this.width;
			    this.curY++;
			}
		    }
		} else if (this.wideStroke) {
		    this.curY = top + 1;
		    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
		    this.pixelIndex += gapOffset;
		    this.curY += y0 - top - 1;
		    this.pixels[this.pixelIndex] = color;
		    this.pixelIndex += this.width;
		    this.curY++;
		} else {
		    this.curY = top + 1;
		    while (this.curY <= y0) {
			this.pixels[this.pixelIndex] = color;
			this.pixelIndex += this.width;
			this.curY++;
		    }
		}
		if (y0 < y1 && isInsideClip()) {
		    blendEdgePixelInverse(bottomFrac, color, bgColor);
		}
		this.curX++;
	    }
	} else if (this.dy != 0) {
	    // Steep band: rows from y2 down to y1; the left edge starts moving only past row y0 and
	    // the right edge x2 stops at row y3.
	    long slope = ((long) this.dx << 16) / this.dy;
	    int rowStart = this.width * y2 + x0;
	    this.pixelIndex = rowStart;
	    this.curY = y2;
	    fillRowAtCursor(this.curY, x0, x2, color);
	    this.curY = y2 + 1;
	    int rightFrac = 0;
	    int leftFrac = 0;
	    int left = x0;
	    while (this.curY <= y1) {
		rowStart += this.width;
		if (this.curY > y0) {
		    leftFrac = (int) (leftFrac + slope);
		    if (leftFrac >= 65536) {
			rowStart++;
			left++;
			leftFrac -= 65536;
		    }
		}
		if (this.curY < y3) {
		    rightFrac = (int) (rightFrac + slope);
		    if (rightFrac >= 65536) {
			x2++;
			rightFrac -= 65536;
		    }
		}
		this.pixelIndex = rowStart;
		this.curX = left;
		if (left > x0 && isInsideClip()) {
		    blendEdgePixel(leftFrac, color, bgColor);
		}
		this.pixelIndex++;
		if (this.needsClip) {
		    if (this.wideStroke) {
			this.curX = left + 1;
			if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			this.pixelIndex += x2 - left - 1;
			this.curX += x2 - left - 1;
			if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			this.pixelIndex++;
			this.curX++;
		    } else {
			this.curX = left + 1;
			while (this.curX <= x2) {
			    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			    this.pixelIndex++;
			    this.curX++;
			}
		    }
		} else if (this.wideStroke) {
		    this.curX = left + 1;
		    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
		    this.pixelIndex += x2 - left - 1;
		    this.curX += x2 - left - 1;
		    this.pixels[this.pixelIndex] = color;
		    this.pixelIndex++;
		    this.curX++;
		} else {
		    this.curX = left + 1;
		    while (this.curX <= x2) {
			this.pixels[this.pixelIndex] = color;
			this.pixelIndex++;
			this.curX++;
		    }
		}
		if (x2 < x3 && isInsideClip()) {
		    blendEdgePixelInverse(rightFrac, color, bgColor);
		}
		this.curY++;
	    }
	}
    }

    /**
     * Public entry for filled strokes; points holds count x,y pairs and lineWidth picks the narrow
     * or wide path.
     */
    public void strokePolyline(int[] points, int count, int lineWidth, int color) {
	strokePolyline(points, count, lineWidth, color, false);
    }

    public void fillPolygon(int[] points, int count, int color, boolean thick) {
	fillPolygon(points, count, color, thick, -16777216);
    }

    /**
     * Fills the polygon through count points (x,y pairs) by recording, for each column, the y at
     * which every edge crosses it, then letting fillSpans paint between pairs of crossings. Only
     * edges between consecutive points are used, so a closed outline needs its first point
     * repeated at the end. Each edge covers the columns from its left end up to but not including
     * its right end, so where one edge ends at a column and the next starts there, that column
     * gets a single crossing; vertical edges add none.
     */
    public void fillPolygon(int[] points, int count, int color, boolean thick, int unusedColor) {
	int lastColumn = this.width - 1;
	int lastRow = this.height - 1;
	// Clears every column's crossing count; the arrays themselves are kept and reused.
	fillArray(this.rowSpanCounts, 0, lastColumn + 1, 0);
	for (int k = 0; k < count - 1; k++) {
	    int xa = points[k << 1];
	    int xb = points[(k + 1) << 1];
	    int ya;
	    int left;
	    int yb;
	    // Edges are oriented left to right so stepping always moves along increasing x, and ya is
	    // the y at the left end.
	    if (xa < xb) {
		ya = points[(k << 1) + 1];
		yb = points[((k + 1) << 1) + 1];
		left = xa;
	    } else {
		ya = points[((k + 1) << 1) + 1];
		yb = points[(k << 1) + 1];
		left = xb;
		xb = xa;
	    }
	    if (left != xb) {
		addSpanPoint(left, ya);
		// Example: an edge from (0,10) to (40,20) gives slope 2560/40 = 64, so column 4 gets (2560
		// + 4*64) >> 8 = 11.
		int yFixed = ya << precisionBits;
		int slope = ((yb - ya) << precisionBits) / (xb - left);
		// Columns at or past width stop the walk; columns below 0 are dropped by addSpanPoint.
		for (int col = left + 1; col < this.width && col < xb; col++) {
		    yFixed += slope;
		    addSpanPoint(col, yFixed >> precisionBits);
		}
	    }
	}
	fillSpans(thick, 0, lastColumn, color);
    }

    /**
     * Returns the live buffer itself, so later drawing shows through it; null before reset and
     * after releasePixels.
     */
    public synchronized int[] getPixels() {
	return this.pixels;
    }

    /**
     * The next reset allocates a new buffer even when the size is unchanged.
     */
    public synchronized void releasePixels() {
	this.pixels = null;
    }

    // Mostly vertical line of the given thickness; the left edge is anti-aliased in 16.16 fixed point
    public void drawSteepThickLine(int x0, int y0, int x1, int y1, int thickness, int color, int bgColor) {
	// Mirror of drawThickLine with rows and columns swapped: y0 is the upper end, thickness counts
	// solid columns right of the edge pixel, and the walk goes down from (x0, y0) when x0 < x1,
	// otherwise up from (x1, y1), so the edge column only ever moves right. Nothing is drawn when
	// dy is 0.
	this.dx = x1 - x0;
	this.dy = y1 - y0;
	if (this.dx < 0) this.dx = -this.dx;
	if (this.dy != 0) {
	    long slope = ((long) this.dx << 16) / this.dy;
	    if (x0 < x1) {
		int rowStart = this.width * y0 + x0;
		this.pixelIndex = rowStart;
		this.curY = y0;
		fillRowAtCursor(this.curY, x0, x0 + thickness, color);
		this.curY = y0 + 1;
		int frac = 0;
		while (this.curY <= y1) {
		    frac = (int) (frac + slope);
		    rowStart += this.width;
		    if (frac >= 65536) {
			rowStart++;
			x0++;
			frac -= 65536;
		    }
		    this.pixelIndex = rowStart;
		    this.curX = x0;
		    if (!this.needsClip || isInsideClip()) {
			blendEdgePixel(frac, color, bgColor);
		    }
		    this.pixelIndex++;
		    if (this.needsClip) {
			if (this.wideStroke) {
			    this.curX = x0 + 1;
			    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			    this.pixelIndex += thickness - 1;
			    this.curX += thickness - 1;
			    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			    this.pixelIndex++;
			    this.curX++;
			} else {
			    this.curX = x0 + 1;
			    while (this.curX <= x0 + thickness) {
				if (isInsideClip()) this.pixels[this.pixelIndex] = color;
				this.pixelIndex++;
				this.curX++;
			    }
			}
		    } else if (this.wideStroke) {
			this.curX = x0 + 1;
			if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			this.pixelIndex += thickness - 1;
			this.curX += thickness - 1;
			this.pixels[this.pixelIndex] = color;
			this.pixelIndex++;
			this.curX++;
		    } else {
			this.curX = x0 + 1;
			while (this.curX <= x0 + thickness) {
			    this.pixels[this.pixelIndex] = color;
			    this.pixelIndex++;
			    this.curX++;
			}
		    }
		    if (!this.needsClip || isInsideClip()) {
			blendEdgePixelInverse(frac, color, bgColor);
		    }
		    this.curY++;
		}
	    } else {
		int rowStart = this.width * y1 + x1;
		this.pixelIndex = rowStart;
		this.curY = y1;
		fillRowAtCursor(this.curY, x1, x1 + thickness, color);
		this.curY = y1 - 1;
		int frac = 0;
		while (this.curY >= y0) {
		    frac = (int) (frac + slope);
		    rowStart -= this.width;
		    if (frac >= 65536) {
			rowStart++;
			x1++;
			frac -= 65536;
		    }
		    this.pixelIndex = rowStart;
		    this.curX = x1;
		    if (!this.needsClip || isInsideClip()) {
			blendEdgePixel(frac, color, bgColor);
		    }
		    this.pixelIndex++;
		    if (this.needsClip) {
			if (this.wideStroke) {
			    this.curX = x1 + 1;
			    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			    this.pixelIndex += thickness - 1;
			    this.curX += thickness - 1;
			    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			    this.pixelIndex++;
			    this.curX++;
			} else {
			    this.curX = x1 + 1;
			    while (this.curX <= x1 + thickness) {
				if (isInsideClip()) this.pixels[this.pixelIndex] = color;
				this.pixelIndex++;
				this.curX++;
			    }
			}
		    } else if (this.wideStroke) {
			this.curX = x1 + 1;
			if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			this.pixelIndex += thickness - 1;
			this.curX += thickness - 1;
			this.pixels[this.pixelIndex] = color;
			this.pixelIndex++;
			this.curX++;
		    } else {
			this.curX = x1 + 1;
			while (this.curX <= x1 + thickness) {
			    this.pixels[this.pixelIndex] = color;
			    this.pixelIndex++;
			    this.curX++;
			}
		    }
		    if (isInsideClip()) {
			blendEdgePixelInverse(frac, color, bgColor);
		    }
		    this.curY--;
		}
	    }
	}
    }

    /**
     * Counterpart of strokeSlantedSpan for bands rising to the right: the upper-left edge runs
     * from (x0, y0) up to (x1, y1) and the lower-right edge from (x2, y2) to (x3, y3).
     * strokeOctant passes the end's upper-left point, the start's upper-left, the end's
     * lower-right and the start's lower-right. Shallow bands are walked column by column leftwards
     * from x3, steep ones row by row upwards from y2, and each edge advances only within its own
     * endpoints' range.
     */
    public void strokeOctantSpan(int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3, int color, int bgColor) {
	this.dx = x1 - x0;
	this.dy = y0 - y1;
	if (this.dx > this.dy) {
	    long slope = ((long) this.dy << 16) / this.dx;
	    int rowStart = this.width * y1 + x3;
	    this.pixelIndex = rowStart;
	    this.curX = x3;
	    int gapOffset = (y3 - y1 - 1) * this.width;
	    // The first column, at the start's lower-right x, is solid from the upper edge row y1 to
	    // the lower edge row y3.
	    fillColumnAtCursor(this.curX, y1, y3, color);
	    this.curX = x3 - 1;
	    int bottomFrac = 0;
	    int topFrac = 0;
	    while (this.curX >= x0) {
		if (this.curX < x1) {
		    topFrac = (int) (topFrac + slope);
		    if (topFrac >= 65536) {
			y1++;
			gapOffset -= this.width;
			rowStart += this.width;
			topFrac -= 65536;
		    }
		}
		if (this.curX > x2) {
		    bottomFrac = (int) (bottomFrac + slope);
		    if (bottomFrac >= 65536) {
			y3++;
			gapOffset += this.width;
			bottomFrac -= 65536;
		    }
		}
		rowStart--;
		this.pixelIndex = rowStart;
		this.curY = y1;
		if (this.curX < x1 && isInsideClip()) {
		    blendEdgePixel(topFrac, color, bgColor);
		}
		this.pixelIndex += this.width;
		if (this.needsClip) {
		    if (this.wideStroke) {
			this.curY = y1 + 1;
			if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			this.pixelIndex += gapOffset;
			this.curY += y3 - y1 - 1;
			if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			this.pixelIndex += this.width;
			this.curY++;
		    } else {
			this.curY = y1 + 1;
			while (this.curY <= y3) {
			    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			    this.pixelIndex += this.width;
			    this.curY++;
			}
		    }
		} else if (this.wideStroke) {
		    this.curY = y1 + 1;
		    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
		    this.pixelIndex += gapOffset;
		    this.curY += y3 - y1 - 1;
		    this.pixels[this.pixelIndex] = color;
		    this.pixelIndex += this.width;
		    this.curY++;
		} else {
		    this.curY = y1 + 1;
		    while (this.curY <= y3) {
			this.pixels[this.pixelIndex] = color;
			this.pixelIndex += this.width;
			this.curY++;
		    }
		}
		// The lower pixel is blended only while the lower-right edge is still moving, that is
		// while x3 lies right of x2.
		if (x3 > x2 && isInsideClip()) {
		    blendEdgePixelInverse(bottomFrac, color, bgColor);
		}
		this.curX--;
	    }
	} else if (this.dy != 0) {
	    long slope = ((long) this.dx << 16) / this.dy;
	    int rowStart = this.width * y2 + x0;
	    this.pixelIndex = rowStart;
	    this.curY = y2;
	    fillRowAtCursor(this.curY, x0, x2, color);
	    this.curY = y2 - 1;
	    int rightFrac = 0;
	    int leftFrac = 0;
	    int left = x0;
	    while (this.curY >= y1) {
		rowStart -= this.width;
		if (this.curY < y0) {
		    leftFrac = (int) (leftFrac + slope);
		    if (leftFrac >= 65536) {
			rowStart++;
			left++;
			leftFrac -= 65536;
		    }
		}
		if (this.curY > y3) {
		    rightFrac = (int) (rightFrac + slope);
		    if (rightFrac >= 65536) {
			x2++;
			rightFrac -= 65536;
		    }
		}
		this.pixelIndex = rowStart;
		this.curX = left;
		if (this.curX > x0 && isInsideClip()) {
		    blendEdgePixel(leftFrac, color, bgColor);
		}
		this.pixelIndex++;
		if (this.needsClip) {
		    if (this.wideStroke) {
			this.curX = left + 1;
			if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			this.pixelIndex += x2 - left - 1;
			this.curX += x2 - left - 1;
			if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			this.pixelIndex++;
			this.curX++;
		    } else {
			this.curX = left + 1;
			while (this.curX <= x2) {
			    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			    this.pixelIndex++;
			    this.curX++;
			}
		    }
		} else if (this.wideStroke) {
		    this.curX = left + 1;
		    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
		    this.pixelIndex += x2 - left - 1;
		    this.curX += x2 - left - 1;
		    this.pixels[this.pixelIndex] = color;
		    this.pixelIndex++;
		    this.curX++;
		} else {
		    this.curX = left + 1;
		    while (this.curX <= x2) {
			this.pixels[this.pixelIndex] = color;
			this.pixelIndex++;
			this.curX++;
		    }
		}
		if (x2 < x3 && isInsideClip()) {
		    blendEdgePixelInverse(rightFrac, color, bgColor);
		}
		this.curY--;
	    }
	}
    }

    // Fills each row from the anti-aliased edge (x0,y0)-(x1,y1) rightwards to the given column
    public void fillRightOfEdge(int x0, int y0, int x1, int y1, int right, int color, int bgColor) {
	// Requires y1 > y0, otherwise nothing is drawn. When x0 < x1 the rows are walked down from y0,
	// else up from y1, so in both branches the edge column only moves right. The starting row is
	// painted solid from the edge to right with every pixel checked; later rows blend the edge
	// pixel and fill the rest through fillRowAtCursor, which relies on pixelIndex already pointing
	// one past the edge.
	this.dx = x1 - x0;
	this.dy = y1 - y0;
	if (this.dy > 0) {
	    if (this.dx < 0) this.dx = -this.dx;
	    long slope = ((long) this.dx << 16) / this.dy;
	    if (x0 < x1) {
		int rowStart = this.width * y0 + x0;
		this.pixelIndex = rowStart;
		this.curY = y0;
		this.curX = x0;
		while (this.curX <= right) {
		    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
		    this.pixelIndex++;
		    this.curX++;
		}
		this.curY = y0 + 1;
		int frac = 0;
		while (this.curY <= y1) {
		    frac = (int) (frac + slope);
		    rowStart += this.width;
		    if (frac >= 65536) {
			x0++;
			rowStart++;
			frac -= 65536;
		    }
		    this.curX = x0;
		    this.pixelIndex = rowStart;
		    if (!this.needsClip || isInsideClip()) {
			blendEdgePixel(frac, color, bgColor);
		    }
		    this.pixelIndex++;
		    // right is inclusive, so each row ends exactly on the reference column the cap pieces
		    // share.
		    fillRowAtCursor(this.curY, x0 + 1, right, color);
		    this.curY++;
		}
	    } else {
		int rowStart = this.width * y1 + x1;
		this.pixelIndex = rowStart;
		this.curY = y1;
		this.curX = x1;
		while (this.curX <= right) {
		    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
		    this.pixelIndex++;
		    this.curX++;
		}
		this.curY = y1 - 1;
		int frac = 0;
		while (this.curY >= y0) {
		    frac = (int) (frac + slope);
		    rowStart -= this.width;
		    if (frac >= 65536) {
			x1++;
			rowStart++;
			frac -= 65536;
		    }
		    this.pixelIndex = rowStart;
		    this.curX = x1;
		    if (!this.needsClip || isInsideClip()) {
			blendEdgePixel(frac, color, bgColor);
		    }
		    this.pixelIndex++;
		    fillRowAtCursor(this.curY, x1 + 1, right, color);
		    this.curY--;
		}
	    }
	}
    }

    // Fills each row from the given column rightwards up to the anti-aliased edge (x0,y0)-(x1,y1)
    public void fillLeftOfEdge(int x0, int y0, int x1, int y1, int left, int color, int bgColor) {
	// Requires y1 > y0. Each row is solid from left up to the edge column inclusive, then the
	// pixel just right of the edge is blended with blendEdgePixelInverse, so its coverage rises as
	// frac builds toward the next column step. The walk direction is chosen as in fillRightOfEdge.
	this.dx = x1 - x0;
	this.dy = y1 - y0;
	if (this.dy > 0) {
	    if (this.dx < 0) this.dx = -this.dx;
	    long slope = ((long) this.dx << 16) / this.dy;
	    if (x0 < x1) {
		int rowStart = this.width * y0 + left;
		this.pixelIndex = rowStart;
		this.curY = y0;
		fillRowAtCursor(this.curY, left, x0, color);
		this.curY = y0 + 1;
		int frac = 0;
		while (this.curY <= y1) {
		    frac = (int) (frac + slope);
		    rowStart += this.width;
		    if (frac >= 65536) {
			x0++;
			frac -= 65536;
		    }
		    this.pixelIndex = rowStart;
		    if (this.needsClip) {
			this.curX = left;
			while (this.curX <= x0) {
			    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			    this.pixelIndex++;
			    this.curX++;
			}
		    } else {
			this.curX = left;
			while (this.curX <= x0) {
			    this.pixels[this.pixelIndex] = color;
			    this.pixelIndex++;
			    this.curX++;
			}
		    }
		    if (!this.needsClip || isInsideClip()) {
			blendEdgePixelInverse(frac, color, bgColor);
		    }
		    this.curY++;
		}
	    } else {
		int rowStart = this.width * y1 + left;
		this.pixelIndex = rowStart;
		this.curY = y1;
		fillRowAtCursor(this.curY, left, x1, color);
		this.curY = y1 - 1;
		int frac = 0;
		while (this.curY >= y0) {
		    frac = (int) (frac + slope);
		    rowStart -= this.width;
		    if (frac >= 65536) {
			x1++;
			frac -= 65536;
		    }
		    this.pixelIndex = rowStart;
		    if (this.needsClip) {
			this.curX = left;
			while (this.curX <= x1) {
			    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			    this.pixelIndex++;
			    this.curX++;
			}
		    } else {
			this.curX = left;
			while (this.curX <= x1) {
			    this.pixels[this.pixelIndex] = color;
			    this.pixelIndex++;
			    this.curX++;
			}
		    }
		    if (!this.needsClip || isInsideClip()) {
			blendEdgePixelInverse(frac, color, bgColor);
		    }
		    this.curY--;
		}
	    }
	}
    }

    // Fills each column from the given row downwards to the anti-aliased edge (x0,y0)-(x1,y1)
    public void fillAboveEdge(int x0, int y0, int x1, int y1, int top, int color, int bgColor) {
	// Requires x1 > x0. Columns are walked right from x0 when y0 < y1, otherwise left from x1, so
	// the edge row only moves down; each column is solid from top to the edge row, and the pixel
	// below is blended with blendEdgePixelInverse.
	this.dx = x1 - x0;
	this.dy = y1 - y0;
	if (this.dx > 0) {
	    if (this.dy < 0) this.dy = -this.dy;
	    long slope = ((long) this.dy << 16) / this.dx;
	    if (y0 < y1) {
		int columnStart = this.width * top + x0;
		this.pixelIndex = columnStart;
		this.curX = x0;
		fillColumnAtCursor(this.curX, top, y0, color);
		this.curX = x0 + 1;
		int frac = 0;
		while (this.curX <= x1) {
		    frac = (int) (frac + slope);
		    columnStart++;
		    if (frac >= 65536) {
			y0++;
			frac -= 65536;
		    }
		    this.pixelIndex = columnStart;
		    if (this.needsClip) {
			this.curY = top;
			while (this.curY <= y0) {
			    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			    this.pixelIndex += this.width;
			    this.curY++;
			}
		    } else {
			this.curY = top;
			while (this.curY <= y0) {
			    this.pixels[this.pixelIndex] = color;
			    this.pixelIndex += this.width;
			    this.curY++;
			}
		    }
		    if (!this.needsClip || isInsideClip()) {
			blendEdgePixelInverse(frac, color, bgColor);
		    }
		    this.curX++;
		}
	    } else {
		int columnStart = this.width * top + x1;
		this.pixelIndex = columnStart;
		this.curX = x1;
		fillColumnAtCursor(this.curX, top, y1, color);
		this.curX = x1 - 1;
		int frac = 0;
		while (this.curX >= x0) {
		    frac = (int) (frac + slope);
		    columnStart--;
		    if (frac >= 65536) {
			y1++;
			frac -= 65536;
		    }
		    this.pixelIndex = columnStart;
		    if (this.needsClip) {
			this.curY = top;
			while (this.curY <= y1) {
			    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
			    this.pixelIndex += this.width;
			    this.curY++;
			}
		    } else {
			this.curY = top;
			while (this.curY <= y1) {
			    this.pixels[this.pixelIndex] = color;
			    this.pixelIndex += this.width;
			    this.curY++;
			}
		    }
		    if (!this.needsClip || isInsideClip()) {
			blendEdgePixelInverse(frac, color, bgColor);
		    }
		    this.curX--;
		}
	    }
	}
    }

    // Fills each column from the anti-aliased edge (x0,y0)-(x1,y1) downwards to the given row
    public void fillBelowEdge(int x0, int y0, int x1, int y1, int bottom, int color, int bgColor) {
	// Requires x1 > x0. Each column blends its edge pixel with blendEdgePixel and is solid from
	// the row below it down to bottom; the first column of the rightward walk is checked pixel by
	// pixel, while the later columns and the whole leftward branch go through fillColumnAtCursor.
	this.dx = x1 - x0;
	this.dy = y1 - y0;
	if (this.dx > 0) {
	    if (this.dy < 0) this.dy = -this.dy;
	    long slope = ((long) this.dy << 16) / this.dx;
	    if (y0 < y1) {
		int columnStart = this.width * y0 + x0;
		this.pixelIndex = columnStart;
		this.curX = x0;
		this.curY = y0;
		while (this.curY <= bottom) {
		    if (isInsideClip()) this.pixels[this.pixelIndex] = color;
		    this.pixelIndex += this.width;
		    this.curY++;
		}
		this.curX = x0 + 1;
		int frac = 0;
		while (this.curX <= x1) {
		    frac = (int) (frac + slope);
		    columnStart++;
		    if (frac >= 65536) {
			y0++;
			columnStart += this.width;
			frac -= 65536;
		    }
		    this.pixelIndex = columnStart;
		    this.curY = y0;
		    if (!this.needsClip || isInsideClip()) {
			blendEdgePixel(frac, color, bgColor);
		    }
		    this.pixelIndex += this.width;
		    // pixelIndex already points one row below the edge pixel, which is the slot
		    // fillColumnAtCursor writes from when needsClip is false.
		    fillColumnAtCursor(this.curX, y0 + 1, bottom, color);
		    this.curX++;
		}
	    } else {
		int columnStart = this.width * y1 + x1;
		this.pixelIndex = columnStart;
		this.curX = x1;
		fillColumnAtCursor(this.curX, y1, bottom, color);
		this.curX = x1 - 1;
		int frac = 0;
		while (this.curX >= x0) {
		    frac = (int) (frac + slope);
		    columnStart--;
		    if (frac >= 65536) {
			y1++;
			columnStart += this.width;
			frac -= 65536;
		    }
		    this.pixelIndex = columnStart;
		    this.curY = y1;
		    if (!this.needsClip || isInsideClip()) {
			blendEdgePixel(frac, color, bgColor);
		    }
		    this.pixelIndex += this.width;
		    fillColumnAtCursor(this.curX, y1 + 1, bottom, color);
		    this.curX--;
		}
	    }
	}
    }

}
