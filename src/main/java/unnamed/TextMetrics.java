package unnamed;

/**
 * Font measurement and per-character drawing against a RenderSink.
 */
public interface TextMetrics {
	public int getHeight();

	public int charWidth(char c);

	public Object getFont();

	public int getAscent();

	public int getDescent();

	public boolean isBold();

	public int stringWidth(String str);

	public void drawChar(char ch, int i, int ci, int helperBase10,
			RenderSink g, boolean b);

	/* Further names callers use. isBold tells an Android (Typeface) font from a bitmap font,
	 * whose text size is its descent (see CanvasPainter). */

	default int getFontHeight() {
		return getHeight();
	}

	default int measureText(String str) {
		return stringWidth(str);
	}

	default Object getTypeface() {
		return getFont();
	}

	default boolean isNative() {
		return isBold();
	}

	default int getSize() {
		return getDescent();
	}
}
