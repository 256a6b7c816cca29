package unnamed;

import java.util.Calendar;

/**
 * Lookup tables and geometry helpers behind ZoomTables. Every colour getter picks the day or night
 * half of a packed value through isDaytime, so the result can change between calls with the
 * settings or the clock.
 */
public class TrackModel implements ZoomTables
{
	/** Source of the records styled on construction. */
	private SessionStore host;
	/** Settings that decide between the day and the night colours. */
	private ObjectRegistry settings;

	// Packed colours: the high 32 bits hold the day value, the low 32 bits the night value.
	public static long defaultDuration = 48306532275296665L;
	/**
	 * shortDuration and fastDuration hold the same value, so getMinLevel and getBaseSize return
	 * the same colour.
	 */
	public static long shortDuration = 1095216660735L;
	public static long longDuration = 67540551167262834L;
	public static long mediumDuration = 4643323504525076L;
	public static long normalDuration = 43234553855842713L;
	public static long fastDuration = 1095216660735L;
	public static long slowDuration = 66400452098539634L;
	public static long maxDuration = 71777214294589695L;

	/** The values 64 << i for i = 0..19. */
	private static final int[] powerOfTwoSteps = {
		64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536, 131072, 262144, 524288, 1048576,
		2097152, 4194304, 8388608, 16777216, 33554432
	};
	/** Packed colours per row, indexed by the code offset from <code>TABLE1[0]</code>. */
	public static long[][] dayCurveValues = {
		{ 70356048268343927L, 70356048268343927L, 72057589756382412L, 72057589756382412L, 72002867581406310L, 72002867581406310L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 72057589756382412L, 72057589756382412L, 72002867581406310L, 72002867581406310L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 72057589756382412L, 72057589756382412L, 72002867581406310L, 72002867581406310L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 72057589756382412L, 72057589756382412L, 72002867581406310L, 72002867581406310L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 72057589756382412L, 72057589756382412L, 72002867581406310L, 72002867581406310L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 72057589756382412L, 72057589756382412L, 72002867581406310L, 72002867581406310L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 72057589756382412L, 72057589756382412L, 72002867581406310L, 72002867581406310L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 72057589756382412L, 72057589756382412L, 72002867581406310L, 72002867581406310L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 72057589756382412L, 72057589756382412L, 72002867581406310L, 72002867581406310L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 72057589756382412L, 72057589756382412L, 72002867581406310L, 72002867581406310L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 72057589756382412L, 72057589756382412L, 72002867581406310L, 72002867581406310L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 72057589756382412L, 72057589756382412L, 72002867581406310L, 72002867581406310L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 72057589756382412L, 72057589756382412L, 72002867581406310L, 72002867581406310L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, -3355444L, 72057589756382412L, 72002867581406310L, 72002867581406310L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 72057589756382412L, 72057589756382412L, 72002867581406310L, 72002867581406310L, 72002867581406310L }
	};
	/** Packed colours per row, indexed by the code offset from <code>TABLE1[0]</code>. */
	public static long[][] nightCurveValues = {
		{ 70356048268343927L, 70356048268343927L, 57646071807790284L, 57646071807790284L, 72002867581406310L, 70356048268343927L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 57646071807790284L, 57646071807790284L, 72002867581406310L, 70356048268343927L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 57646071807790284L, 57646071807790284L, 72002867581406310L, 70356048268343927L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 57646071807790284L, 57646071807790284L, 72002867581406310L, 70356048268343927L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 57646071807790284L, 57646071807790284L, 72002867581406310L, 70356048268343927L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 57646071807790284L, 57646071807790284L, 72002867581406310L, 70356048268343927L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 57646071807790284L, 57646071807790284L, 72002867581406310L, 70356048268343927L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 57646071807790284L, 57646071807790284L, 72002867581406310L, 70356048268343927L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 57646071807790284L, 57646071807790284L, 72002867581406310L, 70356048268343927L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 57646071807790284L, 57646071807790284L, 72002867581406310L, 70356048268343927L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 57646071807790284L, 57646071807790284L, 72002867581406310L, 70356048268343927L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 57646071807790284L, 57646071807790284L, 72002867581406310L, 70356048268343927L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 57646071807790284L, 57646071807790284L, 72002867581406310L, 70356048268343927L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 57646071807790284L, 57646071807790284L, 72002867581406310L, 70356048268343927L, 72002867581406310L },
		{ 70356048268343927L, 70356048268343927L, 57646071807790284L, 57646071807790284L, 72002867581406310L, 70356048268343927L, 72002867581406310L }
	};
	/** Values per row, indexed by the code offset from <code>TABLE1[0]</code>. */
	public static int[][] levelLimits = {
		{ 4, 4, 4, 6, 4, 8, 10 },
		{ 4, 4, 4, 6, 4, 8, 10 },
		{ 3, 3, 3, 4, 3, 6, 8 },
		{ 2, 2, 1, 1, 1, 4, 6 },
		{ 1, 1, -1, -1, -1, 4, 6 },
		{ 1, 1, -1, -1, -1, 2, 6 },
		{ 1, 1, -1, -1, 1, 1, 2 },
		{ 1, 1, -1, -1, -1, 0, 1 },
		{ 1, 1, -1, -1, -1, 0, 1 },
		{ -1, -1, -1, -1, -1, 0, 1 },
		{ -1, -1, -1, -1, -1, 0, 1 },
		{ -1, -1, -1, -1, -1, 0, 1 },
		{ -1, -1, -1, -1, -1, 0, 1 },
		{ -1, -1, -1, -1, -1, -1, 0 },
		{ -1, -1, -1, -1, -1, -1, -1 },
		{ -1, -1, -1, -1, -1, -1, -1 }
	};
	/** Number of columns per row of the tables above. */
	public static int levelCount = levelLimits[0].length;
	/** Packed colours indexed by the code offset from <code>TABLE4[0]</code>. */
	public static long[] primaryRanges = {
		67986252819958051L, 255L, 255L, 46389031239129967L,
		55387490235744384L, 41854924460700373L, 47757828718330111L, 47750295356810404L
	};
	/** Packed colours indexed by the code offset from <code>TABLE4[0]</code>. */
	public static long[] secondaryRanges = {
		67986252819958051L, 255L, -72057589759737601L, 46389031236628562L,
		55387490235744384L, 41854924456162725L, 47757828718330111L, 47750295356810404L
	};
	/** Mode codes by index. */
	private static byte[] tierCodes = {
		14, 11, 17, 15, 16, 50, 51, 51, 51, 51, 1, 2, 3, 4, 5, 6, 7, 8
	};
	/** Receives the point found by <code>intersectSegments</code>. */
	public int[] intersectionPoint = new int[2];
	/** Working buffer of <code>transformValues</code>, grown on demand. */
	private int[] segmentBuffer = new int[20];
	/** Working buffer of <code>transformShorts</code>, grown on demand. */
	private short[] handleBuffer = new short[10];

