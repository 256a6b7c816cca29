package unnamed;

/**
 * Cursor position, size, character, target object and anchor, on top of Reporter.
 */
public interface TextCursor extends Reporter, Event
{
	
	public void setCount(int p0);
	
	public int getWidth();
	
	public Object getTarget();
	
	public void setTarget(Object p0);
	
	public void setWidth(int p0);
	
	public void setX(int p0);
	
	public ScreenPage getAnchor();
	
	public void setY(int p0);
	
	public void setHeight(int p0);
	
	public int getHeight();
	
	public void setAnchor(ScreenPage p0);
	
	public char getChar();
	
	public int getY();
	
	public void setChar(char p0);
	
	public int getX();
	/** Marks the event handled (in the Reporter slot) without changing its type, code or source. */
	public default void consume() { report(Boolean.TRUE); }
}
