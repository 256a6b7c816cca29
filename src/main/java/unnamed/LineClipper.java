/*
 * Clips integer line segments to an axis-aligned rectangle given as left, top, right and bottom
 * edges, using four-bit region codes. contains and segmentInside test points against the inclusive
 * rectangle. clipSegment computes a code for each end point with outcode, then moves one outside
 * end point onto a rectangle edge per pass until both codes are zero or share a bit. The visible
 * part is written into the single static clipped array, so each call overwrites the previous
 * result and callers must copy it before clipping again.
 */
package unnamed;

/**
 * Cohen-Sutherland clipping of line segments against an axis-aligned rectangle.
 */
public final class LineClipper {
    /**
     * Region bits combined by outcode: LEFT is set for x below xLeft, RIGHT for x above xRight,
     * BOTTOM for y below yTop and TOP for y above yBottom, so yTop is the smaller y bound.
     */
    private static byte LEFT = (byte)8;
    private static byte RIGHT = (byte)4;
    private static byte BOTTOM = (byte)2;
    private static byte TOP = (byte)1;
    /**
     * Shared output of clipSegment in the order x1, y1, x2, y2, reused by every call.
     */
    public static int[] clipped = new int[4];

    /**
     * All four edges are inclusive; the test expects xLeft <= xRight and yTop <= yBottom.
     */
    public static boolean contains(int x, int y, int xLeft, int yTop, int xRight, int yBottom) {
        return x >= xLeft && x <= xRight && y >= yTop && y <= yBottom;
    }

    public static boolean segmentInside(int x1, int y1, int x2, int y2, int xLeft, int yTop, int xRight, int yBottom) {
        return contains(x1, y1, xLeft, yTop, xRight, yBottom) && contains(x2, y2, xLeft, yTop, xRight, yBottom);
    }

    /**
     * Zero means inside. A point left of xLeft and above yTop gets LEFT|BOTTOM, which is 10. With
     * ordered bounds, LEFT and RIGHT can never both be set, and likewise BOTTOM and TOP.
     */
    private static int outcode(int x, int y, int xLeft, int yTop, int xRight, int yBottom) {
        byte code;
        code = 0;
        if (x < xLeft) {
            code = (byte)(code | LEFT);
        }
        if (x > xRight) {
            code = (byte)(code | RIGHT);
        }

        if (y < yTop) {
            code = (byte)(code | BOTTOM);
        }
        if (y > yBottom) {
            code = (byte)(code | TOP);
        }

        return code;
    }

    /**
     * Returns the shared {@link #clipped} array holding the clipped end points,
     * or null when nothing of the segment remains visible.
     */
    public static int[] clipSegment(int x1, int y1, int x2, int y2, int xLeft, int yTop, int xRight, int yBottom) {
        int[] result = null;
        int cd1 = outcode(x1, y1, xLeft, yTop, xRight, yBottom);
        int cd2 = outcode(x2, y2, xLeft, yTop, xRight, yBottom);

        // The loop ends on acceptance, when both codes are zero. Each pass moves one end point
        // onto an edge line and recomputes its code.
        while( (cd1 | cd2) != 0 ) {
            // Both ends lie outside the same edge, so no part can be visible and null is returned.
            if( (cd1 & cd2) != 0 ) {
                return result;
            }

            int dx = x2 - x1;
            int dy = y2 - y1;

            // A zero-length segment that is still outside has no edge to move along and is
            // rejected.
            if( dx == 0 && dy == 0 ) {
                return result;
            }

            // The first end point is moved until it is inside, testing left, right and then the y
            // bits; only after that is the second point handled. A LEFT or RIGHT bit implies dx is
            // nonzero here: a vertical segment outside that side would carry the bit on both ends
            // and be rejected above. The y bits imply dy is nonzero in the same way. Example:
            // rectangle 0..10 by 0..10 and segment (-5,5) to (5,5) gives dy 0, y1 stays 5, x1
            // becomes 0 and the result is 0,5,5,5.
            if( (LEFT & cd1) == LEFT ) {
                // Integer division truncates toward zero, so the crossing point is rounded and can
                // land a unit off the true line.
                y1 = y1 + (xLeft - x1) * dy / dx;
                // The new point may still lie outside the y range, so its code is recomputed and a
                // later pass may move it again.
                cd1 = outcode(xLeft, y1, xLeft, yTop, xRight, yBottom);
                x1 = xLeft;
            } else if( (RIGHT & cd1) == RIGHT ) {
                y1 = y1 + (xRight - x1) * dy / dx;
                cd1 = outcode(xRight, y1, xLeft, yTop, xRight, yBottom);
                x1 = xRight;
            } else if( (BOTTOM & cd1) == BOTTOM ) {
                x1 = x1 + (yTop - y1) * dx / dy;
                cd1 = outcode(x1, yTop, xLeft, yTop, xRight, yBottom);
                y1 = yTop;
            } else if( (TOP & cd1) == TOP ) {
                x1 = x1 + (yBottom - y1) * dx / dy;
                cd1 = outcode(x1, yBottom, xLeft, yTop, xRight, yBottom);
                y1 = yBottom;
            } else if( (LEFT & cd2) == LEFT ) {
                y2 = y2 + (xLeft - x2) * dy / dx;
                cd2 = outcode(xLeft, y2, xLeft, yTop, xRight, yBottom);
                x2 = xLeft;
            } else if( (RIGHT & cd2) == RIGHT ) {
                y2 = y2 + (xRight - x2) * dy / dx;
                cd2 = outcode(xRight, y2, xLeft, yTop, xRight, yBottom);
                x2 = xRight;
            } else if( (BOTTOM & cd2) == BOTTOM ) {
                x2 = x2 + (yTop - y2) * dx / dy;
                cd2 = outcode(x2, yTop, xLeft, yTop, xRight, yBottom);
                y2 = yTop;
            } else if( (TOP & cd2)== TOP ) {
                x2 = x2 + (yBottom - y2) * dx / dy;
                cd2 = outcode(x2, yBottom, xLeft, yTop, xRight, yBottom);
                y2 = yBottom;
            }
        }

        // A segment clipped down to a single point also returns null instead of the array.
        if( x1 == x2 && y1 == y2 ) {
            return result;
        } else {
            clipped[0] = x1;
            clipped[1] = y1;
            clipped[2] = x2;
            clipped[3] = y2;

            return clipped;
        }
    }
}
