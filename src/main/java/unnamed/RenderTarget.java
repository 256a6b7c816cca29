package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The app's image: wraps an Android Bitmap. getRenderSink gives a graphics context that draws
 * into the bitmap, made by the UI context from a Canvas over it.
 */
public class RenderTarget {
	protected Bitmap bitmap;
	protected AppContext2 context;

	public RenderTarget(Bitmap bitmap, AppContext2 context) {
		this.bitmap = bitmap;
		this.context = context;
	}

	public int getWidth() {
		return this.bitmap.getWidth();
	}

	public int getHeight() {
		return this.bitmap.getHeight();
	}

	/** The wrapped android.graphics.Bitmap. */
	public Object getBitmap() {
		return this.bitmap;
	}

	/** A new graphics context drawing into this image. */
	public RenderSink getRenderSink() {
		return this.context.createSink(new Canvas(this.bitmap));
	}

	/** Copies the ARGB pixels of the top rows into data, one row of width pixels at a time. */
	public void readPixels(int[] data, int width, int height) {
		this.bitmap.getPixels(data, 0, width, 0, 0, width, height);
	}

	/** Overwrites the top rows with the ARGB pixels in data, width pixels a row. */
	public void setRgb(int[] data, int width, int height) {
		this.bitmap.setPixels(data, 0, width, 0, 0, width, height);
	}

	/** Frees the bitmap's pixels; the image must not be drawn afterwards. */
	public void release() {
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
		}
	}

	/* Further names callers use for the members above. */

	public Object getImage() {
		return getBitmap();
	}

	public Object getNativeImage() {
		return getBitmap();
	}

	public Object getSurface() {
		return getBitmap();
	}

	public Object getEntry() {
		return getBitmap();
	}

	public Object getValue() {
		return getBitmap();
	}

	public Object getContent() {
		return getBitmap();
	}

	public RenderSink getCanvas() {
		return getRenderSink();
	}

	public RenderSink getSink() {
		return getRenderSink();
	}

	public void dispose() {
		release();
	}
}
