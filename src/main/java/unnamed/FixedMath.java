/*
 * Supplies integer-only maths and byte coding, with no instance state. Angles are in 1/256 degree
 * units, ratios are 16.16 fixed point, and the static tables feed unscramble, angleOf and
 * hypotFixed by lookup. bitCount and shiftLongBack feed shiftLong, which scales a value by a
 * cosine or sine, while combine4 and the uncombine methods turn deltas into whole degrees through
 * angleOf. A variable-length long codec is spread over four methods that must agree on one tag
 * scheme: hashLong predicts the length, readIntAtLong writes, readLongsAt decodes and readIntsAt
 * only skips.
 */
package unnamed;

public class FixedMath implements BufferOps {
    /**
     * Indexed by whole degrees from 0 to 90 in unscramble, so it holds 91 entries.
     */
    private static final int[] SINE_TABLE = {
            0, 1143, 2287, 3429, 4571, 5711, 6850, 7986, 9120, 10252, 11380, 12504,
            13625, 14742, 15854, 16961, 18064, 19160, 20251, 21336, 22414, 23486, 24550,
            25606, 26655, 27696, 28729, 29752, 30767, 31772, 32767, 33753, 34728, 35693,
            36647, 37589, 38521, 39440, 40347, 41243, 42125, 42995, 43852, 44695, 45525,
            46340, 47142, 47929, 48702, 49460, 50203, 50931, 51643, 52339, 53019, 53683,
            54331, 54963, 55577, 56175, 56755, 57319, 57864, 58393, 58903, 59395, 59870,
            60326, 60763, 61183, 61583, 61965, 62328, 62672, 62997, 63302, 63589, 63856,
            64103, 64331, 64540, 64729, 64898, 65047, 65176, 65286, 65376, 65446, 65496,
            65526, 65536};
    /**
     * Indexed in angleOf by a 16.16 ratio shifted right by 10, so in steps of 1/64 from 0 to 64,
     * and read as an angle in 1/256 degree units.
     */
    private static final int[] ARC_TABLE = {
            0, 0, 256, 512, 768, 1024, 1280, 1536, 1792, 2048, 2048, 2304, 2560,
            2816, 3072, 3328, 3584, 3584, 3840, 4096, 4352, 4608, 4608, 4864, 5120,
            5376, 5632, 5632, 5888, 6144, 6400, 6400, 6656, 6912, 6912, 7168, 7424,
            7680, 7680, 7936, 8192, 8192, 8448, 8448, 8704, 8960, 8960, 9216, 9216,
            9472, 9472, 9728, 9984, 9984, 10240, 10240, 10496, 10496, 10752, 10752,
            11008, 11008, 11264, 11264, 11520};
    // sqrt(1 + (i / 64)^2) scaled by 2^30
    private static final int[] EXP_TABLE = {
            1073741824, 1073872888, 1074265984, 1074920825, 1075836932, 1077013639, 1078450093,
            1080145258, 1082097918, 1084306681, 1086769986, 1089486107, 1092453157, 1095669100,
            1099131748, 1102838780, 1106787739, 1110976045, 1115401003, 1120059807, 1124949552,
            1130067241, 1135409791, 1140974043, 1146756771, 1152754686, 1158964447, 1165382668,
            1172005924, 1178830760, 1185853694, 1193071229, 1200479854, 1208076055, 1215856315,
            1223817123, 1231954981, 1240266402, 1248747921, 1257396097, 1266207514, 1275178788,
            1284306569, 1293587545, 1303018442, 1312596028, 1322317116, 1332178565, 1342177280,
            1352310217, 1362574382, 1372966831, 1383484673, 1394125071, 1404885240, 1415762448,
            1426754019, 1437857331, 1449069814, 1460388955, 1471812291, 1483337417, 1494961978,
            1506683672, 1518500250, 1518500250};
 
