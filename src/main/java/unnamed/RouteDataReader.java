/*
 * Decodes one route entry from a byte buffer at an offset held in offsetRef[0]. It advances that
 * offset past the entry and returns the number of bytes consumed.
 */
package unnamed;

public class RouteDataReader {
    public static int readRouteEntry(BufferOps streamHolder, byte[] buffer, int[] offsetRef, Sprite entry, int baseLat, int baseLng, int shift) {
        int startOffset = offsetRef[0];
        entry.setType(buffer[offsetRef[0]]);
        offsetRef[0] = offsetRef[0] + 1;
        entry.setFlags(buffer[offsetRef[0]]);
        offsetRef[0] = offsetRef[0] + 1;
        // A name length of 0 or less skips the name bytes entirely.
        int nameLen = (int) streamHolder.readLongsAt(buffer, offsetRef);
        if (nameLen > 0) {
            try {
                entry.setName(new String(buffer, offsetRef[0], nameLen, "UTF-8"));
            } catch (Throwable e) {
            }

            // The offset skips the name bytes even when decoding threw, so the later fields stay
            // aligned.
            offsetRef[0] = offsetRef[0] + nameLen;
        }

        entry.setFlags((short) ((int) streamHolder.readLongsAt(buffer, offsetRef)));
        entry.setLevel((byte) ((int) streamHolder.readLongsAt(buffer, offsetRef)));
        entry.setCategory((byte) ((int) streamHolder.readLongsAt(buffer, offsetRef)));
        int lat = (int) streamHolder.readLongsAt(buffer, offsetRef);
        int lng = (int) streamHolder.readLongsAt(buffer, offsetRef);
        // Coordinates are stored as deltas scaled by shift. With shift 2, a stored 5 adds 20 to
        // the base before projection.
        entry.setPosition(MercatorProjection.latitudeToY((lat << shift) + baseLat), MercatorProjection.longitudeToX((lng << shift) + baseLng));
        return offsetRef[0] - startOffset;
    }
}
