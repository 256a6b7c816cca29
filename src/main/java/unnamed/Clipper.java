package unnamed;

/**
 * Clips map geometry against the current view area: outcodes of points, int and handle polylines
 * cut to the area, the area's corner points and the mesh of tiles it covers.
 */
public interface Clipper {
	int clipCode(int x, int y, int minX, int minY, int maxX, int maxY);

	void prepare(SampleSource arr, BufferOps res, int scale, boolean deltas, boolean repeatLon, int[][] vertices, boolean useFloat);

	int[] clipInts(int[] coords, int[][] vertices, int[][] vertexCross, RenderState state);

	short[] clipShorts(short[] coords, int[][] vertices, int[][] vertexCross, int n, byte decoder, boolean polygon, RenderState state);

	int[][] getBounds();

	DataSource getMesh();

	int getLevel();

	void reset();
}
