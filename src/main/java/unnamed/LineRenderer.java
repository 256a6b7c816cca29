package unnamed;

/**
 * Draws plain, dashed and thick lines into a RenderSink, limited by the size given to setBounds.
 */
public class LineRenderer {
	/**
	 * These counters are shared by all instances and are never reset here.
	 */
	public static int segmentCount = 0;
	public static int lineCount = 0;	

	private MapRenderEngine context;
	public int height;
	public int width;

	public int limitX;
	public int limitY;
	private final int penWidth = 4;
	/**
	 * Scratch arrays reused for every thick segment. They hold four corners plus the first corner
	 * repeated to close the outline.
	 */
	private int[] polyX = new int[5];
	private int[] polyY = new int[5];

	private BufferOps mathUtil;
	/**
	 * Dash phase kept between drawPolyline calls, so the pattern continues across segments.
	 */
	public int clipState = 0;

	public LineRenderer(MapRenderEngine context, BufferOps first) {
		this.context = context;
		mathUtil = first;
	}

	/**
	 * @param xCoord
	 *            line x
	 * @param yCoord
	 *            line y
	 * @param minX
	 *            clip x lower bound
	 * @param minY
	 *            clip y lower bound
	 * @param maxX
	 *            clip x upper bound
	 * @param maxY
	 *            clip y upper bound
	 * @return outcode bit mask
	 */
	private int outcode(int xCoord, int yCoord, int minX, int minY, int maxX,
			int maxY) {

		// Cohen–Sutherland outcode. 8 means left, 4 right, 2 below minY and 1 above maxY; 0 means
		// inside.
		int resultCode = 0;
		resultCode |= ((xCoord < minX) ? 8 : 0);
		resultCode |= ((xCoord > maxX) ? 4 : 0);
		resultCode |= ((yCoord < minY) ? 2 : 0);
		resultCode |= ((yCoord > maxY) ? 1 : 0);

		return resultCode;
	}

	/**
	 * Draws a dashed line pixel by pixel; pixels outside the current bounds
	 * are skipped.
	 * 
	 * @param rsGraphicsCtx
	 *            RS graphics context
	 * @param startX
	 *            line 1st node x
	 * @param startY
	 *            line 1st node y
	 * @param endX
	 *            line 2nd node x
	 * @param endY
	 *            line 2nd node y
	 * @param color
	 *            line color
	 * @param counter
	 *            dash phase counter
	 * @return updated dash phase counter
	 */
	private int drawDashedLine(RenderSink rsGraphicsCtx, int startX, int startY, int endX,
			int endY, int color, int counter) {

		int dx = endX - startX;
		if (dx < 0)
			dx = -dx;

		int dy = endY - startY;
		if (dy < 0)
			dy = -dy;

		int incX;
		int incY;

		if (endX > startX)
			incX = 1;
		else
			incX = -1;

		if (endY > startY)
			incY = 1;
		else
			incY = -1;

		// from here on dx holds the minor delta and dy the major one
		boolean isHorizontal = true;
		if (dy > dx) {
			isHorizontal = false;
		} else {
			int hack = dx;
			dx = dy;
			dy = hack;
		}

		// Bresenham decision value, 2 * minor - major.
		int tempGraphicCoord = 2 * dx - dy;

		// Runs for the major delta only, so the end point is not plotted and a zero-length line
		// draws nothing.
		for (int index = 1; index <= dy; index++) {

			// gap part of the dash pattern
			int clippingBound = 5;
			// Counter values 0..5 plot a pixel and 6..9 skip one, giving 6 pixels on and 4 off.
			// The counter wraps at 10.
			if (counter > clippingBound) {
				counter++;
				
				if (counter == (clippingBound << 1)) {
					counter = 0;
				}
				
				if (tempGraphicCoord >= 0) {
					if (isHorizontal) {
						startY += incY;
					} else {
						startX += incX;
					}
					tempGraphicCoord -= (2 * dy);
				}
				if (isHorizontal) {
					startX += incX;
				} else {
					startY += incY;
				}
				
				tempGraphicCoord += (2 * dx);
						
				continue;
			}
				

			// Pixels are bounds-checked one by one instead of clipping the line.
			if (startX >= 0 && startY >= 0 && startX < width && startY < height) {
				rsGraphicsCtx.setColor(0xFF000000 | color);
				rsGraphicsCtx.plot(startX, startY);
			}

			counter++;

			if (counter == 10) {
				counter = 0;
			}

			if (tempGraphicCoord >= 0) {
				if (isHorizontal) {
					startY += incY;
				} else {
					startX += incX;
				}
				tempGraphicCoord -= (2 * dy);
			}

			if (isHorizontal) {
				startX += incX;
			} else {
				startY += incY;
			}

			tempGraphicCoord += (2 * dx);

		}

		return counter;
	}

