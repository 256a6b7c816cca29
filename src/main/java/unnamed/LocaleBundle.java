/*
 * Holds one locale's strings and binary entries in two integer-keyed tables, filled first from
 * newline-separated classpath files and then from store records. setBundleName drives loading: it
 * empties the tables on a locale change, calls ensureLoaded to read the "all" and locale files,
 * then lets the store's "all" and locale records overwrite entries. Lookups in a bundle that has a
 * registry fall back to the registry's "all" bundle for missing keys, and findBinary turns stored
 * paths into bytes through readResource. save writes the tables back under the locale name's hash
 * with serialize, or with the PayloadCodec when one is set, and readFrom parses the layout
 * serialize writes.
 */
package unnamed;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;

public class LocaleBundle implements DataStore {
    private static byte[] PNG_SIGNATURE;
    private BundleRegistry parent;
    /**
     * Keys whose binary entries came from classpath files. readFrom skips these keys, so a store
     * record cannot replace them. ensureLoaded rebuilds the set after each locale load.
     */
    public HashSet excludedBinaryKeys;
    /**
     * readFrom checks this set before putting a string; this class only reads it.
     */
    public HashSet excludedStringKeys;
    /**
     * Taken from the record's top-level long by readFrom and written back by serialize, so a load
     * followed by a save keeps it.
     */
    private int version;
    /**
     * True once the root "all" files have been read; setBundleName resets it when the locale
     * changes.
     */
    public boolean loaded;
    public String bundleName;
    /**
     * Locale whose files are in the tables, or null. ensureLoaded compares bundleName with it to
     * avoid reading the same locale twice.
     */
    public String loadedName;
    /**
     * Tried first by readResource; when it is null or returns null, the classpath is used.
     */
    public ResourceReader externalLoader;
    public RecordStore store;
    public ObjectStore strings;
    public ObjectStore binaries;
    /**
     * Receives the constructor's strings argument. Lookups use the two fresh tables made in the
     * constructor, not this one.
     */
    public ObjectStore defaultStore;
    /**
     * When set, it replaces readFrom when records are read and serialize when they are saved.
     */
    public PayloadCodec cacheHandler;
    public String baseName;
    public StreamFactory serializer;
    /**
     * -1 when no registry is given; it is passed with "all" to parent.lookup for fallbacks.
     */
    private int parentId;
    private Assets fallback;

    public LocaleBundle(String bundleName, RecordStore cache, ObjectStore strings, String defaultLocale, StreamFactory serializer, PayloadCodec cacheHandler, boolean loadLocale) {
        // Builds a root bundle: with no registry, lookups never fall back, and the "all" files and
        // record are loaded.
        this(bundleName, cache, strings, defaultLocale, serializer, cacheHandler, loadLocale, null, -1);
    }

    public LocaleBundle(String bundleName, RecordStore cache, ObjectStore strings, String defaultLocale, StreamFactory serializer, PayloadCodec cacheHandler, boolean loadLocale, BundleRegistry parent, int parentId) {
        this.excludedBinaryKeys = new HashSet();
        this.excludedStringKeys = new HashSet();
        this.version = 0;
        this.loaded = false;
        this.loadedName = null;
        this.parent = parent;
        this.parentId = parentId;
        this.baseName = bundleName;
        this.store = cache;
        // Fresh tables, so entries put here never reach the store passed in, which is kept as
        // defaultStore.
        this.strings = new HashtableStore();
        this.binaries = new HashtableStore();
        this.defaultStore = strings;
        this.cacheHandler = cacheHandler;
        this.serializer = serializer;
        // With loadLocale false nothing is read and bundleName stays null until setBundleName is
        // called.
        if (loadLocale) {
            setBundleName(defaultLocale);
        }
    }

    @Override
    public String getBundleName() {
        return bundleName;
    }

    @Override
    public String getString(int i) {
        // Keys are boxed Integers. A bundle with a registry asks the registry's "all" bundle when
        // its own table lacks the key, unless it is itself named "all". Any value that is not a
        // String gives null.
        Object result = strings.get(new Integer(i));
        if (result == null && parent != null && !"all".equals(bundleName)) {
            result = parent.lookup(parentId, "all").getString(i);
        }
        return result instanceof String ? (String) result : null;
    }

    @Override
    public void putString(int i, String s) {
        // Failures from the table are swallowed, so a put can end without storing anything and
        // without any error.
        try {
            strings.put(new Integer(i), s);
        } catch (Throwable err) {
        }
    }