	/**
	 * A null host skips the record lookups. A null settings makes isDaytime always choose the day
	 * colours.
	 */
	public TrackModel(SessionStore host, ObjectRegistry settings)
	{
		this.host = host;
		this.settings = settings;
		if (host != null) {
			// The returned record is not kept; only 153 and 154 are passed on to applyStyle.
			this.host.getRecordAt(152);
			applyStyle(this.host.getRecordAt(153), true);
			applyStyle(this.host.getRecordAt(154), true);
		}
	}

	/**
	 * Writes the segment from (startX, startY) to (endX, endY), moved sideways by <code>offset</code>,
	 * as two points at <code>index</code> into <code>out</code>.
	 */
	private void computeSegmentPoints(int startX, int startY, int endX, int endY, int[] out, int index, int offset, BufferOps ops)
	{
		// The shift is the direction (dy, -dx) scaled by offset / norm, and the long casts keep dy
		// * offset from overflowing int. If combine returns 10 for (10, 0) and offset is 5, both
		// points move by (0, -5).
		int dx = endX - startX, dy = endY - startY;
		int norm = ops.combine(dx, dy), offsetX, offsetY;
		// A zero norm, as when start equals end, leaves both points in place instead of dividing
		// by zero.
		if (norm != 0) {
			offsetX = (int) ((long) dy * offset / norm);
			offsetY = -(int) ((long) dx * offset / norm);
		} else {
			offsetY = offsetX = 0;
		}
		// Writes four ints from out[2 * index], so out needs at least 2 * index + 4 entries.
		out[(index << 1) + 0] = startX + offsetX;
		out[(index << 1) + 1] = startY + offsetY;
		out[(index << 1) + 2 + 0] = offsetX + endX;
		out[(index << 1) + 2 + 1] = offsetY + endY;
	}