	/**
	 * @param rsGraphicsCtx
	 *            RS graphics context
	 * @param x1
	 *            line start x
	 * @param y1
	 *            line start y
	 * @param x2
	 *            line end x
	 * @param y2
	 *            line end y
	 * @param color
	 *            line color
	 */
	private void drawClippedLine(RenderSink rsGraphicsCtx, int x1, int y1, int x2,
			int y2, int color) {

		if (x2 - x1 == 0 && y2 - y1 == 0) {
			return;
		}

		int clippingBound = 5;
		// The clip window extends past the view, e.g. for width 240, x is kept within -6..245.
		int minX = -clippingBound - 1;
		int minY = -clippingBound - 1;
		int maxX = this.width + clippingBound;
		int maxY = this.height + clippingBound;

		int outcode_p1 = outcode(x1, y1, minX, minY, maxX, maxY);
		int outcode_p2 = outcode(x2, y2, minX, minY, maxX, maxY);

		// Both outcodes sharing a bit means the line lies wholly outside. Otherwise one outside
		// end is moved onto a boundary and its outcode recomputed.
		while ((outcode_p1 | outcode_p2) != 0) {
			if ((outcode_p1 & outcode_p2) != 0) {
				return;
			}

			int deltaX = x2 - x1;
			int deltaY = y2 - y1;

			if (x2 - x1 == 0 && y2 - y1 == 0) {
				return;
			}

			if (outcode_p1 != 0) {
				if ((outcode_p1 & 8) == 8) {
					// deltaX is never zero here, since the other end lacks this bit. Integer
					// division truncates the intersection.
					int tmp = y1 + deltaY * (minX - x1) / deltaX;
					x1 = minX;
					y1 = tmp;
				} else if ((outcode_p1 & 4) == 4) {
					int tmp = y1 + deltaY * (maxX - x1) / deltaX;
					x1 = maxX;
					y1 = tmp;
				} else if ((outcode_p1 & 2) == 2) {
					int tmp = x1 + deltaX * (minY - y1) / deltaY;
					y1 = minY;
					x1 = tmp;
				} else if ((outcode_p1 & 1) == 1) {
					int tmp = x1 + deltaX * (maxY - y1) / deltaY;
					y1 = maxY;
					x1 = tmp;
				}

				outcode_p1 = outcode(x1, y1, minX, minY, maxX, maxY);

			} else {
				if ((outcode_p2 & 8) == 8) {
					int tmp = y2 + deltaY * (minX - x2) / deltaX;
					x2 = minX;
					y2 = tmp;
				} else if ((outcode_p2 & 4) == 4) {
					int tmp = y2 + deltaY * (maxX - x2) / deltaX;
					x2 = maxX;
					y2 = tmp;
				} else if ((outcode_p2 & 2) == 2) {
					int tmp = x2 + deltaX * (minY - y2) / deltaY;
					y2 = minY;
					x2 = tmp;
				} else if ((outcode_p2 & 1) == 1) {
					int tmp = x2 + deltaX * (maxY - y2) / deltaY;
					y2 = maxY;
					x2 = tmp;
				}

				outcode_p2 = outcode(x2, y2, minX, minY, maxX, maxY);
			}

		}

		lineCount++;
		
		rsGraphicsCtx.drawLine(x1, y1, x2, y2, color);
	}