    @Override
    public void putBinary(int i, byte[] j) {
        // As in putString, any failure from the table is swallowed.
        try {
            binaries.put(new Integer(i), j);
        } catch (Throwable err) {
        }
    }

    /**
     * Classpath files load first, then store records overwrite them. The "all" record is read only
     * for a bundle with no parent, then the locale record is read. Records are keyed by
     * String.hashCode, so two names with the same hash share a record. A name other than the one
     * loaded empties the tables first, so no key of the old locale stays.
     */
    @Override
    public void setBundleName(String bundleName) {
        if (loadedName != null && !loadedName.equals(bundleName)) {
            strings.clear();
            binaries.clear();
            loaded = false;
            loadedName = null;
        }
        this.bundleName = bundleName;
        ensureLoaded();
        if (store != null) {
            if (parent == null) {
                // The shared record is read before the locale record, so locale entries with the
                // same key win.
                byte[] v = store.readRecord(new Integer("all".hashCode()));
                if (v != null) {
                    if (cacheHandler != null) {
                        cacheHandler.encode(this, v, strings, binaries);
                    } else {
                        readFrom(v, strings, binaries);
                    }
                }
            }
            // For a root bundle named "all", this reads the same record again.
            byte[] v = store.readRecord(new Integer(this.bundleName.hashCode()));
            if (v != null) {
                if (cacheHandler != null) {
                    cacheHandler.encode(this, v, strings, binaries);
                } else {
                    readFrom(v, strings, binaries);
                }
            }
        }
    }

