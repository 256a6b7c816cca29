/*
 * Resolves a PromptUnit to its bytes, preferring inline data, then a classpath resource named by
 * the unit, then a cached record keyed by the unit's length; subclasses supply readAll for
 * batches.
 */
package unnamed;

import java.io.InputStream;

public abstract class ByteSource {

    public RecordStore cache;
    public boolean loaded;
    public BufferOps owner;

    public ByteSource(BufferOps owner, RecordStore cache) {
        this.owner = owner;
        this.cache = cache;
    }

    /**
     * Returns the payload associated with the given resource or null.
     */
    public byte[] readBytes(PromptUnit source) throws Throwable {
        byte[] result = null;

        // A null source, or one with no data, no name and length -1, yields null.
        if (source == null) {
            // do nothing
        } else if (source.getData() == null) {
            if (source.getName() != null) {
                InputStream stream = getClass().getResourceAsStream(source.getName());
                // Read whole into a buffer sized by available().
                try {
                    // The buffer is sized once from available() and readFully fills exactly that
                    // many bytes; the finally block closes the stream even when reading throws.
                    result = new byte[stream.available()];
                    new java.io.DataInputStream(stream).readFully(result);
                } finally {
                    stream.close();
                }
            } else if (source.getLength() != -1) {
                result = cache.getRecord(new Integer(source.getLength()));
            }
        } else {
            result = source.getData();
        }

        return result;
    }

    /**
     * Reads all available resources.
     */
    public abstract byte[] readAll(PromptUnit[] dependencies);

}
