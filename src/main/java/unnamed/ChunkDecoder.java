/*
 * Turns a packed byte buffer into a ScanResult. The buffer holds a header with an origin and a
 * coordinate width, then a table of code entries whose points are shifted by that origin. After
 * that comes a length-prefixed string table that supplies the entries' tags, then a table of parts
 * with sizes, flags and UTF-8 texts. No offsets are stored, so skipEntries and skipStringTable
 * walk the earlier tables to find where later ones begin. Any out-of-range read lands in one catch
 * that replaces the whole result with status -1, while parseNode only copies fields from a
 * DataStream.
 */
package unnamed;

import java.util.Vector;

public class ChunkDecoder implements Decoder {

	private DataStore store;
	private ZoomTables zoomTables;
	private BufferOps constantPool;
	private Codec builder;
	private ServiceFactory pool;
	/**
	 * Scratch (x, y) pair that readPoint overwrites for each point and readCode reads right after,
	 * before the next point replaces it.
	 */
	private int[] point;
	
	public ChunkDecoder(BufferOps constantPool, Codec builder, ZoomTables mapper, DataStore factory, ServiceFactory pool) {
		point = new int[2];

		this.constantPool = constantPool;
		this.builder = builder;
		this.zoomTables = mapper;
		this.store = factory;
		this.pool = pool;
	}

	
	/**
	 * Undoes sign extension so one-byte counts and lengths run 0..255, e.g. -1 becomes 255.
	 */
	private int toUnsigned(byte value) {
		return value < 0 ? value + 256 : value;
	}

	// Returns the offset just past the string table.
	private int skipStringTable(byte[] array) {
		// The string table follows the code entries, so those are walked first; a negative count
		// skips the loop and leaves the offset just past the count.
		int offset = skipEntries(array, true);
		short count = (short) readValue(array, offset, 2);
		offset += 2;
		for (int j = 0; j < count; ++j) {
			final int next = offset + 1;
			// Each string is an unsigned length byte plus that many bytes, e.g. length 5 at offset
			// 40 moves the offset to 46.
			offset = toUnsigned(array[offset]) + next;
		}
		return offset;
	}

	/**
	 * Decodes one entry and returns the offset past it: mode byte, level byte, code short, tag
	 * index short, optional alt code short, unsigned point count, then the points.
	 */
	private int readCode(byte[] array, int offset, ShortCodec characterCode, Vector tags, int coordSize,
                  int originX, int originY, boolean hasAltCode) {
		int j = offset;
		characterCode.setMode(array[j++]);
		characterCode.setLevel(array[j++]);
		characterCode.setCode((short) readValue(array, j, 2));
		j += 2;

		short tagIndex = (short) readValue(array, j, 2);
		// Out-of-range tag indices, negative ones included, leave the tag unset instead of
		// failing.
		if (tagIndex >= 0 && tagIndex < tags.size()) {
			characterCode.setTag((String) tags.elementAt(tagIndex));
		}
		j += 2;

		if (hasAltCode) {
			characterCode.setAltCode((short) readValue(array, j, 2));
			j += 2;
		}
		final int pointCount = toUnsigned(array[j++]);
		final short[] codes = new short[pointCount];
		// Two coordinates per point, e.g. coordSize 2 gives 4 bytes; skipEntries assumes the same
		// stride.
		final int pointSize = coordSize << 1;
		for (int i = 0; i < pointCount; ++i) {
			readPoint(array, j, coordSize, originX, originY, point);
			// Per point, the value from decodeShort(24) is taken before encodeTriple gets it
			// together with the point's mapped x and y.
			codes[i] = builder.decodeShort((byte) 24);

			final int sizeFor = zoomTables.getBaseSizeFor(point[0]);
			final int height = zoomTables.getHeight(point[1]);

			builder.encodeTriple(sizeFor, height, codes[i]);
			j += pointSize;
		}
		characterCode.setCodes(codes, null);

		// A second pass takes one decodeShort(25) value per point, after every point has gone
		// through encodeTriple.
		final short[] altCodes = new short[pointCount];
		for (int k = 0; k < pointCount; ++k) {
			altCodes[k] = builder.decodeShort((byte) 25);
		}

		characterCode.setAltCodes(altCodes, null);
		return j;
	}

	private Vector readStrings(byte[] array, boolean hasAltCode) {
		int offset = skipEntries(array, hasAltCode);
		final short count = (short) readValue(array, offset, 2);
		// Thrown here so parseBytes' catch reports status -1, rather than letting the Vector
		// constructor reject a negative capacity with an exception that catch does not handle.
		if (count < 0) {
			throw new IndexOutOfBoundsException();
		}
		final Vector vector = new Vector(count);
		offset += 2;
		for (int k = 0; k < count; ++k) {
			final int start = offset + 1;
			final int length = toUnsigned(array[offset]);
			// Decoded with the platform default charset; a length running past the array throws an
			// IndexOutOfBoundsException subtype.
			vector.addElement(new String(array, start, length));
			offset = length + start;
		}
		return vector;
	}

