/*
 * Image view that draws its owner LabelView itself: onDraw wraps the canvas in a new sink from the
 * owner's font on each draw. The constructor shows the owner's content bitmap, if any, and records
 * its width and height in the owner. reset queues an invalidation on the UI task runner and, if
 * queuing throws, invalidates directly.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

public class OwnedImageView extends ImageView implements Snapshotter
{


    public final LabelView owner;

    public OwnedImageView(LabelView v, Context base)
    {
        super(base);
        owner = v;
        this.setFocusable(false);

        if (LabelView.getContentOf(v) != null)
        {
            setImageBitmap((Bitmap) LabelView.getContentOf(v).getBitmap());
            LabelView.setViewWidth(v, LabelView.getContentOf(v).getWidth());
            LabelView.setViewHeight(v, LabelView.getContentOf(v).getHeight());
        }
    }

    @Override
    public GameState getSnapshot()
    {
        return owner;
    }

    @Override
    public void reset()
    {
        try
        {
            UiTaskRunner.getInstance().execute(new OwnedImageViewInvalidator(this));
        }
        catch (Throwable t)
        {
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        RenderSink g = LabelView.getFontOf(owner).createSink(null);
        g.setCanvas(canvas);

        LabelView.drawOn(owner, g);

    }


}
