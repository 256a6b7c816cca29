/*
 * Maps values between two parallel int tables by piecewise-linear interpolation, loading them
 * lazily from the resources lats.dat and globals.dat. forward maps a globals value to lats and
 * inverse maps back; inputs beyond either end clamp to the end entry. The lookups expect globals
 * in descending and lats in ascending order, matching the comparison directions in search.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LookupTable {
	/**
	 * Volatile so the unsynchronized null check in ensureLoaded sees arrays fully published by
	 * load.
	 */
	private static volatile int[] lats;
	private static volatile int[] globals;
	private static Object lock = new Object();

	public static int forward(int value) {
			ensureLoaded();
			int ret;
			if (value >= globals[0]) {
				ret = lats[0];
			} else if (value <= globals[globals.length - 1]) {
				ret = lats[lats.length - 1];
			} else {
				int i = search(value, 0, globals.length - 1, globals, false);
				ret = (int) interpolate(globals[i], lats[i], globals[i + 1],
						lats[i + 1], value, false);
			}
			return ret;
	}

	/**
	 * Binary search for the index i whose pair _x[i], _x[i+1] brackets x, or an exact match. E.g.
	 * ascending {0,10,20,30} with x 15: mid 1, then mid 2, then range 1..2 returns 1. inverse
	 * selects ascending comparisons, otherwise descending.
	 */
	private static int search(int x, int low, int high, int[] _x, boolean inverse) {
		if (high - low <= 1)
			return low;
		int mid = (low + high) / 2;
		
		if (inverse) {
			if (x < _x[mid])
				return search(x, low, mid, _x, inverse);
			else if (x > _x[mid])
				return search(x, mid, high, _x, inverse);
			else
				return mid;
		} else{
			if (x > _x[mid])
				return search(x, low, mid, _x, inverse);
			else if (x < _x[mid])
				return search(x, mid, high, _x, inverse);
			else
				return mid;
		}
	}

	private static long interpolate(int x0, int y0, int x1, int y1, int targetX,boolean inverse) {
		// Untuk mencegah "division by zero"...
		if ((x1 - x0) == 0) {
			return y0;
		}

		final int deltaY0 = y1 - y0;
		final int deltaX0 = x1 - x0;

		final int deltaX1 = targetX - x0;

		// The product is taken in long so large table deltas cannot overflow int; division
		// truncates toward zero.
		final int estimate = (int) ((long) deltaY0 * deltaX1 / deltaX0);
		if(!inverse){
		// take the neighbouring value when it maps back closer to the target
		int next = estimate < 0 ? estimate - 1 : estimate + 1;
		int rem2 = (int) ((long) deltaX0 * estimate / deltaY0);
		int rem1 = (int) ((long) deltaX0 * next / deltaY0);
		
		return Math.abs(rem1 - deltaX1) < Math.abs(rem2 - deltaX1) ? (long) (next + y0) : estimate + y0;

		}else{
			return estimate + y0;
		}
	}

	private static void ensureLoaded() {
		// Double-checked locking: the outer check skips the lock once both tables are set, and the
		// inner one stops two threads loading twice.
		if (lats == null || globals == null) {
			synchronized (lock) {
				if (lats == null || globals == null) {
					try {
						byte[] a = null;
						InputStream stm = LookupTable.class.getResourceAsStream("/lats.dat");
						if(stm!=null){
							a = readAll(stm);
							stm.close();
						}
						byte[] b = null;
						stm = LookupTable.class.getResourceAsStream("/globals.dat");
						if(stm!=null){
							b = readAll(stm);
							stm.close();
						}
						load(a, b);
					} catch (Exception ex) {
					}
				}
			}
		}
	}

	private static byte[] readAll(InputStream stm) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = stm.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Both tables are sized from aVals, so bVals must hold at least as many 4-byte values; globals
	 * is published before lats, and ensureLoaded only accepts both set.
	 */
	public static void load(byte[] aVals, byte[] bVals) {
		int offset = 0;
		long freeBefore = Runtime.getRuntime().freeMemory();
		int[] newLats = new int[aVals.length/4];
		int[] newGlobals = new int[aVals.length/4];
		for (int i = 0; i < newLats.length; i++) {
			newLats[i] = ByteReader.readInt(aVals, offset);
			newGlobals[i] = ByteReader.readInt(bVals, offset);
			offset += 4;
		}
		globals = newGlobals;
		lats = newLats;
		long used = freeBefore - Runtime.getRuntime().freeMemory();
	}
	
	public static int inverse(int value){
        ensureLoaded();
        int ret = 0;
        if(value <= lats[0]){
                ret = globals[0];
        }else if(value >= lats[lats.length - 1]){
                ret = globals[globals.length - 1];
        }else{
                int i = search(value, 0, lats.length - 1, lats, true);
                ret = (int)interpolate(lats[i], globals[i], lats[i + 1], globals[i + 1], value, true);
        }
        return ret;
}

}
