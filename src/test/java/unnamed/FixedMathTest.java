package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The fixed-point geometry that route following and the map rest on, and the varint lengths of the wire. */
public class FixedMathTest {

	private final BufferOps ops = BaseFactory.getBufferOps();

	@Test
	public void headingDistanceAndCrossingOfRouteSegments() {
		// points are (latitude, longitude) in 1e-5 degrees; headings in whole degrees from north
		assertEquals(0, ops.combine4(0, 0, 1000, 0));
		assertEquals(90, ops.combine4(0, 0, 0, 1000));
		assertEquals(180, ops.combine4(0, 0, -1000, 0));
		assertEquals(270, ops.combine4(0, 0, 0, -1000));
		// at 60 degrees north a degree of longitude is half as long: 1000 north and 1000 east is
		// atan(0.5) = 26.57 degrees, truncated
		assertEquals(26, ops.combine4(6000000, 0, 6001000, 1000));
		// due north-east at the equator is 45, as due east is 90
		assertEquals(45, ops.combine4(0, 0, 1000, 1000));
		// 100 * cos 60 and 100 * sin 30
		assertEquals(50, ops.shiftLong(100, 60));
		assertEquals(50, ops.shiftLongBack(100, 30));

		assertEquals(5, ops.combine(3, 4));
		assertEquals(5000, ops.combine(-3000, 4000));
		assertEquals(0, ops.combine(0, 0));
		// 10 degrees of longitude at the equator (scale 8192 = 1): the product passes the int range
		assertEquals(1000000, ops.combine3(0, 1000000, 8192));

		// crossing diagonals meet, parallel segments do not, a segment ending on another touches it
		assertTrue(ops.matchBits(0, 0, 1000, 1000, 0, 1000, 1000, 0));
		assertFalse(ops.matchBits(0, 0, 1000, 0, 0, 500, 1000, 500));
		assertTrue(ops.matchBits(0, 0, 1000, 0, 500, 0, 500, 800));
		assertFalse(ops.matchBits(0, 0, 1000, 0, 1500, -500, 1500, 500));
	}

	@Test
	public void varintLengthsMatchTheirTags() {
		// k bytes hold 7k signed bits (a tag of k-1 one bits and a 0); past 49 bits: 0xFF + 8 bytes
		long[] edges = { 63, 8191, 1048575, 134217727, 17179869183L, 2199023255551L, 281474976710655L };
		for (int k = 1; k <= 7; k++) {
			long[] vals = { edges[k - 1], -edges[k - 1] - 1, edges[k - 1] + 1, -edges[k - 1] - 2 };
			for (int v = 0; v < vals.length; v++) {
				int len = v < 2 ? k : (k == 7 ? 9 : k + 1);
				byte[] buf = new byte[12];
				assertEquals("write " + vals[v], len, ops.readIntAtLong(buf, vals[v], 1));
				assertEquals("size " + vals[v], len, ops.hashLong(vals[v]));
				int[] pos = { 1 };
				assertEquals(vals[v], ops.readLongsAt(buf, pos));
				assertEquals(1 + len, pos[0]);
				pos[0] = 1;
				ops.readIntsAt(buf, pos);
				assertEquals(1 + len, pos[0]);
			}
		}
		byte[] buf = new byte[2];
		ops.readIntAtLong(buf, 100, 0);
		assertEquals(0x91, buf[0] & 0xFF);
		assertEquals(0x01, buf[1]);
	}
}