	/**
	 * Like <code>computeSegmentPoints</code>, but stores the two points as handles of <code>codec</code>.
	 */
	private void computeSegmentHandles(int startX, int startY, int endX, int endY, short[] out, short index, int offset, BufferOps ops, Codec codec, byte kind)
	{
		int dx = endX - startX, dy = endY - startY;
		int norm = ops.combine(dx, dy), offsetX, offsetY;
		if (norm != 0) {
			offsetX = (int) ((long) dy * offset / norm);
			offsetY = -(int) ((long) dx * offset / norm);
		} else {
			offsetY = offsetX = 0;
		}
		// Each handle is taken from the codec before its coordinates are written into it. out
		// needs room at index and index + 1.
		out[index] = codec.decodeShort(kind);
		codec.encodeTriple(startX + offsetX, startY + offsetY, out[index]);
		out[index + 1] = codec.decodeShort(kind);
		codec.encodeTriple(offsetX + endX, offsetY + endY, out[index + 1]);
	}

	/** Does nothing. */
	private void applyStyle(DataStream record, boolean initial)
	{
	}

	/**
	 * Intersects the segments (x1, y1)-(x2, y2) and (x3, y3)-(x4, y4).
	 *
	 * @param out Receives the intersection point.
	 *
	 * @return Returns <code>true</code> if segments intersect.
	 */
	public static boolean intersectSegments(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4, int[] out)
	{
		boolean found = false;
		// The bounding boxes must overlap first; otherwise it returns false without touching out.
		if (Math.min(x1, x2) <= Math.max(x3, x4) &&
			Math.min(x3, x4) <= Math.max(x1, x2) &&
			Math.min(y1, y2) <= Math.max(y3, y4) &&
			Math.min(y3, y4) <= Math.max(y1, y2)) {
			// A shared endpoint is returned as is, which also covers segments that only touch.
			if (x1 - x3 == 0 && y1 - y3 == 0 || x1 - x4 == 0 && y1 - y4 == 0) {
				out[0] = x1;
				out[1] = y1;
				found = true;
			} else if (x2 - x3 == 0 && y2 - y3 == 0 || x2 - x4 == 0 && y2 - y4 == 0) {
				out[0] = x2;
				out[1] = y2;
				found = true;
			} else if (x1 == x2 && x3 == x4) {
				// Two vertical segments report no point, even when they lie on one line and
				// overlap.
				found = false;
			} else if (x1 == x2) {
				out[0] = x1;
				// x3 != x4 holds here, so the divisor is nonzero. The result truncates toward
				// zero.
				out[1] = (int) (((long) y4 - y3) * ((long) x1 - x3) / ((long) x4 - x3)) + y3;
				found = true;
			} else if (x3 == x4) {
				out[0] = x3;
				out[1] = (int) (((long) x3 - x1) * ((long) y2 - y1) / ((long) x2 - x1)) + y1;
				found = true;
			} else {
				// slopes and intercepts in 8-bit fixed point
				long slope1 = (y1 - y2 << 8) / (x1 - x2), slope2 = (y3 - y4 << 8) / (x3 - x4);
				// Neither segment is vertical here, so the slope divisions above cannot divide by
				// zero. Slopes that round to the same 1/256 step count as parallel.
				if (slope1 == slope2) {
					found = false;
				} else {
					// Intercepts and crossX stay in 8-bit fixed point. crossX is (intercept2 -
					// intercept1) / (slope1 - slope2), with the dividend shifted left 8 so the
					// quotient keeps its fraction.
					long intercept1 = ((long) y1 << 8) - x1 * slope1, crossX = (((long) y3 << 8) - x3 * slope2 - intercept1 << 8) / (slope1 - slope2);
					// The crossing is accepted when its whole-number x lies within the x span
					// of both segments.
					if (crossX >> 8 < Math.min(x1, x2) || crossX >> 8 > Math.max(x1, x2) || crossX >> 8 < Math.min(x3, x4) || crossX >> 8 > Math.max(x3, x4)) {
						found = false;
					} else {
						out[0] = (int) (crossX >> 8);
						// y = slope1 * x + intercept1, still in fixed point until the final >> 8.
						out[1] = (int) (((crossX * slope1) >> 8) + intercept1 >> 8);
						found = true;
					}
				}
			}
		}
		return found;
	}

