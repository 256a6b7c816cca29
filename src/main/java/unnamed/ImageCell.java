/*
 * Shows a bitmap taken from a RenderTarget in a MeterView and gives the cell the same size as that
 * bitmap. The TextTarget setters only store their strings and ints in fields. The constructor gets
 * three TextMetrics from factory and builds three prefixes from DataStore strings. It falls back
 * to render target 202 when none is passed. updateImage replaces the bitmap only when the new
 * target's size differs from the cell's.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class ImageCell extends ComponentGroup implements TextTarget {
    String title;
    String subtitle;
    int pageIndex;
    int counter;
    TextMetrics leftIcons;
    MeterView imageView;
    TextMetrics rightIcons;
    TextMetrics overlayIcons;
    Rect bounds;
    Rect clipRect;
    Rect hitRect;
    String titlePrefix;
    String subtitlePrefix;
    String footerPrefix;
    /** The route's description and time (setDescription/setDetail), drawn on the top row. */
    String description;
    String detail;

    public ImageCell(int i, Context context, AppContext2 appContext2, RenderTarget renderTarget) {
        super(i, context, appContext2);
        this.leftIcons = factory.getMetrics(8);
        this.rightIcons = factory.getMetrics(7);
        this.overlayIcons = factory.getMetrics(4);
        this.bounds = new Rect();
        this.clipRect = new Rect();
        this.hitRect = new Rect();
        DataStore dataStore = appContext2.getDataStore();
        // Each prefix is the DataStore string with one space appended.
        this.titlePrefix = dataStore.getString(2120) + " ";
        this.subtitlePrefix = dataStore.getString(2121) + " ";
        this.footerPrefix = dataStore.getString(2122) + " ";
        // A null renderTarget is replaced by appContext2.getRenderTarget(202), and the cell then
        // takes that target's width, height and bitmap.
        if (renderTarget == null) {
            renderTarget = appContext2.getRenderTarget(202);
        }
        setWidth(renderTarget.getWidth());
        setHeight(renderTarget.getHeight());
        this.imageView = new MeterView(this, context, (Bitmap) renderTarget.getBitmap());
        setLayout(appContext2.createState(true));
    }

    /**
     * Does nothing for a null target or for one with the cell's current width and height. So a
     * different bitmap of the same size, for example 200x100 over 200x100, is not installed.
     * Otherwise it resizes the cell, swaps the view's bitmap and calls layoutRects after the
     * change.
     */
    public void updateImage(RenderTarget renderTarget) {
        if (renderTarget != null && (renderTarget.getWidth() != this.width || renderTarget.getHeight() != this.height)) {
            setWidth(renderTarget.getWidth());
            setHeight(renderTarget.getHeight());
            this.imageView.setImageBitmap((Bitmap) renderTarget.getBitmap());
            this.imageView.layoutRects();
        }
    }

    @Override
    public void setTitle(String str) {
        this.title = str;
    }

    /**
     * The hint text is kept in subtitle.
     */
    @Override
    public void setHint(String str) {
        this.subtitle = str;
    }

    @Override
    public void setDescription(String str) {
        this.description = str;
    }

    @Override
    public void setDetail(String str) {
        this.detail = str;
    }

    @Override
    public View getView() {
        return this.imageView;
    }

    /**
     * setMaxLength stores into counter and setInputType stores into pageIndex, both without any
     * range check.
     */
    @Override
    public void setMaxLength(int i) {
        this.counter = i;
    }

    @Override
    public void setInputType(int i) {
        this.pageIndex = i;
    }
}
