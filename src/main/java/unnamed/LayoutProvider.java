/*
 * Supplies LinearLayout parameters of width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT); the
 * wrapped dialog is stored but not read.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LayoutProvider implements LayoutParamsProvider {
    public final ProgressDialog wrapped;

    public LayoutProvider(ProgressDialog wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return new LinearLayout.LayoutParams(-1, -2);
    }
}
