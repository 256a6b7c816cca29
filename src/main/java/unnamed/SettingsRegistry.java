/*
 * Keeps one lazily built DataStore per module (core-ri, modules, app), each backed by a record
 * view, two per-module object caches, a shared cache and the current screen-size label, with the
 * registry instance passed in as its PayloadCodec. writeSettings takes an encoded settings bundle,
 * saves its leading string into user preferences, splits the bundle into blocks by key and applies
 * blocks 1002, 1003 and 1001 to modules 0, 1 and 2. applyBlock writes plain and text entries, and
 * only those grouped entries whose key matches the current screen mode, then commits.
 * setScreenSize changes the label used for new stores and relabels an existing one.
 */
package unnamed;

import android.text.TextUtils;

import com.fenvovel.app.android.PersistableContext;

import java.util.Enumeration;
import java.util.Hashtable;

public class SettingsRegistry implements PayloadCodec {

    /**
     * Label passed to stores when they are created; it starts at the region default and is
     * replaced by a renderer-provided value whenever that value is non-empty.
     */
    public static String currentScreenSize;

    private static SettingsRegistry instance = new SettingsRegistry();
    private static final String[] moduleNames = new String[] {"core-ri", "modules", "app"};
    /**
     * Parallel to moduleNames; a slot stays null until getSettings builds it.
     */
    private static DataStore[] stores = new DataStore[moduleNames.length];
    private static Object lock = new Object();

    static {
        currentScreenSize = CarrierRegion.DEFAULT_LOCALE;
    }

    /**
     * Retrieves the module storage for a given reference point
     * @param ref reference point
     * @return module storage
     */
    public static DataStore getSettings(int ref) {
        DataStore result = null;

        // Out-of-range refs return null without touching the lock.
        if (ref >= 0 && ref < stores.length) {
            if (stores[ref] == null) {
                synchronized(lock) {
                    // Checked again under the lock so two threads racing past the first check
                    // build the store only once.
                    if (stores[ref] == null) {
                        RecordStore data = null;
                        ObjectStore primaryCache = null;
                        ObjectStore secondaryCache = null;

                        // Each module reads its own record view and pair of caches; e.g. ref 1
                        // uses view 6 with caches 10 and 11.
                        switch(ref) {
                            case 0:
                                // core-ri cache
                                data = CacheManager.shared.getView(4);
                                primaryCache = ComponentCache.getInstance(8);
                                secondaryCache = ComponentCache.getInstance(9);
                                break;

                            case 1:
                                // modules cache
                                data = CacheManager.shared.getView(6);
                                primaryCache = ComponentCache.getInstance(10);
                                secondaryCache = ComponentCache.getInstance(11);
                                break;

                            case 2:
                                // app module cache
                                data = CacheManager.shared.getView(8);
                                primaryCache = ComponentCache.getInstance(12);
                                secondaryCache = ComponentCache.getInstance(13);
                                break;
                        }

                        ObjectStore sharedCache = ComponentCache.getInstance(1);
                        TextFieldFactory factory = (TextFieldFactory) ServiceLocator.getResources();
                        // A non-empty renderer value overrides the shared label for this and later
                        // stores; an empty one keeps the previous label.
                        String screenSize = AppContainer.getInstance().getRenderer().getString((byte)0, (byte)4);
                        if (!TextUtils.isEmpty(screenSize)) {
                            currentScreenSize = screenSize;
                        }
                        stores[ref] = factory.createTextField(
                            moduleNames[ref],
                            data,
                            primaryCache, secondaryCache, sharedCache,
                            currentScreenSize, ServiceLocator.getMapRenderer(),
                            instance,
                            PersistableContext.getInstance().getContext()
                        );
                    }
                }
            }
            // Read under the lock so the caller sees the store published inside the synchronized
            // block.
            synchronized(lock) {
                result = stores[ref];
            }
        }
        return result;
    }

    /**
     * Loads new settings
     * @param userPrefs user preferences
     * @param stream resource file
     */
    public static void writeSettings(SessionStore userPrefs, DataStream stream) {
        // Only a stream with a positive position contributes its first string to preferences.
        if (stream.getPosition() > 0) {
            userPrefs.putString((byte)3, (byte)18, stream.getStringAt(0));
        }

        // verify whether loadable settings exist
        byte[] bytes = stream.getBytes();
        if (bytes != null) {
            // read all entries
            Enumeration entries = new HeaderParser(bytes).getEntries();
            // Valid packets are indexed by their length field used as a key; a later packet with
            // the same key replaces the earlier one.
            Hashtable data = new Hashtable();
            while (entries.hasMoreElements()) {
                Packet entry = (Packet) entries.nextElement();
                if (entry.valid) {
                    data.put(new Integer(entry.length), entry.payload);
                }
            }

            // A missing block yields null and applyBlock skips it, but getSettings is still
            // called, so the module's store is built even then.
            applyBlock((byte[]) data.get(new Integer(1002)), getSettings(0));
            applyBlock((byte[]) data.get(new Integer(1003)), getSettings(1));
            applyBlock((byte[]) data.get(new Integer(1001)), getSettings(2));
        }
    }

