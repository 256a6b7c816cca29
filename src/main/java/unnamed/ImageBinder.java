package unnamed;

import android.graphics.Bitmap;

public class ImageBinder implements Invalidatable
{
    public final ButtonPanel owner;

    public ImageBinder(ButtonPanel v)
    {
        owner = v;
    }

    @Override
    public void invalidate()
    {
        // The owner's content entry must be a Bitmap, or the cast throws.
        owner.view.setImageBitmap((Bitmap) owner.content.getEntry());
    }
}