	/**
	 * Reads two ints (coordSize 4), two shorts (2) or two signed bytes (any other size), then adds
	 * the origin, e.g. bytes (-3, 5) with origin (100, 200) give (97, 205).
	 */
	private void readPoint(byte[] array, int offset, final int coordSize, final int originX, int originY, final int[] result) {
		if (coordSize == 4) {
			result[0] = constantPool.readIntAt(array, offset);
			result[1] = constantPool.readIntAt(array, offset + 4);
		} else if (coordSize == 2) {
			result[0] = (short) constantPool.readShortAt(array, offset);
			result[1] = (short) constantPool.readShortAt(array, offset + 2);
		} else {
			result[0] = array[offset];
			result[1] = array[offset + 1];
		}
		result[0] += originX;
		result[1] += originY;
	}

	private int readValue(byte[] array, int offset, int size) {
		// Any size other than 4 or 2 reads one signed byte.
		return (size == 4) ? constantPool.readIntAt(array, offset) : ((size == 2) ? constantPool.readShortAt(array, offset) : array[offset]);
	}
	
	// Returns the offset just past the code entry table.
	private int skipEntries(byte[] array, boolean hasAltCode) {
		// Entries start after the two 4-byte origin values, the coordSize byte and the 2-byte
		// count.
		int offset = 8;
		final byte coordSize = array[offset++];
		final short count = (short) readValue(array, offset, 2);
		offset += 2;
		for (int i = 0; i < count; ++i) {
			// Mode, level, code and tag index take 6 bytes; the alt code adds 2.
			offset += 6;
			if (hasAltCode) {
				offset += 2;
			}
			// Count byte plus points, e.g. 3 points at coordSize 4 add 1 + 24 bytes.
			offset += 1 + toUnsigned(array[offset]) * coordSize * 2;
		}
		return offset;
	}
	
	private static String readUtf8(final byte[] array, final int length, final int offset) {
		final byte[] bytes = new byte[length];
		// Reads past the array fail here, outside the try, and reach parseBytes' catch; only
		// decode failures give the empty string.
		for (int i = 0; i < length; ++i) {
			bytes[i] = array[offset + i];
		}
		String s = "";
		try {
			s = new String(bytes, "UTF-8");
		} catch (Throwable t) {}
		return s;
	}

	@Override
	public TrackingState parseNode(DataStream provider) {
		// Copies slots 1 and 2 and the raw data into a new result; no status is set on this path.
		final int kind = (int) provider.getValue(0);
		final long timestamp = provider.getValue(1);
		final int level = (int) provider.getValue(2);
		final byte[] data = provider.getData();
		ScanResult result = new ScanResult();
		result.setTimestamp(timestamp);
		result.setLevel(level);
		result.setData(data);
		return result;
	}

	@Override
	public TrackingState parseBytes(byte[] array, int offset, int length)
	{
		ScanResult result;
		if (array == null || array.length <= 3) {
			result = new ScanResult();
			result.setStatus(-1);
			return result;
		}
		try {
			final int originX = constantPool.readIntAt(array, 0);
			final int originY = constantPool.readIntAt(array, 4);
			final byte coordSize = array[8];
			result = new ScanResult();
			result.setStatus(coordSize);

			// At most (length - 11) / 9 entries fit, e.g. 10 for a 101-byte buffer, so a corrupt
			// count cannot size a huge array.
			final short codeCount = (short) readValue(array, 9, 2);
			// each code entry takes at least 9 bytes
			if (codeCount < 0 || codeCount > (array.length - 11) / 9) {
				result.setStatus(-1);
				return result;
			}
			// Tags are read before the entries because readCode resolves tag indices against them.
			final Vector tags = readStrings(array, true);
			final ShortCodec[] characterCodes = new ShortCodec[codeCount];
			int position = 9 + 2;
			for (int k = 0; k < characterCodes.length; ++k) {
				characterCodes[k] = new ProtocolMessage();
				position = readCode(array, position, characterCodes[k], tags, coordSize, originX, originY, true);
			}
			
			// Walks entries and strings again to reach the part table, which starts with a 4-byte
			// count.
			final int partsStart = skipStringTable(array);
			final int partCount = readValue(array, partsStart, 4);
			// With 50 bytes after the count, at most 50 / 16 = 3 parts pass the check below.
			int cursor = partsStart + 4;
			// each part takes at least 16 bytes
			if (partCount < 0 || cursor > array.length || partCount > (array.length - cursor) / 16) {
				result.setStatus(-1);
				return result;
			}
			final ConfigSource[] parts = new ConfigSource[partCount];
			for (int i = 0; i < partCount; ++i) {
				final UnitData bookData = (UnitData) pool.createHandler(store);
				parts[i] = bookData;
				bookData.width = readValue(array, cursor, 4);
				cursor += 4;
				bookData.height = readValue(array, cursor, 4);
				cursor += 4;
				// Stored in 4 bytes, but the cast keeps only the low byte.
				bookData.tier = (byte) readValue(array, cursor, 4);
				cursor += 4;
				bookData.setState(array[cursor++]);
				bookData.setKind(array[cursor++]);
				final int subtitleLength = toUnsigned(array[cursor++]);
				bookData.subtitle = readUtf8(array, subtitleLength, cursor);
				cursor += subtitleLength;
				final int titleLength = toUnsigned(array[cursor++]);
				bookData.title = readUtf8(array, titleLength, cursor);
				cursor += titleLength;
			}
			
			result.setCodes(characterCodes);
			result.setBadges(parts);
		} catch (IndexOutOfBoundsException e) {
			// Drops everything decoded so far and returns a fresh result with status -1.
			result = new ScanResult();
			result.setStatus(-1);
		}
		
		return result;
	}
}
