/*
 * An ImageView that shows a bitmap for a FrameAnimation item and returns that item as its
 * snapshot.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageItemView extends ImageView implements Snapshotter {

	public final FrameAnimation item;

	public ImageItemView(final FrameAnimation aItem,
			final Context aContext,
			Bitmap aBitmap,
			ImageView.ScaleType aScaleType) {
		super(aContext);
		item = aItem;
		setImageBitmap(aBitmap);
		// A null scale type keeps ImageView's default.
		if(aScaleType != null){
			setScaleType(aScaleType);
		}		
	}

	@Override
	public GameState getSnapshot() {
		return item;
	}
	@Override
	public void reset() {
		// Posts an invalidate task to the UI runner; if submitting throws, it invalidates directly
		// instead.
		try {
			UiTaskRunner.getInstance().submit(new ViewInvalidateTask(this));
		}
		catch(Throwable ex) {
			invalidate();
		}
	}
}
