package unnamed;

/**
 * A deep-link request from another app (the REQUEST_URI extra), as parsed: its action and the
 * address, label, coordinates and search term it carries.
 */
public interface DeepLinkRequest {
	String getTerm();

	String getAction();

	String getAddress();

	String getDestAddress();

	String getLabel();

	/** Latitude in 1e-5 degrees, 0 when none was given. */
	int getLatE6();

	int getLngE6();

	String getStartAddress();

	boolean shouldPrompt();
}
