/*
 * Adds a readable and writable integer count to SettingsView.
 */
package unnamed;

public interface IndexedCounter extends SettingsView {
    void setCount(int count);

    int getCount();
}