	/**
	 * Draws a polyline from interleaved x/y coordinates, as thick segments
	 * when isEdge is set.
	 * 
	 * @param type
	 *            number of points
	 * @param rsGraphicsCtx
	 *            RS graphics context
	 * @param isEdge
	 *            draw thick segments instead of a single polygon
	 * @param pointsList2d
	 *            interleaved x/y coordinates
	 */
	public void drawThickPolyline(int type, RenderSink rsGraphicsCtx, boolean isEdge,
			int[] pointsList2d, int x2, int y2, int x1, int y1, boolean xxx) {

		// Nothing is drawn unless the box x1,y1..x2,y2 lies inside the view. Note that x2/y2 come
		// before x1/y1 in the signature.
		if (type <= 0 || x1 < 0 || y1 < 0 || x2 > this.width || y2 > this.height) {
			return;
		}

		int[] xPointsList = new int[type];
		int[] yPointsList = new int[type];
		int index;
		int x_loc;
		int y_loc;
		int v1;
		int v2;
		int deltaY;
		int deltaX;
		int cltX;
		int cltY;
		int m;
		int tempPenWidth = 1;

		// pointsList2d must hold at least 2 * type values, interleaved as x,y.
		for (index = 0; index < type; index++) {
			x_loc = index << 1;
			y_loc = x_loc + 1;
			xPointsList[index] = pointsList2d[x_loc];
			yPointsList[index] = pointsList2d[y_loc];
		}
		
		// Counts points, not drawn segments.
		lineCount += type;

		if (isEdge) {

			if (Config.animateTransitions) {
				// The pen offset factor is 1, or 4 while Config.animateTransitions is set.
				tempPenWidth = 4;
			}

			for (index = 0; index < type; index++) {
				if (index != type - 1) {
					x_loc = xPointsList[index];
					y_loc = yPointsList[index];
					v1 = xPointsList[index + 1];
					v2 = yPointsList[index + 1];
					deltaX = x_loc - v1;
					deltaY = y_loc - v2;

					// Repeated points are skipped so a zero vector never reaches the divisions by
					// m.
					if (deltaX == 0 && deltaY == 0) {
						continue;
					}

					int xx = (deltaX << 8);
					int yy = (deltaY << 8);

					m = mathUtil.combine(xx, yy);
					// (cltX, cltY) follows the segment direction; "+ 256 >> 9" rounds a division
					// by 512, e.g. 768 gives 2. The corners use (cltY, -cltX), perpendicular to
					// it.
					cltX = (deltaX * tempPenWidth << 16) / m + 256 >> 9;
					cltY = (deltaY * tempPenWidth << 16) / m + 256 >> 9;

					polyX[0] = x_loc + cltY;
					polyY[0] = y_loc - cltX;

					polyX[1] = x_loc - cltY;
					polyY[1] = y_loc + cltX;

					polyX[2] = v1 - cltY;
					polyY[2] = v2 + cltX;

					polyX[3] = v1 + cltY;
					polyY[3] = v2 - cltX;

					polyX[4] = polyX[0];
					polyY[4] = polyY[0];

					rsGraphicsCtx.drawPolygon(polyX, polyY);
				}
			}
		} else {
			// Without isEdge the whole point list is drawn as one polygon.
			rsGraphicsCtx.drawPolygon(xPointsList, yPointsList);
		}
		
	}