    /**
     * Writes the low len bytes of val, least significant first; bits above 8*len are dropped,
     * which readIntAtLong relies on after shifting its tag in.
     */
    private static void writeLongBytes(byte[] buf, int pos, int len, long val) {
        for (int i = 0; i < len; i++) {
            buf[pos + i] = (byte) (0xFF & val);
            val >>= 8;
        }
    }
 
    // reads little-endian signed value with specified byte length at position
    private static long readSignedLE(byte[] buf, int pos, int len) {
        long res = 0;
        for (int i = 0; i < len - 1; i++) {
            res += ((long) (0xFF & buf[pos + i])) << (8 * i);
        }
        // Only the top byte is taken signed, so the result is sign-extended from 8*len bits; for
        // len 2, bytes 0x91 and 0x01 give 401.
        res += ((long) buf[pos + len - 1]) << (8 * (len - 1));
        return res;
    }
    
    // true when both x and a lie above both b and c
    private boolean betweenBounds(int x, int a, int b, int c) {
        if (x < a) {
            return b > c ? x > b : x > c;
        } else {
            return b > c ? a > b : a > c;
        }
    }
    
    /**
     * Takes |a|, multiplies it by 0x15 and shifts right by 21 to get whole degrees, then scales
     * 8192 by the cosine of that angle. For a = 100000 the angle is 2100000 >> 21 = 1, and any |a|
     * below 99865 gives angle 0 and so returns 8192.
     */
    @Override
    public int scramble(int a) {
        a = Math.abs(a);
        a = (a * 0x15) >> 21;
        return (int) shiftLong((long) 1 << 13, a);
    }
 
    @Override
    public int combine(int a, int b) {
        return hypotFixed(a, b);
    }
 
    /**
     * The second term is v1x*v1y taken as a 64-bit product, then shifted down by 13; a length of 0
     * is raised to 1, so the result is never 0.
     */
    @Override
    public int combine3(int v0x, int v1x, int v1y) {
        int r = combine(v0x, (int) (((long) v1x * v1y) >> 13));
        if (r == 0) {
            r = 1;
        }
        return r;
    }
 
    /**
     * Scales the y delta by the cosine of ((x1 + x0) * 0x15) >> 22 degrees, then returns the
     * heading of (x delta, scaled y delta) in whole degrees through uncombine.
     */
    @Override
    public int combine4(int x0, int y0, int x1, int y1) {
        return uncombine(x1 - x0, (int) shiftLong(y1 - y0, ((x1 + x0) * 0x15) >> 22));
    }
 
    /**
     * Returns the sign of the cross product (p1 - p) x (p2 - p), with values strictly between
     * -threshold and threshold reported as 0. For p = (0,0), p1 = (10,0) and p2 = (0,10) the
     * product is 100, which gives +1 at threshold 100.
     */
    public int orientation(int px, int py, int p1x, int p1y, int p2x, int p2y, int colinearThreshold) {
        int orientation = (p1x - px) * (p2y - py) - (p2x - px) * (p1y - py);
        if (orientation >= colinearThreshold) {
            return +1;
        }
        if (orientation <= -colinearThreshold) {
            return -1;
        }
        return 0;
    }
 
    @Override
    public int splitArrays(int[] wHc, int[] h, int cx) {
        if (wHc[2] == 0) {
            return 1;
        }
        return (int) (
                (wHc[0] * 8192L * h[0] * 8192L + (long) cx * wHc[1] * cx * h[1]) / (wHc[2] * 8192L * 8192L));
    }
 
    /**
     * Computes mul^k / div^(k-1), dividing after every multiply except the first, with each step
     * truncating: mul 3, k 3, div 2 gives 3, then 9/2 = 4, then 12/2 = 6. A k of 0 or less returns
     * 1.
     */
    @Override
    public long combineLong(int mul, int k, int div) {
        long res = 1;
        for (int i = 0; i < k; i++) {
            res *= mul;
            if (i != 0) {
                res /= div;
            }
        }
        return res;
    }
 
