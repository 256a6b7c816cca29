/*
 * Holds a palette ConfigSource along with a byte mode, an index and a size.
 */
package unnamed;

public interface PaletteState extends Reporter {
  public ConfigSource getPalette();

  public void setMode(byte pos);

  public void setIndex(int idx);

  public void setPalette(ConfigSource info);

  public int getSize();

  public byte getMode();
}
