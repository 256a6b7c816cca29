/*
 * A Runnable that, when run, puts the owner panel's current content bitmap into the panel's image
 * view.
 */
package unnamed;

import android.graphics.Bitmap;

public class ImageBinder implements Runnable
{
    public final ButtonPanel owner;

    public ImageBinder(ButtonPanel v)
    {
        owner = v;
    }

    @Override
    public void run()
    {
        // Shows the owner's current content image.
        owner.view.setImageBitmap((Bitmap) owner.content.getBitmap());
    }
}
