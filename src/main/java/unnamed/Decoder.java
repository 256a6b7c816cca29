package unnamed;

/**
 * Builds a Node from a stream or from a slice of a byte array.
 */
public interface Decoder {
   Node parseNode(DataStream stream);

   Node parseBytes(byte[] data, int offset, int length);
}
