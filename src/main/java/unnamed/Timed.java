package unnamed;

/**
 * Something with a mode that may be unavailable.
 */
public interface Timed {

	public int getMode();

	public void setMode(int mode);

	public boolean isAvailable();
}
