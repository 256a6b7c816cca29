package unnamed;

/**
 * Takes text statements, either appended or written at a given long position.
 */
public interface Reporter2 {
	
	public String getName();
	
	public void writeAt(long position, String reqStatement);
	
	public void write(String statement);

	/** The kind of account the statements are reported for (OptionsScreen2 tests it for 0). */
	public int getType();

	public default int getValue() { return getType(); }

	public default int getState() { return getType(); }
}