    /**
     * Multiplies a by the cosine of e whole degrees (hence e << 8), then divides by 65536, adding
     * 32767 first to round. For a = 8192 and e = 60: (8192*32767 + 32767) >> 16 = 4096.
     */
    @Override
    public long shiftLong(long a, int e) {
        a *= bitCount(e << 8);
        a += (1 << 15) - 1;
        a >>= 16;
        return a;
    }
 
    /**
     * Adds 270 degrees because cos(e + 270) = sin(e), so a is scaled by the sine of e; for e = 90,
     * a comes back unchanged.
     */
    @Override
    public long shiftLongBack(long a, int e) {
        e += 270;
        return shiftLong(a, e);
    }
 
    @Override
    public int mergeArrays(int[] dXdY, int[] dst, int width) {
        if (dXdY[2] == 0) {
            return 1;
        }
        long den = 8192L * 8192 * dXdY[2];
        return (int) (8192L * width * (
                ((long) dXdY[0]) * dst[1] - ((long) dXdY[1]) * dst[0]) / den);
    }
 
    /**
     * Reads eight bytes little-endian: the first seven are masked to unsigned and the eighth keeps
     * its sign, which fills bit 63.
     */
    @Override
    public long readLongAt(byte[] buf, int pos) {
        long res = 0;
        int i = 0;
        for (; i < 7; i++) {
            res += (((long) (0xFF & buf[pos + i])) << (8 * i));
        }
        res += ((long) buf[pos + i]) << (8 * i);
        return res;
    }
 
    /**
     * Decodes one value written by readIntAtLong and advances pos[0] past it. The low bits of the
     * first byte are the tag: 0 gives 1 byte, 01 gives 2, 011 gives 3, 0111 gives 4, 01111 gives
     * 5, 011111 gives 6 and 0111111 gives 7, while 0xFF is a marker followed by eight raw bytes.
     * The short forms are read sign-extended and then shifted right by their tag width, which
     * drops the tag and keeps the sign.
     */
    @Override
    public long readLongsAt(byte[] buf, int[] pos) {
        long r;
        byte b = 0;
        try {
            // A position past the end of buf leaves b at 0, which decodes as the one-byte value 0
            // and still advances pos[0] by one.
            b = buf[pos[0]];
        } catch (Exception ignored) {
        }
 
        if ((b & 1) == 0) {
            r = b >> 1;
            pos[0]++;
        } else if ((b & 2) == 0) {
            r = readSignedLE(buf, pos[0], 2) >> 2;
            pos[0] += 2;
        } else if ((b & 0x1F) != 0x1F) {
            if ((b & 4) == 0) {
                r = readSignedLE(buf, pos[0], 3) >> 3;
                pos[0] += 3;
            } else if ((b & 8) == 0) {
                r = readSignedLE(buf, pos[0], 4) >> 4;
                pos[0] += 4;
            } else {
                r = readSignedLE(buf, pos[0], 5) >> 5;
                pos[0] += 5;
            }
        } else if ((b & 0x20) == 0) {
            r = readSignedLE(buf, pos[0], 6) >> 6;
            pos[0] += 6;
        } else if ((b & 0x40) == 0) {
            r = readSignedLE(buf, pos[0], 7) >> 7;
            pos[0] += 7;
        } else {
            r = readSignedLE(buf, pos[0] + 1, 8);
            pos[0] += 9;
        }
        return r;
    }
 
    /**
     * Pauses the calling thread for duration milliseconds; an interrupt or any other throwable is
     * swallowed, so the pause can end early without notice.
     */
    @Override
    public void writeLong(long duration) {
        try {
            Thread.sleep(duration);
        } catch (Throwable ignored) {
        }
    }
 
