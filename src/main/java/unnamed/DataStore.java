/*
 * A bundle of strings and binaries keyed by integer id that reads itself from bytes and serializes
 * to bytes against two ObjectStores. Every default method only forwards to one abstract member
 * under another name, so implementers supply just the abstract ones.
 */
package unnamed;

/**
 * A localized bundle of strings and binaries by integer id (LocaleBundle, AssetResourceBundle).
 */
public interface DataStore {

	/**
	 * An interface field is implicitly public static final, so this one-element array is shared by
	 * every user of the interface.
	 */
	String[] HOLDER = new String[1];

	String getBundleName();

	String getString(int id);

	void putString(int id, String value);

	void putBinary(int type, byte bytes[]);

	void setBundleName(String value);

	void readFrom(byte bytes[], ObjectStore primary,
			ObjectStore secondary);

	byte[] serialize(ObjectStore primary,
			ObjectStore secondary);

	String unescapeUnicode(String value);

	// writes the bundle back to its record
	void save();

	byte[] getBinary(int type);

	// the same members under the names some callers use
	default String get(int id) { return getString(id); }

	default String getText(int id) { return getString(id); }

	default String a(int id) { return getString(id); }

	default byte[] getBytes(int type) { return getBinary(type); }

	default void put(int type, byte[] bytes) { putBinary(type, bytes); }

	default void putEntry(int type, byte[] bytes) { putBinary(type, bytes); }

	default String translate(String value) { return unescapeUnicode(value); }

	default void commit() { save(); }

	/**
	 * Differs from save() by its arguments: with two stores it returns the serialized bytes, while
	 * save() writes the bundle back to its record.
	 */
	default byte[] save(ObjectStore primary, ObjectStore secondary) { return serialize(primary, secondary); }

	default String getLabel(int id) { return getString(id); }

	/**
	 * Unlike getLabel(int), the no-argument form returns the bundle name.
	 */
	default String getLabel() { return getBundleName(); }

	default void setLabel(String value) { setBundleName(value); }

	default void load(byte[] bytes, ObjectStore primary, ObjectStore secondary) { readFrom(bytes, primary, secondary); }
}