    /**
     * Reads the whole resource, sized by available(), and splits it on newline bytes.
     * trim drops any '\r'. A final line without a newline is parsed as well. Any exception ends
     * loading silently and keeps the lines already stored.
     */
    public void loadFile(String path, String fileName, ObjectStore dic, boolean binary) {
        try {
            int i = 0;
            byte[] buffer = null;
            String filePath = path + "/" + fileName;
            InputStream is = this.getClass().getResourceAsStream(filePath);
            if (is != null) {
                // available() is taken as the full length, so a resource that reports 0 is closed
                // and yields no lines.
                int len = is.available();
                if (len == 0) {
                    is.close();
                }
                if (len != 0) {
                    buffer = new byte[len];
                    int off = 0;
                    int n;
                    // read is repeated because one call may return fewer bytes than asked. The
                    // loop stops when the buffer is full or read returns 0 or -1.
                    while (off < len && (n = is.read(buffer, off, len - off)) > 0) {
                        off += n;
                    }
                    is.close();
                    for (int j = 0; j < buffer.length; ++j) {
                        // Byte 10 is '\n'. Example: for bytes "1 a\n2 b", j=3 parses bytes 0..2 as
                        // "1 a" and sets i=4; j=6 is the last index, so new String(buffer, 4, 3)
                        // parses "2 b".
                        if (buffer[j] == 10) {
                            parseLine(path, new String(buffer, i, j - i).trim(), dic, binary);
                            i = j + 1;
                            continue;
                        }
                        // A last byte that is a newline was already handled above, so no empty
                        // extra line is parsed.
                        if (j != buffer.length - 1) continue;
                        parseLine(path, new String(buffer, i, j - i + 1).trim(), dic, binary);
                        i = j + 1;
                    }
                }
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public void readFrom(byte[] data, ObjectStore strings, ObjectStore binaries) {
        // Child 0 holds the string entries and child 1 the binary entries. Long 0 of the top level
        // is the version, matching what serialize writes.
        DataStream stream = serializer.createFromBytes(data, 0);
        DataStream stringEntries = stream.skip(0);
        DataStream binaryEntries = stream.skip(1);
        // The version is set before the entry loops, so a failure inside them still leaves the new
        // version.
        version = (int) stream.getLongAt(0);
        // A failure in any entry stops both loops; entries already put stay in the tables.
        try {
            // Each string entry carries its id as long 0 and its text as string 0.
            for (int i = 0; i < stringEntries.getCapacity(); ++i) {
                DataStream entry = stringEntries.skip(i);
                int id = (int) entry.getLongAt(0);
                String string = entry.getStringAt(0);
                Integer key = new Integer(id);
                if (!excludedStringKeys.contains(key)) {
                    strings.put(key, string);
                }
            }
            for (int i = 0; i < binaryEntries.getCapacity(); ++i) {
                DataStream entry = binaryEntries.skip(i);
                int id = (int) entry.getLongAt(0);
                final int type = (int) entry.getLongAt(1);
                // Type 1 carries raw bytes. Type 2 carries a path string that findBinary reads
                // later. Any other type is skipped.
                if (type == 1) {
                    byte[] arrayOfBytes = entry.getBytes();
                    if (arrayOfBytes != null) {
                        Integer key = new Integer(id);
                        if (!excludedBinaryKeys.contains(key)) {
                            binaries.put(key, arrayOfBytes);
                        }
                    }
                } else if (type == 2) {
                    String fileName = entry.getStringAt(0);
                    if (fileName != null) {
                        Integer key = new Integer(id);
                        if (!excludedBinaryKeys.contains(key)) {
                            binaries.put(key, fileName);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    public byte[] serialize(ObjectStore strings, ObjectStore binaries) {
        // The two children are appended before they are filled, giving them the indexes 0 and 1
        // that readFrom reads with skip(0) and skip(1).
        final DataStream buffer = serializer.getBuffer();
        final DataStream stringEntries = serializer.getBuffer();
        final DataStream binaryEntries = serializer.getBuffer();
        buffer.append2(stringEntries);
        buffer.append2(binaryEntries);
        // The version becomes the top-level long 0 that readFrom reads back.
        buffer.putLong((long) version);
        final Enumeration stringKeys = strings.keys();
        while (stringKeys.hasMoreElements()) {
            final Integer key = (Integer) stringKeys.nextElement();
            final String string = (String) strings.get(key);
            // Entries with null values are left out.
            if (string != null) {
                final DataStream entry = serializer.getBuffer();
                stringEntries.append2(entry);
                entry.putLong((long) key.intValue());
                entry.putString(string);
            }
        }
        final Enumeration binaryKeys = binaries.keys();
        while (binaryKeys.hasMoreElements()) {
            final Integer key = (Integer) binaryKeys.nextElement();
            final Object value = binaries.get(key);
            if (value != null) {
                // Values that are neither byte[] nor String are dropped. A String path is written
                // as type 2, so the path is stored rather than the file's contents.
                if (value instanceof byte[]) {
                    final byte[] array = (byte[]) value;
                    final DataStream entry = serializer.getBuffer();
                    binaryEntries.append2(entry);
                    entry.putLong((long) key.intValue());
                    entry.putLong(1L);
                    entry.putBytes(array);
                } else if (value instanceof String) {
                    final String fileName = (String) value;
                    final DataStream entry = serializer.getBuffer();
                    binaryEntries.append2(entry);
                    entry.putLong((long) key.intValue());
                    entry.putLong(2L);
                    entry.putString(fileName);
                }
            }
        }
        return buffer.toByteArray();
    }

    @Override
    public String unescapeUnicode(final String str) {
        final int length = str.length();
        final StringBuffer sb = new StringBuffer(length);
        int off = 0;
        while (off < length) {
            char aChar = str.charAt(off++);
            if (aChar == '\\') {
                aChar = str.charAt(off++);
                if (aChar != 'u') {
                    if (aChar == 't') {
                        aChar = '\t';
                    } else if (aChar == 'r') {
                        aChar = '\r';
                    } else if (aChar == 'n') {
                        aChar = '\n';
                    } else if (aChar == 'f') {
                        aChar = '\f';
                    }
                    sb.append(aChar);
                } else {
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        aChar = str.charAt(off++);
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + aChar - 48;
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 65;
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + aChar - 97;
                                break;
                            default:
                                // parseLine passes this up to loadFile, which swallows it, so the
                                // rest of that file is not loaded.
                                throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
                        }
                    }
                    sb.append((char) value);
                }
            } else {
                sb.append(aChar);
            }
        }
        return sb.toString();
    }

    @Override
    public void save() {
        byte[] arrayOfBytes;
        if (cacheHandler != null) {
            // The record key is the current name's hash, the same key setBundleName reads.
            arrayOfBytes = cacheHandler.decode(this, strings, binaries);
        } else {
            arrayOfBytes = serialize(strings, binaries);
        }
        store.writeRecord(new Integer(bundleName.hashCode()), arrayOfBytes);
        store.close();
    }

    public void parseLine(String path, String line, ObjectStore dic, boolean binary) throws Throwable {
        // A tab is preferred as the separator; a space is used only when the line has no tab.
        line = line.trim();
        if (line.length() == 0) {
            return;
        }
        String key = null;
        String value = "";
        int idx = line.indexOf('\t');
        if (idx == -1) {
            idx = line.indexOf(' ');
        }
        if (idx == -1) {
            // A line holding only a key stores an empty string. A key that is not a number throws
            // NumberFormatException and ends the file's load.
            int i = Integer.parseInt(line);
            dic.put(new Integer(i), "");
            return;
        }
        key = line.substring(0, idx).trim();
        // The value is everything after the first separator, trimmed, so inner spaces stay.
        // Example: "12\tHello world" gives key 12 and value "Hello world".
        value = unescapeUnicode(line.substring(idx).trim());
        int i = Integer.parseInt(key);
        // Binary values become paths under the file's folder. Example: "5 icon.png" read from
        // global/all/ui stores "global/all/ui/icon.png".
        if (binary) {
            value = path + "/" + value;
            dic.put(new Integer(i), value);
        } else {
            dic.put(new Integer(i), value);
        }
    }

    @Override
    public byte[] getBinary(int i) {
        // Returns findBinary's result unchanged.
        byte[] result = findBinary(i);
        if (fallback == null) {
        }
        return result;
    }

    public String getImagePath(int i) {
        // Example: baseName "ui" and key 7 give "/global/all/ui/7.png". The leading slash makes
        // Class.getResourceAsStream resolve it from the classpath root, while loadFile's paths
        // have no leading slash and are resolved under this class's package.
        return "/global/all/" + baseName + "/" + i + ".png";
    }

    public String resolvePath(String relativePath) {
        // Returns its argument unchanged. findBinary passes every stored path through it, so a
        // subclass can map paths.
        return relativePath;
    }

    /**
     * A root bundle loads the "all" files once, and again after setBundleName has emptied the
     * tables. Locale files load again only when the name changes, and never for "all". Afterwards
     * every binary key present is excluded, so store records cannot replace those entries.
     */
    public void ensureLoaded() {
        String allPath = "global/all/" + baseName;
        // With bundleName null this builds a path containing "null", but the locale branch below
        // is then skipped.
        String currentPath = "global/" + bundleName + "/" + baseName;
        if (!loaded) {
            if (parent == null) {
                loadFile(allPath, "bundle.property", strings, false);
            }
            if (parent == null) {
                loadFile(allPath, "bundle.binary", binaries, true);
            }
            loaded = true;
        }
        if (bundleName != null && !bundleName.equals(loadedName) && !bundleName.equals("all")) {
            loadFile(currentPath, "bundle.property", strings, false);
            loadFile(currentPath, "bundle.binary", binaries, true);
            Enumeration elements = binaries.keys();
            excludedBinaryKeys.clear();
            while (elements.hasMoreElements()) {
                excludedBinaryKeys.add(elements.nextElement());
            }
            loadedName = bundleName;
        }
    }

    public byte[] findBinary(int key) {
        byte[] result = null;
        Object value = binaries.get(new Integer(key));
        // A bundle with a registry asks the registry's "all" bundle, cast to LocaleBundle, so the
        // registry must return this class for that lookup.
        if (value == null && parent != null && !"all".equals(bundleName)) {
            value = ((LocaleBundle) parent.lookup(parentId, "all")).findBinary(key);
        }
        if (value instanceof byte[]) {
            result = (byte[]) value;
        } else if (value instanceof String) {
            String filePath = resolvePath((String) value);
            result = readResource(filePath);
            if (result != null) {
                return result;
            }
        } else if (value == null) {
            String imagePath = getImagePath(key);
            result = readResource(imagePath);
            if (result != null) {
                return result;
            }
        }
        return result;
    }

    public byte[] readResource(String name) {
        byte[] arrayOfBytes;
        try {
            if (externalLoader != null) {
                arrayOfBytes = externalLoader.load(name);
                if (arrayOfBytes != null) {
                    return arrayOfBytes;
                }
            }
            // A null or empty name gives null without touching the classpath.
            if (name != null && name.length() > 0) {
                InputStream localInputStream = getClass().getResourceAsStream(name);
                if (localInputStream == null) {
                    return null;
                }
                // Sized by available(), as in loadFile. Any exception in this method gives null.
                byte[] arrayOfBytes2 = new byte[localInputStream.available()];
                int off = 0;
                int n;
                while (off < arrayOfBytes2.length && (n = localInputStream.read(arrayOfBytes2, off, arrayOfBytes2.length - off)) > 0) {
                    off += n;
                }
                localInputStream.close();
                return arrayOfBytes2;
            }
        } catch (Throwable localThrowable) {
            return null;
        }
        return null;
    }

    static {
        PNG_SIGNATURE = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10, 0, 0};
    }
}
