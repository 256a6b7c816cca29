package unnamed;

import java.util.Vector;

/**
 * Collects result items (title, type, value) for a trace or a list (NullListener).
 */
public interface ResultCollector {

	public Vector getItems();

	public void addItem(String title, byte resultType, long resultValue);
}
