package unnamed;

public class ArrayOperand extends AbstractTarget {

  public ArrayOperand() {
    this.samples = new short[1];
  }

  /**
   * @param code Numerical operand code
   */
  public ArrayOperand(byte code) {
    this.samples = new short[1];
    this.kind = code;
  }

  @Override
  public void setLevel(byte level) {
    // Not implemented
  }

  /**
   * @param x Index with the X coordinate
   * @param y Index with the Y coordinate
   * @param codec Codec for symbol encoding/decoding
   */
  @Override
  public void applyToAll(final int x, final int y,
          final short t, final short k, final short n, 
          final SampleSource sample, final BufferOps ops, 
          final Codec codec, final ZoomTables tables) {
    // Decodes one short, keeps it as the only value and writes it back at (x, y).
    samples[0] = codec.decodeShort((byte)2);
    codec.encodeTriple(x, y, samples[0]);
  }

  @Override
  public boolean canEnter(Clipper event, Codec codec) {
    return false;
  }

  @Override
  public byte getLevel() {
    return 2;
  }

  @Override
  public int getCount() {
    return 4;
  }
}