	/**
	 * Same as drawThickPolyline, with the points encoded as shorts; nothing is
	 * drawn if a point lies outside the limits.
	 * 
	 * @param type
	 *            number of points
	 * @param rsGraphicsCtx
	 *            RS graphics context
	 * @param isEdge
	 *            draw thick segments instead of a single polygon
	 * @param pointsList2d
	 *            encoded points
	 * @param codex
	 *            decoder for the points
	 */
	public void drawThickPolylineShort(int type, RenderSink rsGraphicsCtx,
			boolean isEdge, short[] pointsList2d, Codec codex, int x2, int y2,
			int x1, int y1, boolean xxx) {

		if (type <= 0 || x1 < 0 || y1 < 0 || x2 > this.width || y2 > this.height) {
			return;
		}

		int[] xPointsList = new int[type];
		int[] yPointsList = new int[type];
		int index;

		int v1;
		int v2;
		int deltaY;
		int deltaX;
		int cltX;
		int cltY;
		int m;
		boolean outOfRange = false;
		int tempPenWidth = 1;
		
		for (index = 0; index < type; index++) {
			// Each short is decoded twice: selector 0 gives x and 1 gives y.
			xPointsList[index] = codex.decodeInt(pointsList2d[index], (byte) 0);
			yPointsList[index] = codex.decodeInt(pointsList2d[index], (byte) 1);

			// One point beyond ±limitX or ±limitY drops the whole polyline.
			if (xPointsList[index] > limitX || xPointsList[index] < -limitX
					|| yPointsList[index] > limitY
					|| yPointsList[index] < -limitY) {
				outOfRange = true;
				break;
			}
		}

		if (outOfRange) {
			return;
		}

		if (isEdge) {

			if (Config.animateTransitions) {
				tempPenWidth = 4;
			}

			for (index = 0; index < type; index++) {
				if (index != type - 1) {
					// x1 and y1 are reused as scratch once the bounds check has passed.
					x1 = xPointsList[index];
					y1 = yPointsList[index];

					v1 = xPointsList[index + 1];
					v2 = yPointsList[index + 1];

					deltaX = x1 - v1;
					deltaY = y1 - v2;

					if (deltaX == 0 && deltaY == 0) {
						continue;
					}

					int xx = (deltaX << 8);
					int yy = (deltaY << 8);
					m = mathUtil.combine(xx, yy);
					cltX = (deltaX * tempPenWidth << 16) / m + 256 >> 9;
					cltY = (deltaY * tempPenWidth << 16) / m + 256 >> 9;
					
					polyX[0] = x1 + cltY;
					polyY[0] = y1 - cltX;

					polyX[1] = x1 - cltY;
					polyY[1] = y1 + cltX;

					polyX[2] = v1 - cltY;
					polyY[2] = v2 + cltX;

					polyX[3] = v1 + cltY;
					polyY[3] = v2 - cltX;

					polyX[4] = polyX[0];
					polyY[4] = polyY[0];

					rsGraphicsCtx.drawPolygon(polyX, polyY);
				}
			}
		} else {
			rsGraphicsCtx.drawPolygon(xPointsList, yPointsList);
		}
	}

	/**
	 * @param orientation
	 *            passed on to the render sink
	 * @param x
	 *            width
	 * @param y
	 *            height
	 */
	public synchronized void setBounds(RenderSink rsGraphicsCtx, int orientation, int x, int y) {
		rsGraphicsCtx.clear(orientation, x, y);
		this.width = x;
		this.height = y;
		// The limits are the view size plus 50 and are used only by drawThickPolylineShort.
		this.limitX = this.width + 50;
		this.limitY = this.height + 50;
	}

