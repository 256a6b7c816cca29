/*
 * Contract for a closable byte source, plus a helper that assembles a little-endian int from a
 * byte array.
 */
package unnamed;

import java.io.IOException;

public interface ByteReader {

    int read(byte[] a_buffer, int offset, int length) throws IOException;

    void close() throws IOException;

    /**
     * The 4-byte little-endian int at offset of data.
     */
    static int readInt(byte[] data, int offset) {
        // Bytes 0 to 2 are masked, but the top byte is not, so its sign carries into the result.
        // For example, 0xFF at offset + 3 gives a negative int.
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16 | data[offset + 3] << 24;
    }

}
