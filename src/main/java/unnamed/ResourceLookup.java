package unnamed;

import java.util.Vector;

/**
 * Looks up strings, lists and routes by key, with an optional source.
 */
public interface ResourceLookup {
	String findValue(String key, String name);

	Vector getValues(String key);

	void save(DataStream stream);

	RouteInfo findEntry(String key, String name);

	Vector getNames(String key);
}
