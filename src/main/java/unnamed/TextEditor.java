/*
 * Text field whose convenience constructors fill in default arguments and chain to one full
 * constructor that passes everything to EditTextField. The defaults are a null TextMetrics, a null
 * TextWatcher, 1 for the trailing int, and 0 with false for the leading int and boolean. After the
 * base class updates the key listener, the override ORs one extra bit into the edit view's input
 * type when DisplaySettings reports hidden. The bits already set are kept.
 */
package unnamed;

import android.content.Context;
import android.text.TextWatcher;

public class TextEditor
extends EditTextField {
    public TextEditor(String string2, String string3, int n, int n2, int n3, int n4, String string4, boolean bl, boolean bl2, boolean bl3, int n5, int n6, Context context, AppContext2 appContext) {
        // The TextMetrics and the TextWatcher are both null, and n6 goes on as the trailing int.
        this(string2, string3, null, n, n2, n3, n4, string4, bl, bl2, bl3, n5, null, n6, context, appContext);
    }

    public TextEditor(String string2, String string3, int n, int n2, int n3, int n4, String string4, boolean bl, boolean bl2, boolean bl3, int n5, Context context, AppContext2 appContext) {
        // Same as the form with a TextWatcher, passing null for it.
        this(string2, string3, n, n2, n3, n4, string4, bl, bl2, bl3, n5, null, context, appContext);
    }

    public TextEditor(String string2, String string3, int n, int n2, int n3, int n4, String string4, boolean bl, boolean bl2, boolean bl3, int n5, TextWatcher textWatcher, Context context, AppContext2 appContext) {
        // The watcher is kept, the TextMetrics is null, and the trailing int is 1.
        this(string2, string3, null, n, n2, n3, n4, string4, bl, bl2, bl3, n5, textWatcher, 1, context, appContext);
    }

    public TextEditor(String string2, String string3, int n, boolean bl, int n2, int n3, int n4, int n5, String string4, boolean bl2, boolean bl3, boolean bl4, int n6, Context context, AppContext2 appContext) {
        // The leading int and boolean are kept. The TextMetrics and the watcher are null, and the
        // trailing int is 1.
        this(string2, string3, n, bl, null, n2, n3, n4, n5, string4, bl2, bl3, bl4, n6, null, 1, context, appContext);
    }

    public TextEditor(String string2, String string3, int n, boolean bl, TextMetrics textMetrics, int n2, int n3, int n4, int n5, String string4, boolean bl2, boolean bl3, boolean bl4, int n6, TextWatcher textWatcher, int n7, Context context, AppContext2 appContext) {
        super(string2, string3, n, bl, textMetrics, n2, n3, n4, n5, string4, bl2, bl3, bl4, n6, textWatcher, n7, context, appContext);
    }

    public TextEditor(String string2, String string3, TextMetrics textMetrics, int n, int n2, int n3, int n4, String string4, boolean bl, boolean bl2, boolean bl3, int n5, int n6, Context context, AppContext2 appContext) {
        this(string2, string3, textMetrics, n, n2, n3, n4, string4, bl, bl2, bl3, n5, null, n6, context, appContext);
    }

    public TextEditor(String string2, String string3, TextMetrics textMetrics, int n, int n2, int n3, int n4, String string4, boolean bl, boolean bl2, boolean bl3, int n5, TextWatcher textWatcher, int n6, Context context, AppContext2 appContext) {
        // Every path without a leading int and boolean ends here, and this constructor supplies 0
        // and false for them.
        this(string2, string3, 0, false, textMetrics, n, n2, n3, n4, string4, bl, bl2, bl3, n5, textWatcher, n6, context, appContext);
    }

    @Override
    public void updateKeyListener() {
        super.updateKeyListener();
        if (DisplaySettings.getInstance().isHidden()) {
            // The flag is added after super.updateKeyListener, so it survives whatever input type
            // the base method set.
            this.editView.setInputType(0x40000000 | this.editView.getInputType());
        }
    }
}
