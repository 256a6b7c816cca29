package unnamed;

import java.util.Vector;

/**
 * The back end that a cached item list queries for its items (SessionCallbacks is one).
 */
public interface Player {

	public void setEnabled(boolean enabled);

	// the items under path in source; label names the list
	public Vector queryItems(ResultProvider source, String path, String label);
}
