/*
 * Holds a layout origin, offset and spacing (default 8 by 12); offset and spacing setters raise
 * the dirty flag, which starts true and is never cleared here, while origin writes leave it.
 */
package unnamed;

public class LayoutMetrics {
	public int originX;
	public int originY;
	private int offsetX = 0;
	private int offsetY = 0;
	private int spacingX = 8;
	private int spacingY = 12;
	public boolean dirty = true;

	public int getSpacingX() {
		return spacingX;
	}

	public void setOffsetX(int i) {
		offsetX = i;
		dirty = true;
	}

	public void setSpacing(int i, int j) {
		spacingX = i;
		spacingY = j;
		dirty = true;
	}

	public int getSpacingY() {
		return spacingY;
	}

	public void setOffsetY(int i) {
		offsetY = i;
		dirty = true;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}
}
