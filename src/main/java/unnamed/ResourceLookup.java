/*
 * Looks up a value or an entry by a key and a name, lists all values or names under a key, and
 * writes its contents to a DataStream.
 */
package unnamed;

import java.util.Vector;

public interface ResourceLookup {
	String findValue(String key, String name);

	Vector getValues(String key);

	void save(DataStream stream);

	RouteInfo findEntry(String key, String name);

	Vector getNames(String key);
	// the address region table, under the names the address search uses
	default String regionCode(String country, String region) { return findValue(country, region); }
	default RouteInfo region(String country, String code) { return findEntry(country, code); }
	default Vector regionCodes(String country) { return getValues(country); }
	default Vector regionNames(String country) { return getNames(country); }
}
