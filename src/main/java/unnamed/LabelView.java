package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Component whose view (an OwnedImageView) leaves all drawing to it: it paints its content image
 * through a sink over the view's canvas and takes the image's size.
 */
public class LabelView extends AbstractViewComponent {
    protected RenderTarget content;
    protected OwnedImageView view;

    public LabelView(int id, Context context, AppContext2 factory, RenderTarget content) {
        super(id, context, factory);
        this.content = content;
        this.view = new OwnedImageView(this, context);
    }

    @Override
    public View getView() {
        return this.view;
    }

    /** Draws the content image at the view's origin. */
    protected void paint(RenderSink sink) {
        if (this.content != null) {
            sink.drawImage(this.content, 0, 0, this.factory.getLeftAnchor() | this.factory.getTopAnchor());
        }
    }

    static RenderTarget getContentOf(LabelView o) { return o.content; }
    static void setViewWidth(LabelView o, int v) { o.width = v; }
    static void setViewHeight(LabelView o, int v) { o.height = v; }
    static AppContext2 getFontOf(LabelView o) { return o.factory; }
    static void drawOn(LabelView o, RenderSink sink) { o.paint(sink); }
}