	/** Picks the day or the night half of a packed colour and makes it opaque. */
	private int toArgb(long packed)
	{
		// Example: packed 0x00AABBCC00112233 yields 0xFFAABBCC by day and 0xFF112233 by night.
		return isDaytime() ? toArgbHigh(packed) : toArgbLow(packed);
	}

	/** Opaque colour from the high 32 bits. */
	private int toArgbHigh(long packed)
	{
		// The int cast keeps bits 32 to 63. The alpha byte is always forced to 0xFF.
		return 0xFF000000 | (int) (packed >> 32);
	}

	/** Opaque colour from the low 32 bits. */
	private int toArgbLow(long packed)
	{
		return 0xFF000000 | (int) (packed << 32 >> 32);
	}

	@Override
	public int getSizeByte(byte code, int row)
	{
		// The column is clamped to 0..levelCount - 1, but row is not checked. dayCurveValues has
		// 15 rows and levelLimits has 16.
		int column = code - TABLE1[0];
		if (column < 0) {
			column = 0;
		} else if (column >= levelCount) {
			column = levelCount - 1;
		}
		return toArgb(dayCurveValues[row][column]);
	}

	/** Last column of the given row of <code>levelLimits</code>. */
	@Override
	public int getSize(int row)
	{
		return levelLimits[row][levelLimits[row].length-1];
	}

	/**
	 * Inverse of getScaleLevelWithin up to truncation. getScaleLevelWithin(1000000, 10, 0) is
	 * 1000000, and scaleByMinus9M(1000000, 10, 0) gives it back.
	 */
	public int scaleByMinus9M(int value, int factor, int ignored)
	{
		return value * factor - 9000000;
	}

	@Override
	public int getSizeOrFlag(int index, boolean shift)
	{
		// Both branches agree for index 0..19; the table branch throws outside that range.
		return shift ? 64 << index : powerOfTwoSteps[index];
	}

	/** Divides by 2^13, rounding toward zero. */
	@Override
	public int getScaleForMeters(long value)
	{ 
		// A plain >> 13 would floor negatives, so the sign is stripped first: -8193 gives -1, not
		// -2.
		return value < 0 ? (int) -(-value >> 13) : (int) (value >> 13);
	}

	/** Divides <code>value</code> by <code>divisor</code>, rounding to the nearest whole number. */
	@Override
	public int getScaleLevel(long value, int divisor)
	{
		int half = divisor >> 1;
		// With divisor 10, 15 gives 1, 16 gives 2 and -15 gives -2, so exact halves round down.
		return (int) (value > 0 ? (value % divisor <= half ? value / divisor : value / divisor + 1) : (-value % divisor < half ? value / divisor : value / divisor - 1));
	}

