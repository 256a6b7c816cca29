package unnamed;

import java.util.Vector;

/**
 * Looks up strings, lists and routes by key, with an optional source.
 */
public interface ResourceLookup {
	String lookupString(String key, String source);

	Vector lookupList(String key);

	void register(DataStream stream);

	RouteInfo findRoute(String key, String source);

	Vector findAll(String source);
}
