/*
 * Shows a ButtonPanel's image and lets the panel paint and handle touches on top of it. The image
 * comes from ResolverRegistry when the panel has an item, and from its content target otherwise.
 * Each time the view is built or measured, the image size is written back into the panel's width
 * and height, and onMeasure then reports those values.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageBitmapView extends ImageView implements Snapshotter {
  public final ButtonPanel owner;

  public ImageBitmapView(ButtonPanel owner, Context ctx) {
    super(ctx);

    this.owner = owner;
    this.setFocusable(false);
    this.setClickable(true);

    // In the constructor, a missing target or bitmap leaves both the image and the panel size
    // unchanged.
    if (owner.item != null) {
      RenderTarget temporaryImage = ResolverRegistry.getInstance().resolve(owner.item);

      if ((temporaryImage != null) && (temporaryImage.getBitmap() != null)) {
        this.setImageBitmap((Bitmap) temporaryImage.getBitmap());
        ButtonPanel.setWidth(owner, temporaryImage.getWidth());
        ButtonPanel.setHeight(owner, temporaryImage.getHeight());
      }
    } else {
      if ((owner.content != null) && (owner.content.getBitmap() != null)) {
        this.setImageBitmap((Bitmap) owner.content.getBitmap());
        ButtonPanel.setWidth(owner, owner.content.getWidth());
        ButtonPanel.setHeight(owner, owner.content.getHeight());
      }
    }
  }

	public GameState getSnapshot() {
		return owner;
	}

  /**
   * Asks UiTaskRunner to remove an InvalidateAction for this view; if that throws, the view
   * invalidates itself directly.
   */
  public void reset() {
    try {
      UiTaskRunner.getInstance().remove(
          new InvalidateAction(ImageBitmapView.this));
    } catch (Throwable t) {
      this.invalidate();
    }
  }

  @Override
  public void onDraw(Canvas p) {
    super.onDraw(p);

    // The panel's settings wrap the Android canvas in a RenderSink, so the panel draws over the
    // ImageView's own bitmap.
    RenderSink proxy = ButtonPanel.getSettings(owner).createCanvas(null);

    proxy.setCanvas(p);
    owner.onDraw(proxy);
  }

  @Override
  public void onMeasure(int wSpec, int hSpec) {
    if (owner.item != null) {
      RenderTarget temporaryImage = ResolverRegistry.getInstance().resolve(owner.item);
      if (temporaryImage != null) {
        this.setImageBitmap((Bitmap) temporaryImage.getBitmap());
        ButtonPanel.setWidth(owner, temporaryImage.getWidth());
        ButtonPanel.setHeight(owner, temporaryImage.getHeight());
      }
    } else {
      if (owner.content != null) {
        this.setImageBitmap((Bitmap) owner.content.getBitmap());

        // A SoftKeyBar takes its width from the measure spec instead of its bitmap; for example, a
        // spec size of 480 gives 480 whatever the image width is.
        if (owner instanceof SoftKeyBar) {
          int specWidth = View.MeasureSpec.getSize(wSpec);

          ButtonPanel.setWidth(owner, specWidth);
        } else {
          ButtonPanel.setWidth(owner, owner.content.getWidth());
        }

        ButtonPanel.setHeight(owner, owner.content.getHeight());
      }
    }

    this.setMeasuredDimension(ButtonPanel.getWidth(owner), ButtonPanel.getHeight(owner));
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The panel sees the touch first; the ImageView handling runs only when the panel returns
    // false.
    boolean result = owner.onTouch(event);

    if (!result) {
      return super.onTouchEvent(event);
    }

    return result;
  }
}