	/**
	 * Draws dashed segments between consecutive points.
	 * 
	 * @param rsGraphicsCtx
	 *            RS graphics context
	 * @param coordList
	 *            assumed to contain only pairs
	 * @param color
	 *            dash color
	 * @param fillColor
	 *            not used
	 */
	public void drawPolyline(RenderSink rsGraphicsCtx, int[] coordList, int color,
			int fillColor) {

		int x1, y1, x2, y2;

		// Each pass reads four values, one pair for each end of the segment.
		for (int counter = 0; counter < coordList.length - 2; counter += 2) {
			x1 = coordList[counter];
			y1 = coordList[counter + 1];
			x2 = coordList[counter + 2];
			y2 = coordList[counter + 3];

			rsGraphicsCtx.setColor(0xFF000000 | color);
			if (x1 >= 0 && y1 >= 0 && x1 < width && y1 < height)
				rsGraphicsCtx.plot(x1, y1);
			if (x2 >= 0 && y2 >= 0 && x2 < width && y2 < height)
				rsGraphicsCtx.plot(x2, y2);

			clipState = drawDashedLine(rsGraphicsCtx, x1, y1, x2, y2, color,
					clipState);
		}

	}

	/**
	 * @param rsGraphicsCtx
	 *            RS graphics context
	 * @param coordList
	 *            assumed to contain only pairs
	 * @param orientation
	 *            passed as the color of each drawn line
	 * @param fillColor
	 *            color set on the context before drawing
	 * @param length
	 *            number of points
	 */
	public void drawLines(RenderSink rsGraphicsCtx, int[] coordList, int orientation,
			int fillColor, int length) {

		if (coordList == null) {
			return;
		}

		// The context colour comes from fillColor, while each line gets orientation as its colour
		// argument.
		rsGraphicsCtx.setColor(0xFF000000 | fillColor);

		int coordIndex;
		// length counts points, so coordList needs 2 * length values; "| 1" selects the next
		// point's y.
		for (int index = 0; index < length - 1; index++) {
			coordIndex = index << 1;
			drawClippedLine(rsGraphicsCtx, coordList[coordIndex],
					coordList[coordIndex + 1], coordList[(index + 1) << 1],
					coordList[((index + 1) << 1) | 1], orientation);
			
			segmentCount++;
		}
	}

	/**
	 * @param rsGraphicsCtx
	 *            RS graphics context
	 * @param nodesList
	 *            short encoded list of points
	 * @param orientation
	 *            passed as the color of each drawn line
	 * @param mathUtils
	 *            decoder for the points
	 * @param fillColor
	 *            color set on the context before drawing
	 */
	public void drawLinesShort(RenderSink rsGraphicsCtx, short[] nodesList,
			int orientation, Codec mathUtils, int fillColor) {
		if (nodesList == null) {
			return;
		}

		rsGraphicsCtx.setColor(0xFF000000 | fillColor);

		// Each short holds one point, and consecutive points are joined. segmentCount is not
		// updated here.
		for (int index = 0; index < nodesList.length - 1; index++) {
			drawClippedLine(rsGraphicsCtx,
					mathUtils.decodeInt(nodesList[index], (byte) 0),
					mathUtils.decodeInt(nodesList[index], (byte) 1),
					mathUtils.decodeInt(nodesList[index + 1], (byte) 0),
					mathUtils.decodeInt(nodesList[index + 1], (byte) 1),
					orientation);

		}

	}

	/**
	 * @param rsGraphicsCtx
	 *            RS graphics context
	 * @param coordList
	 *            assumed to contain only pairs
	 * @param color
	 *            fill color
	 * @param fillColor
	 *            not used
	 */
	public void fillPolygon(RenderSink rsGraphicsCtx, int[] coordList, int color,
			int fillColor) {

		int x, y;
		// A trailing odd value is ignored, and fewer than two values draw nothing.
		int nodeCount = (coordList.length >> 1);

		if (nodeCount <= 0) {
			return;
		}

		int[] xPoints = new int[nodeCount];
		int[] yPoints = new int[nodeCount];

		for (int counter = 0; counter < coordList.length - 1; counter += 2) {
			x = coordList[counter];
			y = coordList[counter + 1];
			xPoints[counter >> 1] = x;
			yPoints[counter >> 1] = y;
		}

		// The colour is used as given, without forcing full alpha as the line methods do.
		rsGraphicsCtx.setColor(color);
		rsGraphicsCtx.fillPolygon(xPoints, yPoints, false);
	}

}
