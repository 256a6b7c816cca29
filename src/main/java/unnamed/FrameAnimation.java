/*
 * Component that shows a sequence of bitmaps in one ImageItemView and moves on a frame for each
 * event of type 52. The event handler hands a PresenterRefresher to UiTaskRunner and advances a
 * frame itself only if that hand-off throws. frameIndex is the shared cursor: showNextFrame wraps
 * it to 0 past the end, displays that frame, then increments it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class FrameAnimation extends AbstractViewComponent implements Markable
{
    private RenderTarget[] frames;
    
    private ImageItemView imageView;
    
    private int frameIndex = 0;
    
    public FrameAnimation(int id, RenderTarget[] images, Context context, AppContext2 objCache)
    {
        this(id, images, false, context, objCache);
    }

    public FrameAnimation(int id, RenderTarget[] images, boolean focusable, Context context, AppContext2 objCache)
    {
        super(id, context, objCache);
        
        this.anchorFlags = objCache.getAnchorFlags();
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_START;
        
        // FIT_CENTER when anchorFlags shares a bit with the factory's anchor flags, FIT_START
        // otherwise.
        if ((this.anchorFlags & objCache.getAnchorFlags()) != 0) scaleType = ImageView.ScaleType.FIT_CENTER;

        this.frames = images;
        

        // Without a non-null first frame no view is created, so getView returns null and
        // showNextFrame does nothing.
        if (this.frames != null && this.frames.length > 0 && images[0] != null)
        {
            this.imageView = new ImageItemView(this, context, 
                    (Bitmap) images[0].getBitmap(), scaleType);
            this.imageView.setFocusable(focusable);

            // The first frame's width and height go into marginLeft and marginTop.
            this.marginLeft = images[0].getWidth();
            this.marginTop = images[0].getHeight();

        }
    }

    @Override
    public boolean handleEvent(Event evt)
    {
        boolean processed = false;
        
        if (evt.getType() == 52)
        {
            startAnimation();
            processed = true;
        }
        
        return processed;
    }
    
    public void startAnimation()
    {
        try
        {
            // If handing the refresher to UiTaskRunner throws, the component advances one frame
            // directly instead.
            UiTaskRunner.getInstance().execute(new PresenterRefresher(this));
        }
        catch(Throwable t)
        {
            showNextFrame();
        }
        
    }
    
    @Override
    public View getView()
    {
        return this.imageView;
    }
    
    public void showNextFrame()
    {
        if(this.imageView != null)
        {
            // Three frames show in the order 0, 1, 2, 0: the index reaches 3 after the third frame
            // and is wrapped here before the next one.
            if(this.frameIndex >= this.frames.length)
                this.frameIndex = 0;
            
            Bitmap bmp = (Bitmap) this.frames[this.frameIndex].getBitmap();
            this.imageView.setImageBitmap(bmp);
            this.imageView.reset();
            this.frameIndex++;
        }
    }

}
