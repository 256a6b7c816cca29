/*
 * Singleton that caches the item list the backend Player returns for the stored source, path and
 * resolver string 7309. The static visible flag doubles as a freshness marker: getItems re-queries
 * whenever it is false. setEnabled clears both the flag and the items before passing the state on
 * to the backend.
 */
package unnamed;

import java.util.Vector;

public class ListCache implements PopupController {
    public static boolean visible = false;

    public static ListCache instance;
    public boolean enabled = false;
    public ResultProvider source;
    public DataStore resolver;
    public String path;
    public Player backend;

    private Vector items;

    public ListCache(ResultProvider source, DataStore resolver, String path, Player backend) {
        this.source = source;
        this.resolver = resolver;
        this.path = path;
        this.backend = backend;
        // Constructing resets the static flag, which all instances share.
        visible = false;
        items = null;
    }

    /**
     * Later calls return the first instance and ignore their arguments.
     */
    public static synchronized ListCache getInstance(ResultProvider source, DataStore resolver,
            String path, Player backend) {
        if (instance == null) {
            instance = new ListCache(source, resolver, path, backend);
        }
        return instance;
    }

    @Override
    public void setVisible(boolean visible) {
        ListCache.visible = visible;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    // Reloads the items first unless the flag is set.
    @Override
    public Vector getItems() {
        if (!visible) {
            refresh();
        }
        return items;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        visible = false;
        items = null;
        backend.setEnabled(enabled);
    }

    @Override
    public void refresh() {
        items = backend.queryItems(
                source, path, resolver.getString(7309));
    }
}
