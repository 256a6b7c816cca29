/*
 * Mutable holder used as a TextCursor, where each getter returns what its setter stored. The field
 * names don't follow the interface: getWidth returns line, getCount column, getHeight length, getX
 * and getY the two marks, and current() whatever report stored last. OverlayPanel.handleEvent
 * tests getWidth() against 52.
 */
package unnamed;

public class Token implements TextCursor {
	private char symbol;
	private int line;
	private int column;
	private int length;
	private int markA;
	private int markB;
	private Object value;
	private Object extra;
	private ScreenPage style;

	/**
	 * symbol, the marks, value and extra keep their zero or null defaults until they are set.
	 */
	public Token(int line, int column, int length,
			ScreenPage style) {
		this.line = line;
		this.column = column;
		this.length = length;
		this.style = style;
	}

	@Override
	public char getChar() {
		return symbol;
	}

	@Override
	public int getCount() {
		return column;
	}

	@Override
	public int getWidth() {
		return line;
	}

	@Override
	public int getHeight() {
		return length;
	}

	@Override
	public int getX() {
		return markA;
	}

	@Override
	public int getY() {
		return markB;
	}

	@Override
	public Object getTarget() {
		return value;
	}

	@Override
	public ScreenPage getAnchor() {
		return style;
	}

	@Override
	public void setChar(char value) {
		this.symbol = value;
	}

	@Override
	public void setCount(int value) {
		this.column = value;
	}

	@Override
	public void setWidth(int value) {
		this.line = value;
	}

	@Override
	public void setHeight(int value) {
		this.length = value;
	}

	@Override
	public void setX(int value) {
		this.markA = value;
	}

	@Override
	public void setY(int value) {
		this.markB = value;
	}

	@Override
	public void setTarget(Object value) {
		this.value = value;
	}

	@Override
	public void setAnchor(ScreenPage value) {
		this.style = value;
	}

	@Override
	public Object current() {
		return extra;
	}

	@Override
	public void report(Object value) {
		this.extra = value;
	}
}
