package unnamed;

/**
 * A decoded line or area of a map tile (segment type 12) and the render state of a tile image.
 * The geometry keeps its source points (int pairs or codec handles in the samples), the working
 * buffers they are projected into and the clipped result with its point count. The tile side
 * keeps the target image, its status and the drawing phase.
 */
public class RenderState extends OptionRecord {
	public static final int STATE_EMPTY = 0;
	public static final int STATE_PENDING = 1;
	public static final int STATE_DIRTY = 2;
	public static final int STATE_READY = 3;
	public static final int EMPTY = 0;
	public static final int IDLE = 1;
	public static final int PENDING = 2;
	public static final int DONE = 3;
	public static final int PHASE_NEW = 0;
	public static final int PHASE_BASE_DRAWN = 1;

	public int status = STATE_EMPTY;
	public int phase = PHASE_NEW;
	public Object target;
	public Object surface;
	public Object image;
	public boolean labelsDrawn;
	public byte layerCount;
	public short neighborFeatureCount;

	/** The label text, and the count that holds its hash (-1 without a label). */
	public String label11;
	public int count = -1;
	/** Set when the record's flag byte was negative. */
	public boolean ready;
	private boolean loaded;
	private boolean dirty;
	private int pointCount;
	/** Source points as (y, x) pairs. */
	private int[] coords;
	/** Working buffer the source points are projected into. */
	private int[] offsets;
	/** Clipped int points and the clipped handles, with their point count. */
	private int[] indices = new int[0];
	private short[] strips = new short[0];
	private int projectedCount;
	/** Handles built from the samples for the short path. */
	private short[] shortBuffer;
	private int[][] extent;
	private boolean projected;

	@Override
	public int getCount() {
		return 12;
	}

	public void setLevel(int pointCount) {
		this.pointCount = pointCount;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isReady() {
		return this.ready;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Set by the zoom tables for flag 18, which draws in the highlight colour.
	 */
	public boolean isHighlighted() {
		return this.dirty;
	}

	public void setCoords(int[] coords) {
		this.coords = coords;
		this.extent = null;
		this.projected = false;
	}

	public void setOffsets(int[] offsets) {
		this.offsets = offsets;
	}

	public int[] getXs() {
		return this.coords;
	}

	public int[] getSourceCoords() {
		return this.coords;
	}

	public boolean hasIntCoords() {
		return this.coords != null;
	}

	public int[] getCoordBuffer() {
		return this.offsets;
	}

	public int getCoordCount() {
		return this.pointCount;
	}

	public short[] getSourceShorts() {
		return getShorts();
	}

	public short[] getStripsData() {
		return getShorts();
	}

	public short[] getShortBuffer() {
		return this.shortBuffer;
	}

	public void setIndices(int[] indices) {
		this.indices = indices;
	}

	public int[] getIndices() {
		return this.indices;
	}

	public int[] getProjectedCoords() {
		return this.indices;
	}

	/** The points drawn: an area's clipped ring, else (a line) the working buffer its points were projected into. */
	public int[] getYs() {
		return this.projectedCount > 0 ? this.indices : this.offsets;
	}

	public void setStrips(short[] strips) {
		this.strips = strips;
	}

	public short[] getRawStrips() {
		return this.strips;
	}

	public short[] getProjectedShorts() {
		return this.strips;
	}

	public short[] getPalette() {
		return this.strips;
	}

	public void setCount3(int count) {
		this.projectedCount = count;
	}

	public int getProjectedCount() {
		return this.projectedCount;
	}

	public int getTotal() {
		return this.projectedCount > 0 ? this.projectedCount : this.pointCount;
	}

	public int getSize() {
		return this.projectedCount;
	}

	public String getLabel2() {
		return this.label11;
	}

	/**
	 * Closed when the first and the last source point are the same.
	 */
	public boolean isClosed() {
		int[] c = this.coords;
		return c != null && c.length >= 4 && c[0] == c[c.length - 2] && c[1] == c[c.length - 1];
	}

	/**
	 * Copies the source points into the working buffer; a type the zoom tables support gets its
	 * outline offset by radix on both sides instead.
	 */
	public int[] computeCoords(ZoomTables scaler, BufferOps ops, int radix) {
		if (this.coords == null)
			return null;
		if (scaler.isSupported(getFlags()) && this.coords.length >= 4) {
			this.offsets = scaler.transformValues(this.coords, radix, ops, 0L);
		} else {
			if (this.offsets == null || this.offsets.length < this.coords.length)
				this.offsets = new int[this.coords.length];
			System.arraycopy(this.coords, 0, this.offsets, 0, this.coords.length);
		}
		this.extent = null;
		this.projected = true;
		return this.offsets;
	}

	/**
	 * The short path of computeCoords, over the sample handles of codec.
	 */
	public short[] buildStrips(Codec codec, ZoomTables scaler, BufferOps ops, int radix) {
		short[] source = getShorts();
		if (source == null)
			return new short[0];
		if (scaler.isSupported(getFlags()) && source.length >= 2) {
			this.shortBuffer = scaler.transformShorts(source, radix, codec, ops, 0L, getFlags());
		} else {
			this.shortBuffer = new short[source.length];
			System.arraycopy(source, 0, this.shortBuffer, 0, source.length);
		}
		return this.shortBuffer;
	}

	/**
	 * The corners (minX, minY), (maxX, minY), (minX, maxY), (maxX, maxY) of the working points,
	 * or of the source points before the first projection.
	 */
	public int[][] getExtent() {
		int[] c = this.projected ? this.offsets : this.coords;
		int minX = 0, minY = 0, maxX = 0, maxY = 0;
		if (c != null && c.length >= 2) {
			minX = maxX = c[0];
			minY = maxY = c[1];
			for (int i = 2; i + 1 < c.length; i += 2) {
				minX = Math.min(minX, c[i]);
				maxX = Math.max(maxX, c[i]);
				minY = Math.min(minY, c[i + 1]);
				maxY = Math.max(maxY, c[i + 1]);
			}
		}
		this.extent = new int[][] { { minX, minY }, { maxX, minY }, { minX, maxY }, { maxX, maxY } };
		return this.extent;
	}

	public int[][] getCachedBounds() {
		return this.extent != null ? this.extent : getExtent();
	}

	@Override
	public void reset() {
		super.reset();
		this.status = STATE_EMPTY;
		this.phase = PHASE_NEW;
		this.labelsDrawn = false;
		this.layerCount = 0;
		this.neighborFeatureCount = 0;
		this.label11 = null;
		this.count = -1;
		this.ready = false;
		this.loaded = false;
		this.dirty = false;
		this.pointCount = 0;
		this.coords = null;
		this.offsets = null;
		this.projectedCount = 0;
		this.shortBuffer = null;
		this.extent = null;
		this.projected = false;
		// the tile image (target, surface, image) is kept, so a pooled state reuses it
		this.target = this.surface;
		this.image = this.surface;
	}
}
