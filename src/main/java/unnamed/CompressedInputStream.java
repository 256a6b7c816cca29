/*
 * A GZIP-decompressing byte reader over a stream. The one-argument constructor uses a 4096-byte
 * buffer, and the other lets the caller set it. Construction already reads the GZIP header, which
 * is why both constructors throw IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class CompressedInputStream
extends GZIPInputStream
implements ByteReader {
    public CompressedInputStream(InputStream inputStream) throws IOException {
        this(inputStream, 4096);
    }

    public CompressedInputStream(InputStream inputStream, int n) throws IOException {
        super(inputStream, n);
    }
}