    /**
     * Stores every valid entry of the payload in the given store.
     * @param store target store
     * @param payload encoded entries
     */
    private static void putEntries(DataStore store, byte[] payload) {
        Enumeration entries = new HeaderParser(payload).getEntries();

        while (entries.hasMoreElements()) {
            Packet entry = (Packet)entries.nextElement();

            if (entry.valid) {
                // Invalid packets are dropped here, unlike in applyBlock, which stores them as
                // text.
                store.putEntry(entry.length, entry.payload);
            }
        }
    }

    /**
     * Sets the current screen size and relabels the given module's store.
     * @param size screen size label
     * @param moduleRef module index
     */
    public static void setScreenSize(String size, int moduleRef) {
        if (moduleRef >= 0 && moduleRef < stores.length) {
            // The label is updated even when no store changes; getSettings may build the store
            // first, and any label it ends up with other than size is then replaced.
            currentScreenSize = size;
            DataStore store = getSettings(moduleRef);
            if (store != null && !store.getLabel().equals(size)) {
                store.setLabel(size);
            }
        }
    }

    /**
     * Applies a settings block; grouped entries are applied only when they
     * match the current screen mode.
     * @param bytes encoded block
     * @param store target store
     */
    private static void applyBlock(byte[] bytes, DataStore store) {
        if (bytes != null) {
            Enumeration entries = new HeaderParser(bytes).getEntries();
            int counter = 0;
            String screenType = ResolutionMatcher.getInstance().screenMode;

            while (entries.hasMoreElements()) {
                Packet entry = (Packet)entries.nextElement();

                // Packets flagged invalid are treated as text: the payload is decoded as UTF-8,
                // unescaped and stored as a string under its key; a decoding failure is printed
                // and skipped so the rest of the block still applies.
                if (!entry.valid) {
                    try {
                        store.putString(entry.length, store.unescapeUnicode(new String(entry.payload, "UTF-8")));
                        counter++;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // Keys 2001 to 2010 each hold a nested block for one screen mode and are expanded
                // only when it equals the current mode; e.g. in mode 480X320 only 2003 is applied
                // and the other nine are ignored.
                switch (entry.length) {
                    case 2001:
                        if (screenType.equals("240X260")) {
                            putEntries(store, entry.payload);
                        }
                        break;

                    case 2002:
                        if (screenType.equals("320X240")) {
                            putEntries(store, entry.payload);
                        }
                        break;

                    case 2003:
                        if (screenType.equals("480X320")) {
                            putEntries(store, entry.payload);
                        }
                        break;

                    case 2004:
                        if (screenType.equals("854X480")) {
                            putEntries(store, entry.payload);
                        }
                        break;

                    case 2005:
                        if (screenType.equals("400X240")) {
                            putEntries(store, entry.payload);
                        }
                        break;

                    case 2006:
                        if (screenType.equals("800X480")) {
                            putEntries(store, entry.payload);
                        }
                        break;

                    case 2007:
                        if (screenType.equals("1024X600")) {
                            putEntries(store, entry.payload);
                        }
                        break;

                    case 2008:
                        if (screenType.equals("1280X800")) {
                            putEntries(store, entry.payload);
                        }
                        break;

                    case 2009:
                        if (screenType.equals("960X540")) {
                            putEntries(store, entry.payload);
                        }
                        break;

                    case 2010:
                        if (screenType.equals("1280X720")) {
                            putEntries(store, entry.payload);
                        }
                        break;

                    default:
                        // Any other valid key is stored as raw bytes.
                        store.putEntry(entry.length, entry.payload);
                        break;
                }
            }

            // A single commit after all entries persists the whole block, while a null block
            // commits nothing.
            store.commit();
        }
    }

    @Override
    public void encode(DataStore store, byte[] data, ObjectStore cache, ObjectStore secondaryCache) {
        // encode loads the store from the given bytes and decode returns the store's saved bytes;
        // both pass the two caches straight through.
        store.load(data, cache, secondaryCache);
    }

    @Override
    public byte[] decode(DataStore store, ObjectStore cache, ObjectStore secondaryCache) {
        return store.save(cache, secondaryCache);
    }

}