    @Override
    public void writeBytes(byte[] tmp, int i, int pos) {
        tmp[pos] = (byte) (i & 0xFF);
        i = (i >> 8);
        tmp[pos + 1] = (byte) (i & 0xFF);
        i = (i >> 8);
        tmp[pos + 2] = (byte) (i & 0xFF);
        i = (i >> 8);
        tmp[pos + 3] = (byte) (i & 0xFF);
    }
 
    @Override
    public void writeBytesAt(byte[] buf, long val, int pos) {
        for (int i = 0; i < 8; i++) {
            buf[pos + i] = (byte) (0xFF & val);
            val >>= 8;
        }
    }
 
    /**
     * Tests whether segment a-b meets segment c-d. The betweenBounds checks reject pairs whose x
     * or y ranges do not overlap, and the orientation checks reject when both ends of one segment
     * lie on the same side of the other. Cross products below 100 in magnitude count as colinear
     * and give a product of 0, so touching or nearly colinear segments return true.
     */
    @Override
    public boolean matchBits(
            int ax, int ay, int bx, int by, int cx, int cy, int dx, int dy) {
        if (betweenBounds(ax, bx, cx, dx) || betweenBounds(cx, dx, ax, bx) ||
                betweenBounds(ay, by, cy, dy) || betweenBounds(cy, dy, ay, by)) {
            return false;
        }
 
        int c1 = orientation(ax, ay, cx, cy, dx, dy, 100);
        int c2 = orientation(bx, by, cx, cy, dx, dy, 100);
        if (c1 * c2 > 0) {
            return false;
        }
 
        c1 = orientation(cx, cy, ax, ay, bx, by, 100);
        c2 = orientation(dx, dy, ax, ay, bx, by, 100);
        if (c1 * c2 > 0) {
            return false;
        }
 
        return true; // intersection occurs
    }
 
    @Override
    public byte[] toBytes(int[] a) {
        if (a == null) {
            return null;
        }
        // Four little-endian bytes per int; toInts reverses this, ignores 1 to 3 trailing bytes,
        // and both methods map null to null.
        byte[] res = new byte[a.length << 2];
        for (int i = 0; i < a.length; i++) {
            writeBytes(res, a[i], i << 2);
        }
        return res;
    }
 
    @Override
    public int[] toInts(byte[] a) {
        if (a == null) {
            return null;
        }
        int[] res = new int[a.length >> 2];
        for (int i = 0; i < res.length; i++) {
            res[i] = readIntAt(a, i << 2);
        }
        return res;
    }
 
    // sine of an angle in 1/256 degree units, scaled by 65536
    @Override
    public int unscramble(int ia) {
        boolean sign = false;
        if (ia < 0) {
            sign = sign == false;
            ia = -ia;
        }
        // Reduces the angle into 0..360 degrees, then folds the second half onto the first with a
        // sign flip and the second quarter onto the first by symmetry. For example, 200 degrees
        // becomes 160 with the sign set, then 20, so entry 20 is returned negated.
        while (ia > 360 << 8) {
            ia -= 360 << 8;
        }
        if (ia > 180 << 8) {
            ia = (360 << 8) - ia;
            sign = sign == false;
        }
 
        if (ia > 90 << 8) {
            ia = (180 << 8) - ia;
        }
 
        // The shift drops the 1/256 fraction, so the lookup is by whole degrees with no
        // interpolation.
        int res = SINE_TABLE[ia >> 8];
        return sign ? -res : res;
    }
 
    /**
     * Passes gy as x and gx as y, so the angle runs from the positive gx axis towards the positive
     * gy axis, in whole degrees 0..359. For example, (0, 5) gives 90 and (5, 0) gives 0.
     */
    @Override
    public int uncombine(int gx, int gy) {
        int ang = (angleOf(gy << 8, gx << 8) >> 8) % 360;
        if (ang < 0) {
            ang += 360;
        }
        return ang;
    }
 
