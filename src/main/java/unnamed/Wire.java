package unnamed;

/**
 * A curved connection between two map points, drawn as a four-point curve of codec handles
 * (type 10). The handles are allocated and later released with the record's level.
 */
public class Wire extends OptionRecord {
	public int x1, y1, x2, y2;

	public Wire(int x1, int y1, int x2, int y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	/**
	 * The level the curve's handles are allocated with.
	 */
	public byte getNextSeed() {
		return getLevel();
	}
}
