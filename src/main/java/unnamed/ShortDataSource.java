/*
 * Adds a short array and two byte getters to ConfigState2.
 */
package unnamed;

public interface ShortDataSource extends ConfigState2
{
  @Override
  public short[] getShorts();
  public byte    getKind();
  public byte    getFlags2();
}