	@Override
	public int getScaleLevelWithin(long value, int divisor, int ignored)
	{
		// The cast applies to the sum, so value + 9000000 must fit in an int. The division
		// truncates toward zero.
		return (int) (9000000 + value) / divisor;
	}

	/** Packs <code>x</code> into the low bits and <code>y</code>, wrapped to 2^(19 - level), from bit 24 up. */
	@Override
	public long packRect(int x, int y, int ignored, int level)
	{
		// Adding the modulus first brings y values from -2^(19 - level) upward into 0..2^(19 -
		// level) - 1; at level 10, y = -1 becomes 511. x is not masked and must stay within 24
		// bits, or it spills into y.
		return (long) (((1 << (19 - level)) + y) % (1 << (19 - level))) << 24 | x;
	}

	/** Cross product of the vectors from (x0, y0) to (x1, y1) and to (x2, y2). */
	@Override
	public long packRange(int x0, int y0, int x1, int y1, int x2, int y2)
	{
		// The long products keep large coordinates from overflowing. Zero means the three points
		// are collinear; (0,0), (1,0), (0,1) gives -1.
		return (long) (y1 - y0) * (x2 - x0) - (long) (y2 - y0) * (x1 - x0);
	}

	/** @see ZoomTables. */
	@Override
	public void attachListener(DataStream record)
	{
		applyStyle(record, false);
	}

	/**
	 * Sets the mode of a <code>RenderState</code> or <code>PreferenceStore</code> from <code>tierCodes</code>.
	 */
	@Override
	public void attachRenderer(PriorityProvider provider)
	{
		if (provider instanceof RenderState) {
			RenderState state = (RenderState) provider;
			// Flags 18 is one past the end of tierCodes and maps to mode 2 with the dirty flag
			// set. Flags outside 0..18 leave the state untouched.
			if (state.getFlags() == 18) {
				state.setDirty(true);
				state.setMode((byte) 2);
			} else if (state.getFlags() >= 0 && state.getFlags() < tierCodes.length) {
				state.setDirty(false);
				state.setMode(tierCodes[state.getFlags()]);
			}
		} else if (provider instanceof PreferenceStore) {
			PreferenceStore store = (PreferenceStore) provider;
			// A PreferenceStore has no case for 18 and no dirty flag. Out-of-range flags are
			// ignored.
			if (store.getFlags() >= 0 && store.getFlags() < tierCodes.length) {
				store.setMode(tierCodes[store.getFlags()]);
			}
		} 
	}

	/** @see ZoomTables. */
	@Override
	public boolean isSupported(byte code)
	{
		// These are the codes tierCodes holds at indexes 10 to 17.
		return code >= 1 && code <= 8;
	}

