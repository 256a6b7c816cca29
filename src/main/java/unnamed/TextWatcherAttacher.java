/*
 * Deferred task that rebuilds an EditTextField's layout and then registers a text watcher on its
 * edit view.
 */
package unnamed;

import android.text.TextWatcher;

public class TextWatcherAttacher implements Invalidatable {
    public final EditTextField field;
    public final TextWatcher watcher;

    public TextWatcherAttacher(EditTextField field, TextWatcher watcher) {
        this.field = field;
        this.watcher = watcher;
    }

    @Override
    public void run() {
        field.buildLayout(false);
        EditTextField.updateLayout(field);
        // Without an explicit watcher the field itself is registered, so it then receives the text
        // change callbacks.
        field.editView.addTextChangedListener(this.watcher == null ? this.field : this.watcher);
    }
}
