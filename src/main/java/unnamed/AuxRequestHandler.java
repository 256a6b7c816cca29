package unnamed;

/**
 * The route summary (op 0xC8 reply, RouteResult) seen as a Track: the route screens read a Track
 * and a GameData the same way (start x = level, start y = count, speed = coins, timestamp =
 * time, segments = slots).
 */
public class AuxRequestHandler extends RouteResult implements Track {

	public AuxRequestHandler(AppHost client, ServerHost channel, CellEditor listener) {
		super(client, channel, listener);
	}

	// The summary request (op 0xC8, sent as type 1) with the alert's id as the caller argument;
	// the three numbers before it are not known for this use and go as 0.
	@Override
	public int load(long id) {
		return computeTotal(0, 0, 0, new String[] { "" + id });
	}

	@Override
	public int getStartX() {
		return getLevel2();
	}

	@Override
	public int getStartY() {
		return getLives();
	}

	@Override
	public int getSpeed() {
		return getCoins();
	}

	@Override
	public long getTimestamp() {
		return getTime2();
	}

	@Override
	public RouteSummaryNode[] getSegments() {
		return getSlots();
	}

	// Index of the first segment stamped at or after the time; -1 when none is.
	@Override
	public int indexAt(long timestamp) {
		RouteSummaryNode[] segments = getSlots();
		for (int i = 0; segments != null && i < segments.length; i++) {
			if (segments[i].getTimestamp() >= timestamp) {
				return i;
			}
		}
		return -1;
	}

	// Number of segments stamped before the time.
	@Override
	public int countBefore(long timestamp) {
		RouteSummaryNode[] segments = getSlots();
		int count = 0;
		for (int i = 0; segments != null && i < segments.length; i++) {
			if (segments[i].getTimestamp() < timestamp) {
				count++;
			}
		}
		return count;
	}

	// The summary reply carries no places, so it has neither bounds nor centre.
	@Override
	public Message getBounds() {
		return null;
	}

	@Override
	public Message getCenter() {
		return null;
	}
}
