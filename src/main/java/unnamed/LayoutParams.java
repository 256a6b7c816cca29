/*
 * Layout and label data of one placed item: size, offsets, margins, byte alignment, gravity,
 * weight and mode, and a depth and index. It also carries a map label's map and screen positions,
 * text, kind, symbol, font, colour and style.
 */
package unnamed;

public interface LayoutParams extends Tally{

	void setSize(int w, int h);

	void setName(String name);

	void setOffset(int left, int top);

	void setAlign(byte align);

	void setMargins(int right, int bottom);

	void setGravity(byte gravity);

	void setWeight(byte weight);

	void setMode(byte mode);

	void setDepth(int depth);

	void setIndex(int first);

	int getWidth();

	int getHeight();

	int getX();

	int getY();

	String getLabel();

	int getLeft();

	int getTop();

	byte getAlign();

	int getRight();

	int getBottom();

	byte getGravity();

	/* A map label's own data (Sprite): map position, screen position, text and style. */

	int getMapX();

	int getMapY();

	int getEndX();

	int getEndY();

	int getScreenX();

	int getScreenY();

	/**
	 * Only the screen position can be set here; the map and end positions have getters alone.
	 */
	void setScreenPosition(int x, int y);

	String getName();

	String getText();

	byte getKind();

	byte getSymbolCode();

	int getFontIndex();

	int getColor();

	int getDefaultStyle();

	void setStyle(int style);
}