	/**
	 * Builds the outline of a polyline moved by <code>offset</code> to both sides: the (x, y) pairs are walked
	 * forward and back, and consecutive offset segments are joined at their intersection.
	 */
	@Override
	public int[] transformValues(int[] points, int offset, BufferOps ops, long ignored)
	{
		// points holds (x, y) pairs and needs at least two of them, because the turn at the last
		// pair reads the pair before it.
		int length = points.length;
		int[] result;
		short count = 0;
		int step = 2;
		// The walk runs forward to the last pair, turns there with step -2 and comes back to pair
		// 0, so both sides are offset. With three pairs it offsets segments 0-1, 1-2, 2-1 and 1-0.
		for (int pos = 0; step == 2 && pos <= length-2 || step == -2 && pos > 0; pos += step) {
			if (pos == length-2)
				step = -2;
			int startX = points[pos + 0], startY = points[pos + 1], endX = points[pos + step + 0], endY = points[pos + step + 1];
			// Makes room for the two points (four ints) about to be written. segmentBuffer
			// persists across calls on this instance, as does intersectionPoint.
			if (((count + 2) << 1) > segmentBuffer.length) {
				int[] grown = new int[segmentBuffer.length + 20];
				System.arraycopy(segmentBuffer, 0, grown, 0, segmentBuffer.length);
				segmentBuffer = grown;
			}
			computeSegmentPoints(startX, startY, endX, endY, segmentBuffer, count, offset, ops);
			count = (short) (count + 2);
			// The first segment has no predecessor to join.
			if (pos >= 2) {
				int end = count << 1;
				// coordinates are passed as (y, x), so the result comes back swapped
				if (intersectSegments(segmentBuffer[end - 8 + 1], segmentBuffer[end - 8 + 0], segmentBuffer[end - 6 + 1], segmentBuffer[end - 6 + 0], segmentBuffer[end - 4 + 1], segmentBuffer[end - 4 + 0], segmentBuffer[end - 2 + 1], segmentBuffer[end - 2 + 0], intersectionPoint)) {
					// The previous end becomes the crossing and the new end moves into the new
					// start's slot, leaving start, crossing, end. When the segments do not cross,
					// both stay whole.
					segmentBuffer[end - 6 + 0] = intersectionPoint[1];
					segmentBuffer[end - 6 + 1] = intersectionPoint[0];
					segmentBuffer[end - 4 + 0] = segmentBuffer[end - 2 + 0];
					segmentBuffer[end - 4 + 1] = segmentBuffer[end - 2 + 1];
					count = (short) (count - 1);
				}
			}
		}
		// Only the points built in this call are copied out. Data beyond them stays in the buffer.
		result = new int[count << 1];
		for (int i = 0; i < (count << 1); i++) {
			result[i] = segmentBuffer[i];
		}
		return result;
	}

	/**
	 * Like <code>transformValues</code>, but the points are handles of <code>codec</code>.
	 */
	@Override
	public short[] transformShorts(short[] handles, int offset, Codec codec, BufferOps ops, long ignored, byte kind)
	{
		short[] result;
		int length = handles.length;
		short count = 0;
		int step = 1;
		// Same walk as transformValues with one handle per point, so handles needs at least two
		// entries.
		for (int pos = 0; step == 1 && pos <= length-1 || step == -1 && pos > 0; pos += step) {
			if (pos == length-1)
				step = -1;
			int startX = codec.decodeInt(handles[pos], (byte) 0), startY = codec.decodeInt(handles[pos], (byte) 1), endX = codec.decodeInt(handles[pos + step], (byte) 0), endY = codec.decodeInt(handles[pos + step], (byte) 1);
			if (count + 2 > handleBuffer.length) {
				short[] grown = new short[handleBuffer.length + 10];
				System.arraycopy(handleBuffer, 0, grown, 0, handleBuffer.length);
				handleBuffer = grown;
			}
			computeSegmentHandles(startX, startY, endX, endY, handleBuffer, count, offset, ops, codec, kind);
			count = (short) (count + 2);
			if (pos >= 1) {
				int x1 = codec.decodeInt(handleBuffer[count - 4], (byte) 0), y1 = codec.decodeInt(handleBuffer[count - 4], (byte) 1);
				int x2 = codec.decodeInt(handleBuffer[count - 3], (byte) 0), y2 = codec.decodeInt(handleBuffer[count - 3], (byte) 1);
				int x3 = codec.decodeInt(handleBuffer[count - 2], (byte) 0), y3 = codec.decodeInt(handleBuffer[count - 2], (byte) 1);
				int x4 = codec.decodeInt(handleBuffer[count - 1], (byte) 0), y4 = codec.decodeInt(handleBuffer[count - 1], (byte) 1);
				// coordinates are passed as (y, x), so the result comes back swapped
				if (intersectSegments(y1, x1, y2, x2, y3, x3, y4, x4, intersectionPoint)) {
					// The previous end handle takes the crossing and the new start handle takes
					// the new end's coordinates. The last handle drops out of the result after it
					// is passed to encodePair.
					codec.encodeTriple(intersectionPoint[1], intersectionPoint[0], handleBuffer[count - 3]);
					codec.encodeTriple(x4, y4, handleBuffer[count - 2]);
					codec.encodePair(handleBuffer[count - 1], kind);
					count = (short) (count - 1);
				}
			}
		}
		result = new short[count];
		for (int i = 0; i < count; i++) {
			result[i] = handleBuffer[i];
		}
		return result;
	}

