/*
 * Declares paired encode and decode operations between bytes, shorts and ints, along with a reset.
 */
package unnamed;

public interface Codec {
    short decodeShort(byte b);

    void reset();

    void encodeTriple(int first, int second, short value);

    void encodePair(short s, byte b);

    void encodeShorts(short first, short second);

    int decodeInt(short s, byte b);
}
