/*
 * Draws onto an Android Canvas for the RenderSink calls. Each drawing call builds a fresh Paint in
 * createPaint from the color, ARGB, stroke width and font state held here, so setColor, setArgb
 * and setFont must come before the draw they should affect. Text goes through Canvas.drawText when
 * the font reports isBold, and otherwise back to the font's own drawChar with this painter. Styled
 * lines become filled ten-point outlines built from offset tables, and coded point chains become
 * runs of thin or thick lines.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

public class CanvasPainter implements RenderSink
{
	/**
	 * deltaX, deltaY, octant and scratch are working values that the styled drawLine rewrites on
	 * each call; octant starts at 0 to 4 from the slope and steps forward as the outline points
	 * are gathered.
	 */
	public int deltaY;
	/**
	 * xPoints, yPoints and polyX, polyY are point buffers reused by drawThickLine and the styled
	 * drawLine, so they hold only the last outline drawn.
	 */
	public int[] xPoints;
	public int scratch;
	public int[] polyY;
	public int deltaX;
	public int octant;
	public int[] polyX;
	public int[] yPoints;
	/**
	 * red, green, blue and alpha hold the setArgb values; alpha at Integer.MIN_VALUE means no ARGB
	 * color is in force.
	 */
	private int red;
	private int translateX;
	private int translateY;
	private int color;
	private int green;
	private int blue;
	private TextMetrics font;
	private int alpha;
	private int strokeWidth;
	private BufferOps mathHelper;
	private AppContext2 alignment;
	private Canvas canvas;
	/**
	 * Each table has 13 rows of x,y offsets that step clockwise on screen around a point, starting
	 * straight up. Rows 8 to 12 repeat rows 0 to 4, so five steps from any start from 0 to 8 stay
	 * in range. Higher style numbers use wider offsets.
	 */
	private static final int[][] dirOffsetsPlain;
	private static final int[][] dirOffsets4;
	private static final int[][] dirOffsets5;
	private static final int[][] dirOffsets6;
	private static final int[][] dirOffsets7;
	private static final int[][] dirOffsets8;
	private static final int[][] dirOffsets9;
	private static final int[][] dirOffsets10;
	private static final int[][] dirOffsets11;
	private static final int[][] dirOffsetsDefault;

	public CanvasPainter(AppContext2 context, Object canvas, BufferOps mathHelper) {
		this(context, mathHelper);
		this.canvas = (Canvas) canvas;
	}

	/**
	 * The color and stroke fields start at Integer.MIN_VALUE, so until setColor or setArgb is
	 * called createPaint keeps the Paint's default color; the canvas stays null until setCanvas.
	 */
	public CanvasPainter(AppContext2 alignment, BufferOps mathHelper) {
		this.color = Integer.MIN_VALUE;
		this.alpha = Integer.MIN_VALUE;
		this.green = Integer.MIN_VALUE;
		this.red = Integer.MIN_VALUE;
		this.blue = Integer.MIN_VALUE;
		this.strokeWidth = Integer.MIN_VALUE;
		this.xPoints = new int[5];
		this.yPoints = new int[5];
		this.polyX = new int[10];
		this.polyY = new int[10];
		this.alignment = alignment;
		this.mathHelper = mathHelper;
	}

	/**
	 * Builds a new Paint for one draw call. An ARGB color from setArgb takes precedence over the
	 * setColor value. The font's typeface and text size are applied only when the font is a
	 * TextPaintMetrics, and the size is taken from its getDescent value.
	 */
	private Paint createPaint(boolean antiAlias, boolean fill) {
		final Paint paint = new Paint();
		paint.setAntiAlias(antiAlias);
		if (fill) {
			paint.setStyle(Paint.Style.FILL);
		} else {
			paint.setStyle(Paint.Style.STROKE);
		}
		if (this.alpha != Integer.MIN_VALUE) {
			paint.setARGB(this.alpha, this.red, this.green, this.blue);
		} else if (this.color != Integer.MIN_VALUE) {
			paint.setColor(this.color);
		}
		if (this.strokeWidth != Integer.MIN_VALUE) {
			paint.setStrokeWidth((float) this.strokeWidth);
		}
		if (this.font instanceof TextPaintMetrics) {
			paint.setTypeface((Typeface) this.font.getFont());
			paint.setTextSize((float) this.font.getDescent());
		}
		return paint;
	}

	@Override
	public Object getSurface() {
		return this.canvas;
	}

	@Override
	public void drawChar(final char c, final int x, final int y, final int anchor, final int degrees) {
		this.drawCharAligned(c, x, y, anchor, degrees, false);
	}

	/**
	 * When the font reports isBold, the anchor bits move the point before drawing: for a character
	 * 10 wide, HCenter moves x left by 5 and Right moves it a further 10. Otherwise the font draws
	 * the character itself and the anchor is not applied here.
	 */
	public void drawCharAligned(final char c, int x, int y, final int anchor, final int degrees, final boolean flag) {
		if (this.font.isBold()) {
			if ((this.alignment.getHCenter() & anchor) != 0x0) {
				x -= this.font.charWidth(c) / 2;
			}
			if ((this.alignment.getVCenter() & anchor) != 0x0) {
				y -= this.font.getAscent() / 2;
			}
			if ((this.alignment.getRight() & anchor) != 0x0) {
				x -= this.font.charWidth(c);
			}
			if ((this.alignment.getBottom() & anchor) != 0x0) {
				y -= this.font.getAscent();
			}
			if ((this.alignment.getBaseline() & anchor) != 0x0) {
				y -= this.font.getHeight();
			}
			final Paint createPaint = this.createPaint(true, true);
			this.canvas.save();
			float textX = x;
			// Paint.ascent is negative, so subtracting it puts the baseline below y and leaves y
			// at the top of the glyph.
			float textY = y - createPaint.ascent();
			// The rotation pivots on the text origin; the save and restore around it keep it from
			// affecting later draws.
			if (degrees != 0) {
				final Matrix matrix = new Matrix();
				matrix.postRotate((float) degrees, textX, textY);
				this.canvas.concat(matrix);
			}
			this.canvas.drawText(String.valueOf(c), textX, textY, createPaint);
			this.canvas.restore();
		} else {
			this.font.drawChar(c, x, y, degrees, this, flag);
		}
	}

	@Override
	public void setColor(final int color) {
		this.alpha = Integer.MIN_VALUE;
		// Forces full opacity, so 0x336699 becomes 0xFF336699; clearing alpha makes this color win
		// over an earlier setArgb.
		this.color = (color | 0xFF000000);
	}

	@Override
	public void translate(final int translateX, final int translateY) {
		// Offsets add up across calls and are read back through getTranslateX and getTranslateY.
		this.translateX += translateX;
		this.translateY += translateY;
		this.canvas.translate((float) translateX, (float) translateY);
	}

	@Override
	public void fillCircle(final int x, final int y, final int radius) {
		this.canvas.drawCircle((float) x, (float) y, (float) radius, this.createPaint(true, true));
	}

	@Override
	public void clipRect(final int x, final int y, final int width, final int height) {
		// Saved first, so that the resetClip (restoreClip) paired with it takes the clip off again.
		this.canvas.save();
		this.clips++;
		// Converts width and height to right and bottom edges. Canvas.clipRect intersects with the
		// current clip, so nested clips can only shrink the area.
		final Rect rect = new Rect(x, y, x + width, y + height);
		this.canvas.clipRect(rect);
	}

	/**
	 * Draws a line in a numbered style. Styles 1 and 2 give a plain line; the others give a filled
	 * outline whose thickness comes from the chosen offset table.
	 */
	@Override
	public void drawLine(final int x1, final int y1, final int x2, final int y2, final int style) {
		int startX;
		int startY;
		int endY;
		int endX;
		// Order the end points so that the segment runs from bottom to top
		if (y1 < y2) {
			startY = y1;
			startX = (this.scratch = x1);
			endY = y2;
			endX = x2;
		} else {
			startY = y2;
			startX = x2;
			endY = y1;
			endX = x1;
		}
		this.deltaX = endX - startX;
		this.deltaY = endY - startY;
		// Pick the starting direction index from the slope of the segment
		if (this.deltaX > 0) {
			// Compares slopes without division. deltaX 10 and deltaY 3 give 10 > 6, so octant 0;
			// deltaX 3 and deltaY 10 give octant 2; deltaX 5 and deltaY 6 fall through to octant
			// 1.
			if (this.deltaX > this.deltaY << 1) {
				this.octant = 0;
			} else if (this.deltaY > this.deltaX << 1) {
				this.octant = 2;
			} else {
				this.octant = 1;
			}
		} else if (this.deltaX < 0) {
			if (-this.deltaX > this.deltaY << 1) {
				this.octant = 4;
			} else if (this.deltaY > -this.deltaX << 1) {
				this.octant = 2;
			} else {
				this.octant = 3;
			}
		} else {
			if (this.deltaY == 0) {
				return;
			}
			this.octant = 2;
		}
		int[][] array = null;
		// Any style outside 1 to 11, including 0, gets the widest table.
		switch (style) {
			case 3:
				array = CanvasPainter.dirOffsetsPlain;
				break;
			case 4:
				array = CanvasPainter.dirOffsets4;
				break;
			case 5:
				array = CanvasPainter.dirOffsets5;
				break;
			case 6:
				array = CanvasPainter.dirOffsets6;
				break;
			case 7:
				array = CanvasPainter.dirOffsets7;
				break;
			case 8:
				array = CanvasPainter.dirOffsets8;
				break;
			case 9:
				array = CanvasPainter.dirOffsets9;
				break;
			case 10:
				array = CanvasPainter.dirOffsets10;
				break;
			case 11:
				array = CanvasPainter.dirOffsets11;
				break;
			default:
				array = CanvasPainter.dirOffsetsDefault;
				break;
			// Styles 1 and 2 draw a thin line from the later point back to the earlier one.
			case 1:
			case 2:
				this.drawLine(endX, endY, startX, startY);
				return;
		}
		// The end point takes five offsets from the octant row onward. From octant 4, the highest
		// possible start, rows 4 to 8 are used here and rows 8 to 12 below, and row 12 is the last
		// row of the table.
		for (int i = 0; i < 5; ++i) {
			this.polyX[i] = endX + array[this.octant][0];
			this.polyY[i] = endY + array[this.octant][1];
			++this.octant;
		}
		// Steps back one row so that the start point's first offset repeats the direction of the
		// end point's last. Traced for a horizontal line (octant 0): the end point gets up,
		// up-right, right, down-right and down, and the start point gets down, down-left, left,
		// up-left and up, which together wrap the segment.
		--this.octant;
		for (int j = 5; j < 10; ++j) {
			this.polyX[j] = startX + array[this.octant][0];
			this.polyY[j] = startY + array[this.octant][1];
			++this.octant;
		}
		// drawPolygon fills, so the ten points form a solid shape around the segment.
		this.drawPolygon(this.polyX, this.polyY);
	}

	@Override
	public void fillTriangle(final int x1, final int y1, final int x2, final int y2, final int x3, final int y3) {
		final Path path = new Path();
		path.moveTo((float) x1, (float) y1);
		path.lineTo((float) x2, (float) y2);
		path.lineTo((float) x3, (float) y3);
		this.canvas.drawPath(path, this.createPaint(true, true));
	}

	@Override
	public void setFont(final TextMetrics font) {
		this.font = font;
	}

	@Override
	public void drawImage(final RenderTarget renderTarget, final int anchorX, final int anchorY, final int anchor) {
		if (renderTarget != null) {
			final Bitmap bitmap = (Bitmap) renderTarget.getImage();
			if (bitmap != null) {
				int x = anchorX;
				int y = anchorY;
				if ((this.alignment.getHCenter() & anchor) != 0x0) {
					x = anchorX - renderTarget.getWidth() / 2;
				}
				if ((this.alignment.getVCenter() & anchor) != 0x0) {
					y = anchorY - renderTarget.getHeight() / 2;
				}
				if ((this.alignment.getRight() & anchor) != 0x0) {
					x -= renderTarget.getWidth();
				}
				if ((this.alignment.getBottom() & anchor) != 0x0) {
					y -= renderTarget.getHeight();
				}
				final Paint createPaint = this.createPaint(false, false);
				this.canvas.drawBitmap(bitmap, (float) x, (float) y, createPaint);
			}
		}
	}

	@Override
	public void drawImageScaled(final RenderTarget renderTarget, final int centerX, final int centerY, final int srcWidth, final int srcHeight, final int dstWidth, final int dstHeight) {
		if (renderTarget != null) {
			final Bitmap bitmap = (Bitmap) renderTarget.getImage();
			if (bitmap != null) {
				final Rect src = new Rect((renderTarget.getWidth() - srcWidth) / 2, (renderTarget.getHeight() - srcHeight) / 2, (renderTarget.getWidth() + srcWidth) / 2, (renderTarget.getHeight() + srcHeight) / 2);
				final RectF dst = new RectF((float) (centerX - dstWidth / 2), (float) (centerY - dstHeight / 2), (float) (dstWidth / 2 + centerX), (float) (dstHeight / 2 + centerY));
				final Paint createPaint = this.createPaint(false, false);
				this.canvas.drawBitmap(bitmap, src, dst, createPaint);
			}
		}
	}

	// clips held on this canvas (clipRect), which resetClip takes off one at a time
	private int clips;

	@Override
	public void setCanvas(final Object canvas) {
		this.clips = 0;
		this.canvas = (Canvas) canvas;
	}

	@Override
	public void drawString(final String s, int x, int y, final int anchor) {
		if (s != null && this.font != null) {
			if (this.font.isBold()) {
				if ((anchor & this.alignment.getHCenter()) != 0x0) {
					x -= this.font.stringWidth(s) / 2;
				}
				if ((anchor & this.alignment.getVCenter()) != 0x0) {
					y -= this.font.getAscent() / 2;
				}
				if ((anchor & this.alignment.getRight()) != 0x0) {
					x -= this.font.stringWidth(s);
				}
				if ((anchor & this.alignment.getBottom()) != 0x0) {
					y -= this.font.getAscent();
				}
				if ((anchor & this.alignment.getBaseline()) != 0x0) {
					y -= this.font.getHeight();
				}
				final Paint createPaint = this.createPaint(true, true);
				this.canvas.drawText(s, (float) x, (y - createPaint.ascent()), createPaint);
			} else {
				if ((anchor & this.alignment.getHCenter()) != 0x0) {
					x -= this.font.stringWidth(s) / 2;
				}
				if ((anchor & this.alignment.getVCenter()) != 0x0) {
					y -= this.font.getAscent() / 2;
				}
				if ((anchor & this.alignment.getRight()) != 0x0) {
					x -= this.font.stringWidth(s);
				}
				if ((anchor & this.alignment.getBottom()) != 0x0) {
					y -= this.font.getAscent();
				}
				if ((anchor & this.alignment.getBaseline()) != 0x0) {
					y -= this.font.getHeight();
				}
				for (int i = 0; i < s.length(); ++i) {
					this.drawCharAligned(s.charAt(i), x, y, anchor, 0, false);
					x += this.font.charWidth(s.charAt(i));
				}
			}
		}
	}

	@Override
	public void drawPixels(final int[] rgb, final int offset, final int scanLength, final int x, final int y, final int width, final int height, final boolean hasAlpha) {
		this.canvas.drawBitmap(rgb, offset, scanLength, x, y, width, height, hasAlpha, this.createPaint(false, false));
	}

	@Override
	public void drawPolygon(final int[] xs, final int[] ys) {
		final Path path = new Path();
		path.moveTo((float) xs[0], (float) ys[0]);
		if (xs.length > 1) {
			for (int i = 1; i < xs.length; ++i) {
				path.lineTo((float) xs[i], (float) ys[i]);
			}
			final Paint createPaint = this.createPaint(true, true);
			this.canvas.drawPath(path, createPaint);
		}
	}

	@Override
	public void fillPolygon(final int[] xs, final int[] ys, final boolean flag) {
		this.strokePolyline(xs, ys);
	}

	@Override
	public void drawCodes(final short[] points, final int width, final Codec codec) {
		if (width <= 1) {
			this.drawPointChain(points, codec);
		} else {
			this.drawPointChainWidth(points, width, codec);
		}
	}

	/**
	 * Each short holds one point, which the codec splits into x (field 0) and y (field 1).
	 * Consecutive points are joined, so n points give n − 1 lines and a single point draws
	 * nothing.
	 */
	public void drawPointChain(final short[] points, final Codec codec) {
		short previous = points[0];
		for (int i = 1; i < points.length; ++i) {
			this.drawLine(codec.decodeInt(previous, (byte) 0), codec.decodeInt(previous, (byte) 1), codec.decodeInt(points[i], (byte) 0), codec.decodeInt(points[i], (byte) 1));
			previous = points[i];
		}
	}

	@Override
	public int getColor() {
		// Returns the last setColor value with alpha forced to 0xFF, or Integer.MIN_VALUE if none
		// was set; setArgb does not change it.
		return this.color;
	}

	@Override
	public void plot(final int x, final int y) {
		this.canvas.drawPoint((float) x, (float) y, this.createPaint(false, false));
	}

	@Override
	public void clear(final int color, final int width, final int height) {
		this.setColor(color);
		this.fillRect(0, 0, width, height);
	}

	@Override
	public void drawLine(final int x1, final int y1, final int x2, final int y2) {
		this.canvas.drawLine((float) x1, (float) y1, (float) x2, (float) y2, this.createPaint(false, false));
	}

	public void drawThickLine(final int x1, final int y1, final int x2, final int y2, final int width) {
		final int dx = x1 - x2;
		final int dy = y1 - y2;
		if (dx != 0 || dy != 0) {
			final int length = this.mathHelper.combine(dx << 8, dy << 8);
			// Adding 256 before shifting right by 9 rounds the division by 512. With dx 10, width
			// 4 and a combined value of 2560: (40 << 16) / 2560 = 1024, and (1024 + 256) >> 9 = 2,
			// half the width.
			final int scaledDx = (dx * width << 16) / length + 256 >> 9;
			final int scaledDy = (dy * width << 16) / length + 256 >> 9;
			// The corners sit on either side of each end, offset at right angles to the line by
			// (scaledDy, −scaledDx); the fifth point repeats the first to close the shape.
			this.xPoints[0] = x1 + scaledDy;
			this.yPoints[0] = y1 - scaledDx;
			this.xPoints[1] = x1 - scaledDy;
			this.yPoints[1] = y1 + scaledDx;
			this.xPoints[2] = x2 - scaledDy;
			this.yPoints[2] = y2 + scaledDx;
			this.xPoints[3] = x2 + scaledDy;
			this.yPoints[3] = y2 - scaledDx;
			this.xPoints[4] = this.xPoints[0];
			this.yPoints[4] = this.yPoints[0];
			this.drawPolygon(this.xPoints, this.yPoints);
			// Round caps at both ends
			final RectF rectF = new RectF((float) (x1 - (width >> 1)), (float) (y1 - (width >> 1)), (float) (x1 - (width >> 1) + width), (float) (y1 - (width >> 1) + width));
			// A 360-degree arc with a fill Paint draws a whole disc, and its box spans exactly
			// width: width 5 gives x − 2 to x + 3.
			this.canvas.drawArc(rectF, 0.0f, 360.0f, false, this.createPaint(true, true));
			final RectF rectF2 = new RectF((float) (x2 - (width >> 1)), (float) (y2 - (width >> 1)), (float) (x2 - (width >> 1) + width), (float) (y2 - (width >> 1) + width));
			this.canvas.drawArc(rectF2, 0.0f, 360.0f, false, this.createPaint(true, true));
		}
	}

	/**
	 * Unlike drawPolygon, the path is stroked and not closed, so the last point is not joined to
	 * the first.
	 */
	public void strokePolyline(final int[] xs, final int[] ys) {
		final Path path = new Path();
		path.moveTo((float) xs[0], (float) ys[0]);
		if (xs.length > 1) {
			for (int i = 1; i < xs.length; ++i) {
				path.lineTo((float) xs[i], (float) ys[i]);
			}
			final Paint createPaint = this.createPaint(true, false);
			this.canvas.drawPath(path, createPaint);
		}
	}

	public void drawPointChainWidth(final short[] points, final int width, final Codec codec) {
		for (int i = 1; i < points.length; ++i) {
			this.drawThickLine(codec.decodeInt(points[i - 1], (byte) 0), codec.decodeInt(points[i - 1], (byte) 1), codec.decodeInt(points[i], (byte) 0), codec.decodeInt(points[i], (byte) 1), width);
		}
	}

	@Override
	public void reset() {
	}

	@Override
	public TextMetrics getFont() {
		return this.font;
	}

	@Override
	public void drawRect(final int x, final int y, final int width, final int height) {
		// The right and bottom edges sit 1 inside, so an outline of width 10 at x = 0 runs from 0
		// to 9; fillRect uses the full width.
		this.canvas.drawRect((float) x, (float) y, (float) (x + width - 1), (float) (y + height - 1), this.createPaint(false, false));
	}

	@Override
	public int getTranslateX() {
		return this.translateX;
	}

	@Override
	public void fillRect(final int x, final int y, final int width, final int height) {
		this.canvas.drawRect((float) x, (float) y, (float) (x + width), (float) (y + height), this.createPaint(false, true));
	}

	@Override
	public int getTranslateY() {
		return this.translateY;
	}

	@Override
	public void saveAndClip(final int x, final int y, final int width, final int height) {
		// Each saveAndClip must be matched by one resetClip, which restores the save made by clipRect.
		this.clipRect(x, y, width, height);
	}

	// Undoes the last clip still held (restoreClip pairs with clipRect as with setClip); with none
	// held (BoardView ends the board's pass with one, also on its image's fresh canvas) it does nothing.
	@Override
	public void resetClip() {
		if (this.clips == 0)
			return;
		this.clips--;
		this.canvas.restore();
	}

	@Override
	public void setArgb(final int alpha, final int red, final int green, final int blue) {
		this.alpha = alpha;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	static {
		dirOffsetsPlain = new int[][] { { 0, -1 }, { 1, -1 }, { 1, 0 }, { 1, 1 }, { 0, 1 }, { -1, 1 }, { -1, 0 }, { -1, -1 }, { 0, -1 }, { 1, -1 }, { 1, 0 }, { 1, 1 }, { 0, 1 } };
		dirOffsets4 = new int[][] { { 0, -1 }, { 1, -1 }, { 2, 0 }, { 2, 1 }, { 0, 2 }, { -1, 2 }, { -1, 0 }, { -1, -1 }, { 0, -1 }, { 1, -1 }, { 2, 0 }, { 2, 1 }, { 0, 2 } };
		dirOffsets5 = new int[][] { { 0, -2 }, { 1, -1 }, { 2, 0 }, { 1, 1 }, { 0, 2 }, { -1, 1 }, { -2, 0 }, { -1, -1 }, { 0, -2 }, { 1, -1 }, { 2, 0 }, { 1, 1 }, { 0, 2 } };
		dirOffsets6 = new int[][] { { 0, -2 }, { 1, -2 }, { 3, 0 }, { 2, 2 }, { 0, 3 }, { -1, 2 }, { -2, 0 }, { -1, -1 }, { 0, -2 }, { 1, -2 }, { 3, 0 }, { 2, 2 }, { 0, 3 } };
		dirOffsets7 = new int[][] { { 0, -3 }, { 2, -2 }, { 3, 0 }, { 2, 2 }, { 0, 3 }, { -2, 2 }, { -3, 0 }, { -2, -2 }, { 0, -3 }, { 2, -2 }, { 3, 0 }, { 2, 2 }, { 0, 3 } };
		dirOffsets8 = new int[][] { { 0, -3 }, { 3, -2 }, { 4, 0 }, { 3, 3 }, { 0, 4 }, { -2, 3 }, { -3, 0 }, { -2, -2 }, { 0, -3 }, { 3, -2 }, { 4, 0 }, { 3, 3 }, { 0, 4 } };
		dirOffsets9 = new int[][] { { 0, -4 }, { 3, -3 }, { 4, 0 }, { 3, 3 }, { 0, 4 }, { -3, 3 }, { -4, 0 }, { -3, -3 }, { 0, -4 }, { 3, -3 }, { 4, 0 }, { 3, 3 }, { 0, 4 } };
		dirOffsets10 = new int[][] { { 0, -4 }, { 4, -3 }, { 5, 0 }, { 4, 4 }, { 0, 5 }, { -3, 4 }, { -4, 0 }, { -3, -3 }, { 0, -4 }, { 4, -3 }, { 5, 0 }, { 4, 4 }, { 0, 5 } };
		dirOffsets11 = new int[][] { { 0, -5 }, { 4, -4 }, { 5, 0 }, { 4, 4 }, { 0, 5 }, { -4, 4 }, { -5, 0 }, { -4, -4 }, { 0, -5 }, { 4, -4 }, { 5, 0 }, { 4, 4 }, { 0, 5 } };
		dirOffsetsDefault = new int[][] { { 0, -5 }, { 4, -4 }, { 6, 0 }, { 5, 5 }, { 0, 6 }, { -4, 4 }, { -5, 0 }, { -4, -4 }, { 0, -5 }, { 4, -4 }, { 6, 0 }, { 5, 5 }, { 0, 6 } };
	}
}
