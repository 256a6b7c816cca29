package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * A component showing an image that carries a label (AppContext2.createLabel); the label is
 * read by the views that draw it (getLabel).
 */
public class ImageLabelView extends AbstractViewComponent implements Labeled {
	private final RenderTarget image;
	private final String label;
	private final ImageView view;

	public ImageLabelView(RenderTarget image, String label, int width, int height, Context context, AppContext2 factory) {
		super(-1, context, factory);
		this.image = image;
		this.label = label;
		this.view = new ImageView(context);
		if (image != null) {
			this.view.setImageBitmap((Bitmap) image.getBitmap());
		}
		setWidth(width);
		setHeight(height);
	}

	@Override
	public RenderTarget getEntry() {
		return this.image;
	}

	@Override
	public String getLabel() {
		return this.label;
	}

	@Override
	public View getView() {
		return this.view;
	}
}
