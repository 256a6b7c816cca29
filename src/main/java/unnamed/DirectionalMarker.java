package unnamed;

/**
 * A route event for the guidance listeners (RouteScreen.sendSegmentUpdate, the route menu's
 * centre point): the route, the maneuver row it is about, the distance to it, the event kind
 * (1 to 4, read as the depth), the event type, a parameter and whether it is ready.
 */
public class DirectionalMarker extends SlotValue implements FrameSource {
	private MapViewState route;
	private int row;
	private int distance;
	private byte kind;
	private int type;
	private int param;
	private boolean ready;

	public DirectionalMarker(MapViewState route, int row, int distance, byte kind, int type, int param, boolean ready) {
		this.route = route;
		this.row = row;
		this.distance = distance;
		this.kind = kind;
		this.type = type;
		this.param = param;
		this.ready = ready;
	}

	public MapViewState getTexture() {
		return this.route;
	}

	public int getDepth() {
		return this.kind;
	}

	/** The maneuver row. */
	public int getFrameCount() {
		return this.row;
	}

	public void setFrame(int frame) {
		this.row = frame;
	}

	/** The distance to the maneuver. */
	public int getWidth() {
		return this.distance;
	}

	/** The event type (kind 4: the label index). */
	public int getHeight() {
		return this.type;
	}

	/** The parameter (kind 3: the sequence's value). */
	public int getFlags() {
		return this.param;
	}

	public boolean isLoaded() {
		return this.ready;
	}
}