    @Override
    public int uncombine4(int x1, int y1, int x2, int y2) {
        int gx = x2 - x1;
        int gy = y2 - y1;
        // Measures from the positive y axis towards the positive x axis, then negates so the angle
        // runs the other way; the loops wrap it into 0..359.
        int ang = -(angleOf(gx << 8, gy << 8) >> 8);
        while (ang < 0) {
            ang += 360;
        }
        while (ang >= 360) {
            ang -= 360;
        }
        return ang;
    }
 
    /**
     * Returns the byte count that readIntAtLong uses: signed ranges of 7, 14, 21, 28, 35, 42 and
     * 49 bits take 1 to 7 bytes, and anything wider takes 9.
     */
    @Override
    public int hashLong(long l) {
        if (l >= -64 && l <= 63) {
            return 1;
        }
        if (l >= -8192 && l <= 8191) {
            return 2;
        }
        if (l >= -17179869184L && l <= 17179869183L) {
            if (l >= -1048576 && l <= 1048575) {
                return 3;
            } else if (l >= -134217728 && l <= 134217727) {
                return 4;
            }
            return 5;
        }
        if (l >= -2199023255552L && l <= 2199023255551L) {
            return 6;
        }
        if (l >= -281474976710656L && l <= 281474976710655L) {
            return 7;
        }
        return 9;
    }
 
    @Override
    public int readShortAt(byte[] buf, int pos) {
        // The high byte keeps its sign, so bytes 0xFF and 0xFF give -1.
        int r = (0xff & buf[pos]) + (buf[pos + 1] << 8);
        return r;
    }
 
    @Override
    public int readIntAt(byte[] buf, int pos) {
        int a = (0xff & buf[pos]);
        int b = ((0xff & buf[pos + 1]) << 8);
        int c = ((0xff & buf[pos + 2]) << 16);
        int d = (buf[pos + 3] << 24);
        return d + c + b + a;
    }
 
    /**
     * Writes lll in the shortest form that holds it and returns the byte count, which must equal
     * hashLong's. The value is shifted left past its tag and the tag is ORed in, so 100 becomes
     * (100 << 2) | 1 = 401, written as 0x91, 0x01, and -1 becomes the single byte 0xFE.
     */
    @Override
    public int readIntAtLong(byte[] dst, long lll, int pos) {
        int ofs;
        if (lll >= -64 && lll <= 63) {
            ofs = 1;
            dst[pos] = (byte) (lll << 1);
        } else if (lll >= -8192 && lll <= 8191) {
            ofs = 2;
            writeLongBytes(dst, pos, ofs, (lll << 2) | 1);
        } else if (lll >= -17179869184L && lll <= 17179869183L) {
            if (lll >= -1048576 && lll <= 1048575) {
                ofs = 3;
                writeLongBytes(dst, pos, ofs, (lll << 3) | 3);
            } else if (lll >= -134217728 && lll <= 134217727) {
                ofs = 4;
                writeLongBytes(dst, pos, ofs, (lll << 4) | 7);
            } else {
                ofs = 5;
                writeLongBytes(dst, pos, ofs, (lll << 5) | 0xF);
            }
        } else if (lll >= -2199023255552L && lll <= 2199023255551L) {
            ofs = 6;
            writeLongBytes(dst, pos, ofs, (lll << 6) | 0x1F);
        } else if (lll >= -281474976710656L && lll <= 281474976710655L) {
            ofs = 7;
            writeLongBytes(dst, pos, ofs, (lll << 7) | 0x3F);
        } else {
            ofs = 9;
            dst[pos] = (byte) 0xFF;
            writeLongBytes(dst, pos + 1, ofs - 1, lll);
        }
        return ofs;
    }
 
