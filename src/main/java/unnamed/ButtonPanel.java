package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Image button component: shows an image (the resolved item key, else the content image) in an
 * ImageBitmapView sized to that image. Subclasses paint over the image in onDraw and take the
 * view's touches in onTouch.
 */
public class ButtonPanel extends AbstractViewComponent implements Holder {
    /** Key of the image to show; the view resolves it again each time it measures. */
    public ValueHolder2 item;
    /** Image shown when there is no item key. */
    public RenderTarget content;
    public ImageBitmapView view;
    /** Size the view measured, from the shown image (or the offered width for a soft-key bar). */
    protected int viewWidth;
    protected int viewHeight;

    public ButtonPanel(ValueHolder2 item, RenderTarget content, int id, int anchor, Context context,
            AppContext2 factory) {
        super(id, context, factory);
        this.item = item;
        this.content = content;
        this.anchor = anchor;
        this.view = new ImageBitmapView(this, context);
    }

    public ButtonPanel(ValueHolder2 item, RenderTarget content, int id, Context context, AppContext2 factory) {
        this(item, content, id, 0, context, factory);
    }

    public ButtonPanel(RenderTarget content, int id, Context context, AppContext2 factory) {
        this(null, content, id, 0, context, factory);
    }

    @Override
    public RenderTarget getEntry() {
        return this.content;
    }

    /** Shows another image; the view takes the new bitmap on the UI thread. */
    public void setContent(RenderTarget content) {
        this.content = content;
        if (content != null) {
            UiTaskRunner.getInstance().post(new ImageBinder(this));
        }
    }

    @Override
    public View getView() {
        return this.view;
    }

    /** Paints over the image; a plain button shows just its image. */
    public void onDraw(RenderSink sink) {
    }

    /** A plain button leaves its touches to the view's own click handling. */
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    static AppContext2 getSettings(ButtonPanel o) { return o.factory; }
    static void setWidth(ButtonPanel o, int v) { o.viewWidth = v; }
    static void setHeight(ButtonPanel o, int v) { o.viewHeight = v; }
    static int getWidth(ButtonPanel o) { return o.viewWidth; }
    static int getHeight(ButtonPanel o) { return o.viewHeight; }
}
