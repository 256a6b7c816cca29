/*
 * Contract for writing byte arrays and testing whether an int value is accepted.
 */
package unnamed;

public interface ByteStream {
   void write(byte[] data);
   boolean accepts(int value);
}
