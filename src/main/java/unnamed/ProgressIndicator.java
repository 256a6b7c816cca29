package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

/**
 * Progress bar panel. Its bar image is composed once from start, middle and end pieces at the
 * width of image 18. layout draws the percent text twice, first in black and then in white over
 * the fill.
 */
public class ProgressIndicator extends ItemPanel {
	private RenderTarget fillImage, startImage, endImage, barImage;

	public ProgressIndicator(int id, Context context,
			AppContext2 updateManager) {
		super(id, context, updateManager);
		// Must run before the SpriteView is created, because that view takes barImage.
		this.loadImages();

		this.panelView = new SpriteView(this, context, this.barImage);
	}

	private void drawRepeated(RenderSink renderer, int left, int top, int totalWidth) {
		// Only whole tiles are drawn: a width of 95 with 10-pixel tiles draws 9 tiles and leaves 5
		// pixels. A tile width of 0 throws ArithmeticException.
		int imagesNeeded = totalWidth / this.fillImage.getWidth();
		for (int i = 0; i < imagesNeeded; i++) {

			renderer.a(this.fillImage, left, top,
					graphics.j() | graphics.l());
			left += this.fillImage.getWidth();
		}
	}

	private void loadImages() {

		this.fillImage = graphics.n(20113);
		this.startImage = graphics.n(20111);
		this.endImage = graphics.n(20112);

		RenderTarget middleImage = graphics.n(20110);
		int width = graphics.n(18).getWidth();

		Bitmap finalBitmap = MarkupText.composeHorizontal(
				(Bitmap) this.startImage.getBitmap(), (Bitmap) middleImage.getBitmap(),
				(Bitmap) this.endImage.getBitmap(), width);

		this.barImage = graphics.d(finalBitmap);
	}


	@Override
	public void layout(RenderSink renderer) {
		int positionX = 0;
		int positionY = 0;

		TextMetrics defaultFont = graphics.c(Typeface.DEFAULT_BOLD);
		if (defaultFont instanceof TextPaintMetrics) {
			((TextPaintMetrics)defaultFont).setTextSize(12);
		}
		renderer.a(defaultFont);

		if (this.selectedIndex == graphics.o()) {
			// Centered only when selectedIndex equals graphics.o(), and clamped to 0 when the view
			// is narrower than the bar.
			positionX = (this.getView().getWidth() - this.barImage.getWidth()) / 2;
			if (positionX < 0)
				positionX = 0;
		}

		renderer.e(positionX, positionY, this.barImage.getWidth(), this.barImage.getHeight());
		renderer.a(this.barImage, positionX, positionY, graphics.j()
				| graphics.l());
		renderer.f();


		renderer.a(0xFF000000);

		String text = this.percent + "%";

		int offsetX = (this.barImage.getWidth() - renderer.c().a(text)) / 2;
		int offsetY = (this.barImage.getHeight() - renderer.c()
				.c()) / 2;

		if (offsetX < 0)
			offsetX = 0;
		if (offsetY < 0)
			offsetY = 0;

		offsetX += positionX;
		offsetY += positionY;

		renderer.a(text, offsetX, offsetY,
				graphics.j() | graphics.l());

		// Fill spans the interior between the end caps. For example, a 200-wide bar with 10-wide
		// caps at 50% gives 90.
		int fillWidth = (this.percent
				* (this.barImage.getWidth()
						- this.startImage.b() - this.endImage.b()))
				/ 100;
		// The area given to e() here is the filled part only. The text is redrawn in 0xFFFFFFFF
		// after the tiles; the first pass used 0xFF000000.
		renderer.e(positionX + this.startImage.b(), positionY,
				fillWidth, this.barImage.getHeight());

		this.drawRepeated(renderer,
				positionX + this.startImage.b(), positionY,
				fillWidth);

		renderer.a(0xFFFFFFFF);
		renderer.a(text, offsetX, offsetY,
				graphics.j() | graphics.l());
		renderer.f();
	}

}
