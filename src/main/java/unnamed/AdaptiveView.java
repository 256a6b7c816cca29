/*
 * Defines a PanelView variant that carries an active flag and swaps in an ImageFieldView as its
 * content, exposing static helpers that set or read the view's index fields and its host.
 */
package unnamed;

import android.content.Context;

public class AdaptiveView extends PanelView implements Sizeable {
    public boolean active = true;

    public AdaptiveView (int state, Context context, AppContext2 host, ValueHolder2 d1, ValueHolder2 d2, String name, TextMetrics tm, RenderTarget f1, int z1, boolean kc, boolean active) {
        super (state, context, host, d1, d2, name, tm, f1, z1, kc);
        this.active = active;
        // Replaces the content set by the superclass. setImages goes to the superclass, which switches the images of this
        // ImageFieldView.
        super.content = new ImageFieldView (this, context, d1, d2, name, tm, f1, kc);
    }
    
    /**
     * Assigns the field on the given view and returns the value written, so the call can be used
     * inside an expression; setSelectedIndex(v, 3) returns 3.
     */
    public static int setSelectedIndex (AdaptiveView drawables, int value) {
        return drawables.selectedIndex = value;
    }
    
    public static AppContext2 getHostView (AdaptiveView drawables) {
        return drawables.factory;
    }
    
    public static int setHoverIndex (AdaptiveView drawables, int value) {
        return drawables.hoverIndex = value;
    }
    
    @Override
    public void setImages (ValueHolder2 d1, ValueHolder2 d2) {
        // When content is still null, the call does nothing.
        if (content != null) {
            super.setImages (d1, d2);
        }
    }
}
