package unnamed;

/**
 * Holds host and key so that EditTextField.setEditText(host, key) runs only when run is
 * called.
 */
public class CallbackTask implements Action {
    public final EditTextField host;
    public final String key;

    public CallbackTask(EditTextField host, String key) {
        this.host = host;
        this.key = key;
    }

    @Override
    public void run() {
        EditTextField.setEditText(host, key);
    }
}
