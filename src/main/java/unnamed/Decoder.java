package unnamed;

/**
 * Builds a decoded map page (TrackingState) from a stream or from a slice of a byte array.
 */
public interface Decoder {
   TrackingState parseNode(DataStream stream);

   TrackingState parseBytes(byte[] data, int offset, int length);
}