	/** @see ZoomTables. */
	@Override
	public int[][] getLevelTable()
	{
		return ZoomTables.levels;
	}

	@Override
	public int getCount()
	{
		return toArgb(defaultDuration);
	}

	@Override
	public int getOffsetByte(byte code, int row)
	{
		// Clamps against levelCount, the column count of levelLimits, so the curve tables must
		// keep at least that many columns.
		int column = code - TABLE1[0];
		if (column < 0) {
			column = 0;
		} else if (column >= levelCount) {
			column = levelCount - 1;
		}
		return toArgb(nightCurveValues[row][column]);
	}

	/** First value of the given row of the level table, clamped to its rows. */
	@Override
	public int getRowOffset(int row)
	{
		int[][] table = getLevelTable();
		// Rows below 0 or past the end give the first value of the first or last row.
		return row < 0 ? table[0][0] : (row >= table.length ? table[table.length-1][0] : table[row][0]);
	}

	public int scaleByPlus18M(int value, int factor, int ignored)
	{
		return value * factor - 18000000;
	}

	/** Dot product of (ax, ay) and (bx, by). */
	@Override
	public int computeBounds(int ax, int ay, int bx, int by)
	{
		return ax * bx + ay * by;
	}

	/** Squared distance from (px, py) to the segment (x0, y0)-(x1, y1). */
	@Override
	public int computeRange(int x0, int y0, int x1, int y1, int px, int py)
	{
		int segX = x1 - x0, segY = y1 - y0;
		int relX = px - x0, relY = py - y0;
		int dot = computeBounds(relX, relY, segX, segY);
		int distance;
		// A dot product of zero or less puts the nearest point at (x0, y0). This also covers a
		// zero-length segment, so lengthSquared is only used as a divisor when it is positive.
		if (dot <= 0) {
			distance = (relX * relX) + (relY * relY);
		} else {
			int lengthSquared = computeBounds(segX, segY, segX, segY);
			if (lengthSquared <= dot) {
				int dx = px - x1, dy = py - y1;
				distance = (dx * dx) + (dy * dy);
			} else {
				// Integer division truncates the foot point. Example: segment (0,0)-(10,0) and
				// point (5,3) give dot 50, lengthSquared 100, foot (5,0) and distance 9.
				int footX = segX * dot / lengthSquared + x0;
				int footY = segY * dot / lengthSquared + y0;
				int dx = px - footX, dy = py - footY;
				distance = (dx * dx) + (dy * dy);
			}
		}
		return distance;
	}

	/** @see ZoomTables. */
	@Override
	public int getLevelOffset(long value, int level)
	{
		return MercatorProjection.getPixelX(value, level);
	}

	@Override
	public int getLevelOffsetWithin(long value, int divisor, int ignored)
	{
		// Counterpart of scaleByPlus18M, with the same cast and truncation as getScaleLevelWithin.
		return (int) (18000000 + value) / divisor;
	}

	@Override
	public int getMinLevel()
	{
		return toArgb(shortDuration);
	}

