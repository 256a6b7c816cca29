package unnamed;

/**
 * Palette holder with a byte mode and an int index and size.
 */
public interface PaletteState extends Reporter {
  public BadgeObject getPalette();

  public void setMode(byte pos);

  public void setIndex(int idx);

  public void setPalette(BadgeObject info);

  public int getSize();

  public byte getMode();
}
