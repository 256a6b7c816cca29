package unnamed;

import android.graphics.Bitmap;

public class ImageRefresher implements Invalidatable
{
   public final ControlButtonView view;

   public ImageRefresher(final ControlButtonView view) {
      this.view = view;
   }

   @Override
   public void invalidate() {
      // The bitmap is replaced only when both the image and its bitmap resolve. The view is
      // invalidated either way.
      RenderTarget image = ResolverRegistry.getInstance().resolve(OrientationImageCache.getInstance(), BarView.setModel(this.view.state));

      if (image != null && image.getBitmap() != null) {
         this.view.setImageBitmap((Bitmap)image.getBitmap());
      }

      this.view.invalidate();
   }
}
