package unnamed;

/**
 * Tile indexes on the world grid with the longitude repeating: the index wraps into the number
 * of tiles per row at the given zoom level.
 */
public class TileGrid {
	public static int indexOf(int coord, int zoomLevel) {
		int count = 1 << (25 - MercatorProjection.ZOOM_SHIFT - zoomLevel);
		int index = MercatorProjection.pixelToTile(coord, zoomLevel) % count;
		return index < 0 ? index + count : index;
	}
}