	/** Index of the first row of the level table whose first value is at least <code>value</code>, else 0. */
	@Override
	public int getStep(int value)
	{
		// Returns 0 both for a match in row 0 and when no row matches.
		int[][] table = getLevelTable();
		for (int i = 0; i < table.length; i++) {
			if (value <= table[i][0]) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getStepByte(byte code, int row)
	{
		int column = code - TABLE1[0];
		if (column < 0) {
			column = 0;
		} else if (column >= levelCount) {
			column = levelCount - 1;
		}
		return levelLimits[row][column];
	}

	/** @see ZoomTables. */
	@Override
	public int getStepLevel(long value, int level)
	{
		return MercatorProjection.getPixelY(value, level);
	}

	@Override
	public int getStepLevelWithin(long packed, int factor, int ignored)
	{
		// Adding half the factor moves from the start of a step to its middle: factor 10 turns
		// 1000000 into 1000005.
		return decodeX(packed, factor, ignored) + (factor / 2);
	}

	@Override
	public int getMaxLevel()
	{
		return toArgb(longDuration);
	}

	@Override
	public int getWidthByte(byte code, int ignored)
	{
		int index = code - TABLE4[0];
		if (index < 0) {
			index = 0;
		} else if (index > primaryRanges.length-1) {
			index = primaryRanges.length-1;
		}
		return toArgb(primaryRanges[index]);
	}

	/** @see ZoomTables. */
	@Override
	public int getHeight(int value)
	{
		return MercatorProjection.longitudeToX(value);
	}

	@Override
	public int getHeightLevelWithin(long packed, int factor, int ignored)
	{
		return decodeY(packed, factor, ignored) + (factor / 2);
	}

	@Override
	public int getCapacity()
	{
		return toArgb(normalDuration);
	}

	@Override
	public int getCapacityByte(byte code, int ignored)
	{
		int index = code - TABLE4[0];
		if (index < 0) {
			index = 0;
		} else if (index > primaryRanges.length-1) {
			// The bound comes from primaryRanges. Both arrays hold eight entries, so it also fits
			// secondaryRanges.
			index = primaryRanges.length-1;
		}
		return toArgb(secondaryRanges[index]);
	}

	/** @see ZoomTables. */
	@Override
	public int getPadding(int value)
	{
		return MercatorProjection.xToLongitude(value);
	}

	/** Scales the low 24 bits of <code>packed</code>. */
	public int decodeX(long packed, int factor, int ignored)
	{
		// The mask matches packRect, which puts x in the low 24 bits.
		return scaleByMinus9M((int) (packed & 0x0000000000FFFFFFL), factor, ignored);
	}

	/** @see ZoomTables. */
	@Override
	public int getBaseSize()
	{
		return toArgb(fastDuration);
	}

	@Override
	public int getBaseSizeFor(int value)
	{
		return MercatorProjection.latitudeToY(value);
	}

	/** Scales bits 24 to 47 of <code>packed</code>. */
	public int decodeY(long packed, int factor, int ignored)
	{
		// Matches packRect, which puts y from bit 24 upward.
		return scaleByPlus18M((int) ((packed >> 24) & 0x0000000000FFFFFFL), factor, ignored);
	}

	@Override
	public int getDensity()
	{
		return toArgb(slowDuration);
	}

	@Override
	public int getDensityFor(int value)
	{
		return MercatorProjection.yToLatitude(value);
	}

	/** Index of the last row of the level table. */
	@Override
	public int getTileCount()
	{
		return getLevelTable().length - 1;
	}

	@Override
	public int getTileCountFor(int index)
	{
		// index is not checked; only 0..17 exist.
		return tierCodes[index];
	}

	/**
	 * Setting 23 selects the day colours (1), the night colours (2) or follows the clock (3).
	 *
	 * @return Returns <code>true</code> if the day colours apply.
	 */
	public boolean isDaytime()
	{
		// Setting 23 is read up to three times. Any other value, or null settings, falls back to
		// the day colours.
		if (settings != null) {
			if (settings.getIndexById((short) 23) == 1) {
				return true;
			}
			if (settings.getIndexById((short) 23) == 2) {
				return false;
			}
			if (settings.getIndexById((short) 23) == 3) {
				// Uses the default time zone of Calendar; hours 6 to 18 count as day.
				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				return hour >= 6 && hour < 19;
			}
		}
		return true;
	}
}
