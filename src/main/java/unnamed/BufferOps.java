package unnamed;

/**
 * Byte-array codec (little-endian ints, longs and the tagged variable-length longs of the wire
 * format) and fixed-point geometry helpers; FixedMath is the implementation.
 */
public interface BufferOps {

	// cosine-scaled helpers on 1/8192 fixed point
	public int scramble(int a);

	// length of the vector (a, b)
	public int combine(int a, int b);

	public int combine3(int v0x, int v1x, int v1y);

	// heading in whole degrees from (x0, y0) to (x1, y1)
	public int combine4(int x0, int y0, int x1, int y1);

	public int splitArrays(int[] wHc, int[] h, int cx);

	public long combineLong(int mul, int k, int div);

	// a times the cosine of e degrees
	public long shiftLong(long a, int e);

	// a times the sine of e degrees
	public long shiftLongBack(long a, int e);

	public int mergeArrays(int[] dXdY, int[] dst, int width);

	// plain 8-byte little-endian long
	public long readLongAt(byte[] buf, int pos);

	// variable-length long at pos[0]; pos[0] advances past it
	public long readLongsAt(byte[] buf, int[] pos);

	// sleeps for the given milliseconds
	public void writeLong(long duration);

	// 4-byte little-endian int
	public void writeBytes(byte[] buf, int value, int pos);

	// 8-byte little-endian long
	public void writeBytesAt(byte[] buf, long val, int pos);

	// true when segments AB and CD intersect
	public boolean matchBits(int ax, int ay, int bx, int by, int cx, int cy, int dx, int dy);

	public byte[] toBytes(int[] a);

	public int[] toInts(byte[] a);

	// sine of an angle in 1/256 degrees, scaled by 65536
	public int unscramble(int ia);

	public int uncombine(int gx, int gy);

	public int uncombine4(int x1, int y1, int x2, int y2);

	// encoded size in bytes of a variable-length long
	public int hashLong(long l);

	public int readShortAt(byte[] buf, int pos);

	public int readIntAt(byte[] buf, int pos);

	// writes a variable-length long at pos and returns the bytes used
	public int readIntAtLong(byte[] dst, long value, int pos);

	// skips one variable-length long
	public void readIntsAt(byte[] buf, int[] pos);

	// cosine of an angle in 1/256 degrees, scaled by 65536
	public int bitCount(int a);
	// the same members under the names some callers use
	public default int readInt(byte[] buf, int pos) { return readIntAt(buf, pos); }

	public default long readLong(byte[] buf, int pos) { return readLongAt(buf, pos); }

	public default void writeInt(byte[] buf, int value, int pos) { writeBytes(buf, value, pos); }

	public default int distance(int dx, int dy) { return combine(dx, dy); }

	public default int pixelDistance(int dx, int dy) { return combine(dx, dy); }

	public default long getDistance(int dx, int dy) { return combine(dx, dy); }

	public default int speedOf(int dx, int dy) { return combine(dx, dy); }

	// distance of a latitude/longitude delta, the longitude scaled by scaleFor
	public default int distance(int dLat, int dLon, int scale) { return combine3(dLat, dLon, scale); }

	public default int distanceAt(int dLat, int dLon, int scale) { return combine3(dLat, dLon, scale); }

	// cosine of the latitude on 1/8192
	public default int scaleFor(int lat) { return scramble(lat); }

	public default int heading(int x0, int y0, int x1, int y1) { return combine4(x0, y0, x1, y1); }

	public default int measureDistance(int x1, int y1, int x2, int y2) { return uncombine4(x1, y1, x2, y2); }

	public default int bearingOf(int dx, int dy) { return uncombine(dx, dy); }

	// r times the cosine or sine of the angle in whole degrees
	public default long polarX(long r, int angle) { return shiftLong(r, angle); }

	public default long polarY(long r, int angle) { return shiftLongBack(r, angle); }

	public default long offsetX(int r, int angle) { return shiftLong(r, angle); }

	public default long offsetY(int r, int angle) { return shiftLongBack(r, angle); }
}
