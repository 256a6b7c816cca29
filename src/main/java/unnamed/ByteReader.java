package unnamed;

import java.io.IOException;

public interface ByteReader {

    /**
     * Reads up to length bytes into a_buffer, starting at offset.
     */
    int read(byte[] a_buffer, int offset, int length) throws IOException;

    void close() throws IOException;


}
