/*
 * Declares constant tables and the abstract methods an implementing class supplies. Interface
 * fields are implicitly public, static and final, so every implementer shares one copy of each
 * array; final fixes only the reference, not the elements. The default methods add no logic: each
 * passes its argument unchanged to one abstract method, so several names give the same result.
 */
package unnamed;

public interface ZoomTables {
	/**
	 * Seven consecutive values, 11 through 17; each TABLE2 row also has seven entries.
	 */
	static byte[] TABLE1 = { 0xb, 0xc, 0xd, 0xe, 0xf, 0x10, 0x11 };

	/**
	 * Fifteen rows, as many as TABLE5 has, each holding the same seven flags, so a lookup depends
	 * only on the column.
	 */
	boolean[][] TABLE2 = { { false, false, true, true, false, true, true },
			{ false, false, true, true, false, true, true },
			{ false, false, true, true, false, true, true },
			{ false, false, true, true, false, true, true },
			{ false, false, true, true, false, true, true },
			{ false, false, true, true, false, true, true },
			{ false, false, true, true, false, true, true },
			{ false, false, true, true, false, true, true },
			{ false, false, true, true, false, true, true },
			{ false, false, true, true, false, true, true },
			{ false, false, true, true, false, true, true },
			{ false, false, true, true, false, true, true },
			{ false, false, true, true, false, true, true },
			{ false, false, true, true, false, true, true },
			{ false, false, true, true, false, true, true } };

	byte[] TABLE4 = { 1, 2, 3, 4, 5, 6, 7, 8 };

	/**
	 * Fifteen rows of four ints. The first column rises from 65 to 1750 and then doubles each row
	 * up to 896000; the second falls from 70 to 45 and stays at 45 from the sixth row on; the
	 * third and fourth are equal in every row. The levels field below refers to this same array.
	 */
	int[][] TABLE5 = {
			 { 65, 70, 15, 15 },
			 { 100, 65, 18, 18 },
			 { 180, 60, 18, 18 },
			 { 300, 56, 20, 20 },
			 { 700, 53, 25, 25 },
			 { 1750, 45, 25, 25 },
			 { 3500, 45, 25, 25 },
			 { 7000, 45, 25, 25 },
			 { 14000, 45, 25, 25 },
			 { 28000, 45, 25, 25 },
			 { 56000, 45, 25, 25 },
			 { 112000, 45, 25, 25 },
			 { 224000, 45, 25, 25 },
			 { 448000, 45, 25, 25 },
			 { 896000, 45, 25, 25 }
	};

	int getSizeByte(byte b, int idx);

	int getSize(int idx);

	int getSizeOrFlag(int i, boolean noCache);

	int getScaleForMeters(long meters);

	int getScaleLevel(long i, int j);

	int getScaleLevelWithin(long value, int from, int to);

	long packRect(int left, int top, int right, int bottom);

	long packRange(int i, int j, int k, int l, int m, int n);

	void attachListener(DataStream listener);

	void attachRenderer(PriorityProvider r);

	boolean isSupported(byte b);

	int[] transformValues(int[] a, int offset, BufferOps copier, long value);

	short[] transformShorts(short[] b, int start, Codec codec, BufferOps copier,
			long seed, byte mode);

	int[][] getLevelTable();

	int getCount();

	int getBaseSizeFor(int idx);

	int getOffsetByte(byte b, int idx);

	int getRowOffset(int idx);

	int computeBounds(int width, int height, int x, int y);

	int computeRange(int i, int j, int k, int l, int m, int n);

	int getLevelOffset(long i, int j);

	int getLevelOffsetWithin(long value, int from, int to);

	int getMinLevel();

	int getStepByte(byte b, int idx);

	int getStep(int idx);

	int getStepLevel(long i, int j);

	int getStepLevelWithin(long value, int from, int to);

	int getMaxLevel();

	int getWidthByte(byte b, int idx);

	int getHeight(int idx);

	int getHeightLevelWithin(long value, int from, int to);

	int getCapacity();

	int getCapacityByte(byte b, int idx);

	int getPadding(int idx);

	int getBaseSize();

	int getDensity();

	int getDensityFor(int idx);

	int getTileCount();

	int getTileCountFor(int idx);

	// the zoom levels: TABLE5, first column the scale of each level
	int[][] levels = TABLE5;

	// map units of a coordinate (x is the latitude, y the longitude) and the level lookups, under
	// the names the map code uses
	default int toMapX(int lat) { return getBaseSizeFor(lat); }

	/**
	 * toMapX and toScreenX both call getBaseSizeFor, and toMapY and toScreenY both call getHeight,
	 * so each pair returns the same value for the same argument.
	 */
	default int toMapY(int lon) { return getHeight(lon); }

	default int toScreenX(int lat) { return getBaseSizeFor(lat); }

	default int toScreenY(int lon) { return getHeight(lon); }

	/**
	 * findLevel and levelForZoom both call getStep; getLevelValue, zoomForLevel and zoomValueAt
	 * all call getRowOffset.
	 */
	default int findLevel(int scale) { return getStep(scale); }

	default int getLevelValue(int level) { return getRowOffset(level); }
	default int zoomForLevel(int level) { return getRowOffset(level); }
	default int zoomValueAt(int level) { return getRowOffset(level); }
	default int levelForZoom(int scale) { return getStep(scale); }
	// a 2^13 fixed-point length to whole pixels
	default int toPixels(long value) { return getScaleForMeters(value); }
}
