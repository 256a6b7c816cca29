package unnamed;

/**
 * The route summary (op 0xC8 reply, RouteResult) seen as a Track: the route screens read a Track
 * and a GameData the same way (start x = level, start y = count, speed = coins, timestamp =
 * time, segments = slots). Track's getBounds/getCenter return Region (nav, still missing): once it
 * exists this class is to declare `implements Track` and answer both with null, since the
 * summary reply carries no places.
 */
public class AuxRequestHandler extends RouteResult {

	public AuxRequestHandler(ScreenHost2 client, PreferenceStore2 channel, CellEditor listener) {
		super(client, channel, listener);
	}

	public int getStartX() {
		return getLevel2();
	}

	public int getStartY() {
		return getLives();
	}

	public int getSpeed() {
		return getCoins();
	}

	public long getTimestamp() {
		return getTime2();
	}

	public RouteInfo2[] getSegments() {
		return getSlots();
	}

	// Index of the first segment stamped at or after the time; -1 when none is.
	public int indexAt(long timestamp) {
		RouteInfo2[] segments = getSlots();
		for (int i = 0; segments != null && i < segments.length; i++) {
			if (segments[i].getTimestamp() >= timestamp) {
				return i;
			}
		}
		return -1;
	}

	// Number of segments stamped before the time.
	public int countBefore(long timestamp) {
		RouteInfo2[] segments = getSlots();
		int count = 0;
		for (int i = 0; segments != null && i < segments.length; i++) {
			if (segments[i].getTimestamp() < timestamp) {
				count++;
			}
		}
		return count;
	}
}
