package unnamed;

/**
 * The camera of the perspective map view: it looks at the view centre from above, turned by the
 * heading and pitched by the tilt, at a distance that follows the view range. matrixA turns map
 * offsets into camera coordinates and matrixB turns them back; both and the trigonometric values
 * are fixed point with 13 fraction bits. rotation is the angle of the flat view.
 */
public class MapRotation {
	private static final double ONE = 8192.0;
	/** Earth circumference in metres, spread over the 2^25 units of the map. */
	private static final long EARTH_METRES = 40075017L;

	public long[][] matrixA = new long[3][3];
	public long[][] matrixB = new long[3][3];
	/** The view centre: x scaled by sinLat, and y. */
	public int offsetX;
	public int offsetY;
	/** Camera distance in map units. */
	public int scale;
	public int rotation;
	/** Cosine of the centre latitude: the scale of x against y. */
	public int sinLat = 8192;
	private ZoomTables zoomTables;
	private int latitude;
	private int longitude;
	private int heading;
	private int viewRange = 1000;
	private int cosHeading = 8192;
	private int sinHeading = 0;
	private int cosTilt;
	private int sinTilt;
	/** The camera pitch from straight down, in degrees; move mode sets it per zoom level. */
	private int tilt = 60;

	public MapRotation(ZoomTables zoomTables, MapRenderEngine device) {
		this.zoomTables = zoomTables;
		refreshTrig();
		computeMatrices();
	}

	public int sinDegrees(int degrees) {
		return (int) Math.round(Math.sin(Math.toRadians(degrees)) * ONE);
	}

	public int cosDegrees(int degrees) {
		return (int) Math.round(Math.cos(Math.toRadians(degrees)) * ONE);
	}

	/**
	 * Latitude and longitude in 1/100000 degree.
	 */
	public void setPosition(int latitude, int longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.sinLat = cosDegrees(latitude / 100000);
		this.offsetX = this.zoomTables.getScaleForMeters((long) MercatorProjection.longitudeToX(longitude) * this.sinLat);
		this.offsetY = MercatorProjection.latitudeToY(latitude);
	}

	public void setHeading(int heading) {
		this.heading = heading;
	}

	public void setTilt(int tilt) {
		this.tilt = tilt;
	}

	public int getHeading() {
		return this.heading;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	/**
	 * The view range in metres; the camera distance follows it.
	 */
	public void setViewRange(int viewRange) {
		this.viewRange = viewRange;
	}

	public int getViewRange() {
		return this.viewRange;
	}

	public void refreshTrig() {
		this.cosHeading = cosDegrees(this.heading);
		this.sinHeading = sinDegrees(this.heading);
		this.cosTilt = cosDegrees(this.tilt);
		this.sinTilt = sinDegrees(this.tilt);
		this.scale = (int) Math.max(1L, (long) this.viewRange * (1L << 25) / EARTH_METRES / 2);
	}

	/**
	 * Camera = tilt * turn: the turn by the heading about the vertical axis, then the pitch about
	 * the camera's x axis. matrixA holds its transpose as the projection reads it, matrixB the
	 * matrix itself (its inverse, read the same way).
	 */
	public void computeMatrices() {
		long c = this.cosHeading, s = this.sinHeading, ct = this.cosTilt, st = this.sinTilt;
		long[][] m = {
			{ c, -s, 0 },
			{ ct * s >> 13, ct * c >> 13, st },
			{ -st * s >> 13, -st * c >> 13, ct } };
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				this.matrixA[i][j] = m[j][i];
				this.matrixB[i][j] = m[i][j];
			}
		}
	}

	public int getCosTilt() {
		return this.cosTilt;
	}

	public int getSinTilt() {
		return this.sinTilt;
	}

	public int getSinLat() {
		return this.sinLat;
	}

	public int getCosHeading() {
		return this.cosHeading;
	}

	public int getSinHeading() {
		return this.sinHeading;
	}

	public int getLonRaw() {
		return this.longitude;
	}

	public int getLatRaw() {
		return this.latitude;
	}
}
