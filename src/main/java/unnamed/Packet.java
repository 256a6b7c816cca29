/*
 * Mutable holder of a validity flag, a length and a byte payload.
 */
package unnamed;

public class Packet {
    public boolean valid;
    public int length;
    public byte[] payload;
}
