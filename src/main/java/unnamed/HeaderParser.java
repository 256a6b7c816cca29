/*
 * Parses a byte array in its constructor: a fixed 32-byte header, then a table of 16-bit values,
 * which it hands with the rest of the data to an EntryTable. All multi-byte numbers are
 * little-endian. If the data is null, empty or too short, parsing stops and entries stays null, so
 * getEntries then returns null.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Enumeration;

public class HeaderParser {
    public EntryTable entries = null;
    private int entryCount = 0;
    /**
     * Header layout in bytes: 6 skipped, 2 for the row count, 12 skipped, 4 for the entry count,
     * then 4 and 4 reserved, 32 in all.
     */
    private static int startOffset = 6;
    private static int countSize = 2;
    private static int skipSize = 12;
    public byte[] data = null;
    private static int entryCountSize = 4;
    private static int firstReservedSize = 4;
    private static int secondReservedSize = 4;
    private static int columnCount = 4;

    public HeaderParser(byte[] bytes) {
        this.data = bytes;
        this.parse();
    }

    // Little-endian 32-bit value
    public static int readInt32(byte[] bytes) {
        // Example: {0x01, 0x02, 0x00, 0x00} gives 513; a last byte of 0x80 or more gives a
        // negative int.
        return bytes[0] & 0xff | (bytes[1] & 0xff) << 8 | (bytes[2] & 0xff) << 16 | (bytes[3] & 0xff) << 24;
    }

    // Little-endian 16-bit value
    public static int readInt16(byte[] bytes) {
        // Example: {0x34, 0x12} gives 4660; the result always lies between 0 and 65535.
        return bytes[0] & 0xff | (bytes[1] & 0xff) << 8;
    }

    private void parse() {
        if (this.data != null && this.data.length > 0) {
            int headerSize = startOffset + countSize + skipSize + entryCountSize + firstReservedSize + secondReservedSize;
            if (this.data.length < headerSize) {
                return;
            }
            int offset = startOffset + 0;
            byte[] countBytes = new byte[countSize];
            for (int i = 0; i < countSize; ++i) {
                countBytes[i] = this.data[offset + i];
            }
            int position = offset + countSize;
            int rows = HeaderParser.readInt16(countBytes);
            position += skipSize;
            byte[] entryCountBytes = new byte[entryCountSize];
            int cursor = 0;
            while (cursor < entryCountSize) {
                entryCountBytes[cursor] = this.data[position + cursor];
                ++cursor;
            }
            cursor = position + entryCountSize;
            this.entryCount = HeaderParser.readInt32(entryCountBytes);
            cursor += firstReservedSize;
            cursor += secondReservedSize;
            // Each row needs columnCount times 2 bytes, so 2 rows need 16 bytes after offset 32; a
            // 48-byte array fits exactly.
            if (rows < 0 || (long)rows * columnCount * 2L > (long)(this.data.length - cursor)) {
                return;
            }
            int[] dimensions = new int[]{rows, columnCount};
            int[][] table = (int[][])Array.newInstance(Integer.TYPE, dimensions);
            int row = 0;
            while (row < rows) {
                int column = 0;
                while (column < columnCount) {
                    table[row][column] = HeaderParser.readInt16(new byte[]{this.data[cursor], this.data[cursor + 1]});
                    cursor += 2;
                    ++column;
                }
                ++row;
            }
            // Here cursor points at the first byte after the table, where the entry data starts.
            this.entries = new EntryTable(this.data, cursor, this.entryCount, table);
        }
    }

    public Enumeration getEntries() {
        return this.entries;
    }
}
