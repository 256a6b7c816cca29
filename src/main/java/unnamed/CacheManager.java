package unnamed;

import android.content.Context;

import com.fenvovel.app.android.PersistableContext;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The ScreenManager of this build: the app's numbered record stores (0 general records, 2
 * renderer values, 12 trace, 19 preferences, 21 reboot flag, ...). Each is an in-memory cache
 * mirrored to a file in the app's private storage, made and loaded on first use.
 */
public class CacheManager extends ScreenManager implements ContextHolder {
	public static CacheManager shared;
	private Hashtable stores = new Hashtable();
	private int updates = 0;

	/** Creates the shared manager once, also as ScreenManager.instance; later calls keep it. */
	public static synchronized void init() {
		if (shared == null) instance = shared = new CacheManager();
	}

	public synchronized RecordStore getView(int id) {
		Integer key = new Integer(id);
		RecordStore store = (RecordStore) stores.get(key);
		if (store == null) {
			store = new PersistentByteCache(null, this, "store" + id, true, false, 4096, true, null);
			store.open();
			stores.put(key, store);
		}
		return store;
	}

	/** Writes made until the matching endUpdate are saved together. */
	public synchronized void beginUpdate() {
		updates++;
	}

	public synchronized void endUpdate() {
		if (--updates <= 0) {
			updates = 0;
			onResume();
		}
	}

	/** Saves every open store to its file. */
	public synchronized void onResume() {
		for (Enumeration e = stores.elements(); e.hasMoreElements();) ((RecordStore) e.nextElement()).close();
	}

	/** Reads every open store back from its file. */
	public synchronized void onPause() {
		for (Enumeration e = stores.elements(); e.hasMoreElements();) ((RecordStore) e.nextElement()).open();
	}

	/** Empties every open store and deletes its file. */
	public synchronized void clearAll() {
		for (Enumeration e = stores.elements(); e.hasMoreElements();) ((RecordStore) e.nextElement()).clear();
	}

	public String getName() {
		return "FENVOVEL_CORE_RI";
	}

	public Context getContext() {
		return PersistableContext.getInstance().getContext();
	}
}
