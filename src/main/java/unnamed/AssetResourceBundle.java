/*
 * Loads a bundle's key/value tables from the Android app assets and reads raw asset files.
 * ensureLoaded first fills the strings and binaries tables from the shared global/all folder. When
 * the bundle name changes, it layers the per-bundle folder on top, evicts the cached bitmaps for
 * that bundle's binary keys, and refills the excluded key sets with every key now loaded. loadFile
 * splits a file into trimmed lines and hands each to parseLine, and readResource returns a whole
 * asset as bytes. Errors while reading are swallowed, so the tables keep whatever was parsed
 * before the failure.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.util.Enumeration;

public class AssetResourceBundle extends LocaleBundle implements DataStore {

    /**
     * Supplies the AssetManager used by loadFile and readResource.
     */
    private Context context;

    public AssetResourceBundle(
            String baseName, RecordStore extraStorage, 
            ObjectStore keys, ObjectStore values, ObjectStore shared, 
            String bundleName, StreamFactory resourceProvider, 
            PayloadCodec layoutDecoder, Context context) {
        super(baseName, extraStorage, shared, bundleName, resourceProvider, layoutDecoder, false);
        this.context = context;
        setBundleName(bundleName);
    }

    @Override
    public void loadFile(String apkPath, String nameAndFormat, ObjectStore target, boolean binaryLoader) {
        InputStream in = null;
        try {
            final String fileName = apkPath + "/" + nameAndFormat;
            in = context.getAssets().open(fileName);
            if (in != null) {
                int lineLength = 0;
                // The buffer is sized by available(); when that is 0, nothing is parsed.
                int available = in.available();
                if (available != 0) {
                    byte[] data = new byte[available];
                    in.read(data);
                    in.close();
                    int cursor = 0;
                    // Splits on '\n': for the bytes "a\nb", index 1 yields "a" and the last index
                    // yields "b". A trailing '\n' is taken by the first branch, so no empty final
                    // line is produced, and trim drops the '\r' of CRLF endings.
                    for (int i = 0; i < data.length; i++) {
                        if (data[i] == '\n') {
                            lineLength = i - cursor;
                            String line = (new String(data, cursor, lineLength)).trim();
                            cursor = i + 1;
                            parseLine(apkPath, line, target, binaryLoader);
                        } else if (i == data.length - 1) {
                            lineLength = i - cursor + 1;
                            String line = (new String(data, cursor, lineLength)).trim();
                            cursor = i + 1;
                            parseLine(apkPath, line, target, binaryLoader);
                        }
                    }
                }
            }
        } catch (Throwable error) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    @Override
    public void ensureLoaded() {
        final String globalBase = "global/all/" + baseName;
        final String localBase = "global/" + bundleName + "/" + baseName;
        // The global files load once, and again after setBundleName has emptied the tables.
        // Per-bundle files load only when bundleName changes and is neither null nor "all".
        if (!this.loaded) {
            loadFile(globalBase, "bundle.property", strings, false);
            loadFile(globalBase, "bundle.binary", binaries, true);
            this.loaded = true;
        }
        if (bundleName == null || bundleName.equals(loadedName) || bundleName.equals("all")) {
            return;
        }
        loadFile(localBase, "bundle.property", strings, false);
        loadFile(localBase, "bundle.binary", binaries, true);
        // A fresh table receives only the per-bundle binary keys, so only those bitmaps are
        // evicted from UiFactory's cache below.
        ObjectStore newBinaries = new HashtableStore();
        loadFile(localBase, "bundle.binary", newBinaries, true);
        Enumeration it = newBinaries.keys();
        while (it.hasMoreElements()) {
            Integer key = (Integer)it.nextElement();
            UiFactory.getInstance().evictBitmap(key.intValue());
        }
        // After the per-bundle load, every key in both tables goes into the excluded sets,
        // replacing their earlier contents.
        Enumeration it2 = binaries.keys();
        this.excludedBinaryKeys.clear();
        while (it2.hasMoreElements()) {
            this.excludedBinaryKeys.add(it2.nextElement());
        }
        Enumeration it3 = strings.keys();
        this.excludedStringKeys.clear();
        while (it3.hasMoreElements()) {
            this.excludedStringKeys.add(it3.nextElement());
        }
        // Recording the name makes later calls return at the early check until the name changes.
        loadedName = bundleName;
    }

    @Override
    public byte[] readResource(String resource) {
        InputStream in = null;
        try {
            // A null or empty name, a failed open and any read error all end in the final return
            // null.
            if (resource != null && resource.length() > 0) {
                in = context.getAssets().open(resource);
                if (in == null) {
                    return null;
                }
                byte[] result = new byte[in.available()];
                new java.io.DataInputStream(in).readFully(result);
                in.close();
                return result;
            }
        } catch (Throwable error) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return null;
    }
}
