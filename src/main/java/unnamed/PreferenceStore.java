package unnamed;

/**
 * One shape of a route or map line: a list of points (x is the latitude, y the longitude, both
 * in map units) with its id, class, priority and names. setStyle measures the segments with the
 * fixed-point helpers; the lengths then serve getHeight, getTotal and getCount2. Several
 * accessors carry misleading names: setHeight(i) and setFlags(i) read point i.
 */
public class PreferenceStore implements PriorityProvider {

	// x0, y0, x1, y1, ...
	public int[] points = new int[0];
	public int id;
	public byte mode;
	public int priority;
	public int expectedCount;
	public String label;
	public String title;
	public ParamSet owner;
	private int[] lengths;
	private int total;
	private int[][] grid;

	// number of points
	public int getCount() {
		return points.length >> 1;
	}

	public int getPointCount() {
		return getCount();
	}

	// x of point i
	public int setHeight(int i) {
		return points[i << 1];
	}

	// y of point i
	public int setFlags(int i) {
		return points[(i << 1) + 1];
	}

	public int setWidth(int i) {
		return setFlags(i);
	}

	public int getX(int i) {
		return setHeight(i);
	}

	public int getY(int i) {
		return setFlags(i);
	}

	public int getRawX(int i) {
		return setHeight(i);
	}

	public int getRawY(int i) {
		return setFlags(i);
	}

	public int getHeight(int i) {
		return setHeight(i);
	}

	public int getFlags(int i) {
		return setFlags(i);
	}

	// the points as x, y pairs
	public void setBounds(int[] points) {
		this.points = points;
		lengths = null;
		total = 0;
		grid = null;
	}

	public void setZoom(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	// the line class
	public void setMode(byte mode) {
		this.mode = mode;
	}

	public int getFlags() {
		return mode;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	// the point count announced before the points
	public void setColor(int count) {
		expectedCount = count;
	}

	public String getLabel() {
		return label;
	}

	public String getTitle() {
		return title;
	}

	public void setOwner(ParamSet owner) {
		this.owner = owner;
	}

	/**
	 * Measures every segment: the longitude delta is scaled by the cosine of the first point's
	 * latitude, as BufferOps.combine3 does.
	 */
	public void setStyle(BufferOps ops) {
		int n = getCount();
		lengths = new int[n > 0 ? n - 1 : 0];
		total = 0;
		if (n == 0) {
			return;
		}
		int scale = ops.scramble(points[0]);
		for (int i = 0; i < lengths.length; i++) {
			lengths[i] = ops.combine3(points[(i + 1) << 1] - points[i << 1],
					points[((i + 1) << 1) + 1] - points[(i << 1) + 1], scale);
			total += lengths[i];
		}
	}

	// length of the whole shape; 0 until setStyle has measured it
	public int getHeight() {
		return total;
	}

	public int getTotal() {
		return total;
	}

	// length of segment i, from point i to point i + 1
	public int getCount2(int i) {
		return lengths != null && i >= 0 && i < lengths.length ? lengths[i] : 0;
	}

	public int getPart(int i) {
		return getCount2(i);
	}

	// cached bounds {{minX, minY}, {maxX, maxY}}
	public int[][] getGrid() {
		return grid;
	}

	public void setGrid(int[][] grid) {
		this.grid = grid;
	}

	/** Writes the shape to a request stream (AudioMessageField's feedback): id, point count, then
	 * x, y of each point. The original layout is not in the code; this is the plainest form. */
	public void setGrid(DataStream out) {
		out.putLong(id);
		out.putLong(getCount());
		for (int i = 0; i < points.length; i++) {
			out.putLong(points[i]);
		}
	}
}