    @Override
    public void readIntsAt(byte[] buf, int[] pos) {
        // Unlike readLongsAt, a position past the end throws here instead of reading 0.
        byte b = buf[pos[0]];
 
        if ((b & 1) == 0) {
            pos[0] += 1;
        } else if ((b & 2) == 0) {
            pos[0] += 2;
        } else if ((b & 0x1F) != 0x1F) {
            if ((b & 4) == 0) {
                pos[0] += 3;
            } else if ((b & 8) == 0) {
                pos[0] += 4;
            } else {
                pos[0] += 5;
            }
        } else if ((b & 0x20) == 0) {
            pos[0] += 6;
        } else if ((b & 0x40) == 0) {
            pos[0] += 7;
        } else {
            pos[0] += 9;
        }
    }
 
    // cosine as the sine of (90 degrees - a), angle in 1/256 degree units
    @Override
    public int bitCount(int a) {
        a = (23040 - a);
        return unscramble(a);
    }
 
    public final int mulShift16(int a, int b) {
        // Adds half a unit before the shift so the 16.16 product rounds to nearest.
        return (int) ((((long) a) * b + (1 << 15)) >> 16);
    }
 
    /**
     * Makes x and y non-negative and swaps them so x is the larger. z = y/x in 16.16; its upper
     * bits pick EXP_TABLE entry zi, and the low ten bits, widened to 16, weight a linear blend of
     * entries zi and zi+1, which >> 14 brings to 16.16 before applying it to x. For (3, 4): x = 4,
     * z = 49152, zi = 48, zf = 0, the blend is 81920 and 4 * 81920 rounds to 5. Equal sides reach
     * zi = 64 and read entry 65.
     */
    public final int hypotFixed(int x, int y) {
        // sqrt(x^2 + y^2) = x*sqrt(1 + (y/x)^2)
        if (x <= 0) {
            x = -x;
        }
        if (y <= 0) {
            y = -y;
        }
        if (x <= y) {
            int t = y;
            y = x;
            x = t;
        }
 
        if (x == 0) {
            return 0;
        }
        int z = divideFixed(y, x);
        int zi = z >> 10;
        int zf = (z & ((1 << 10) - 1)) << 6;
        return mulShift16(x,
                (mulShift16(65536 - zf, EXP_TABLE[zi]) +
                        mulShift16(zf, EXP_TABLE[zi + 1])) >> 14);
    }
 
    // Angle of the vector (x, y) in 1/256 degree units, measured from the
    // positive y axis towards the positive x axis
    public int angleOf(int x, int y) {
        int q = 0; // current quarter possitively oriented
        int a, b; // x, y quarter coordinates
        // Each branch rotates the vector into the first quarter: q is the quarter's start angle, a
        // is the component along the start axis and b the one across it.
        if (y > 0 && x >= 0) {
            q = 0;
            a = y;
            b = x;
        } else if (y <= 0 && x > 0) {
            q = 90 << 8;
            a = x;
            b = -y;
        } else if (y < 0 && x <= 0) {
            q = 180 << 8;
            a = -y;
            b = -x;
        } else {
            // Reached by the zero vector, which returns 0, and by vectors with x < 0 and y >= 0,
            // which fall in the 270 degree quarter.
            if (y < 0 || x >= 0) {
                // zero vector
                return q;
            }
            q = 270 << 8;
            a = -x;
            b = y;
        }
 
        int res;
        // Divides the smaller component by the larger so the ratio stays in 0..1, and takes the
        // complement from 90 degrees past the diagonal. For example, (1, 1) gives index 64, whose
        // entry 11520 is 45 << 8.
        if (a >= b) {
            int s = divideFixed(b, a);
            s = s >> 10;
            res = ARC_TABLE[s];
        } else {
            int s = divideFixed(a, b);
            s = s >> 10;
            res = (90 << 8) - ARC_TABLE[s];
        }
        return q + res;
    }
 
    public final int divideFixed(int a, int b) {
        // Computes a*65536/b in 64 bits; b = 0 throws ArithmeticException, and a quotient outside
        // the int range is truncated by the cast.
        return (int) ((((long) a) << 16) / b);
    }
}
