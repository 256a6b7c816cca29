/*
 * Draws a percentage bar. loadImages composes one bar bitmap from start, middle and end pieces at
 * a reference width. layout draws the bar and writes the percentage in black, then clips to the
 * filled part, tiles the fill image there and writes the same text in white, so the text shows in
 * white over the fill and in black beyond it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

public class ProgressIndicator extends ItemPanel implements SlotState {
	private RenderTarget fillImage, startImage, endImage, barImage;

	public ProgressIndicator(int id, Context context,
			AppContext2 updateManager) {
		super(id, context, updateManager);
		this.loadImages();

		// The view is built from the composed bar, so loadImages must run first.
		this.panelView = new SpriteView(this, context, this.barImage);
	}

	private void drawRepeated(RenderSink renderer, int left, int top, int totalWidth) {
		// Only whole tiles are drawn. For example, a fill width of 25 with 10-wide tiles draws 2
		// tiles and leaves 5 pixels empty, and any width below one tile draws nothing.
		int imagesNeeded = totalWidth / this.fillImage.getWidth();
		for (int i = 0; i < imagesNeeded; i++) {

			renderer.drawImage(this.fillImage, left, top,
					factory.getLeftAnchor() | factory.getTopAnchor());
			left += this.fillImage.getWidth();
		}
	}

	private void loadImages() {

		this.fillImage = factory.getImage(20113);
		this.startImage = factory.getImage(20111);
		this.endImage = factory.getImage(20112);

		RenderTarget middleImage = factory.getImage(20110);
		// Image 18's width, not the screen width, sets how wide the composed bar is.
		int width = factory.getImage(18).getWidth();

		Bitmap finalBitmap = MarkupText.composeHorizontal(
				(Bitmap) this.startImage.getBitmap(), (Bitmap) middleImage.getBitmap(),
				(Bitmap) this.endImage.getBitmap(), width);

		this.barImage = factory.getIcon(finalBitmap);
	}


	@Override
	public void layout(RenderSink renderer) {
		int positionX = 0;
		int positionY = 0;

		TextMetrics defaultFont = factory.getMetrics(Typeface.DEFAULT_BOLD);
		if (defaultFont instanceof TextPaintMetrics) {
			((TextPaintMetrics)defaultFont).setTextSize(12);
		}
		renderer.setFont(defaultFont);

		if (this.currentMode == factory.getCenterBits()) {
			// Centered only when currentMode equals factory.getCenterBits() (the centre anchor), and clamped to 0 when the view
			// is narrower than the bar.
			positionX = (this.getView().getWidth() - this.barImage.getWidth()) / 2;
			if (positionX < 0)
				positionX = 0;
		}

		renderer.setClip(positionX, positionY, this.barImage.getWidth(), this.barImage.getHeight());
		renderer.drawImage(this.barImage, positionX, positionY, factory.getLeftAnchor()
				| factory.getTopAnchor());
		renderer.resetClip();


		renderer.setColor(0xFF000000);

		String text = this.percent + "%";

		// Both offsets are clamped at 0, so text wider or taller than the bar starts at its edge
		// instead of before it.
		int offsetX = (this.barImage.getWidth() - renderer.getFont().stringWidth(text)) / 2;
		int offsetY = (this.barImage.getHeight() - renderer.getFont().getHeight()) / 2;

		if (offsetX < 0)
			offsetX = 0;
		if (offsetY < 0)
			offsetY = 0;

		offsetX += positionX;
		offsetY += positionY;

		renderer.drawString(text, offsetX, offsetY,
				factory.getLeftAnchor() | factory.getTopAnchor());

		// The fill covers the bar minus both end caps. For example, 50 percent of a 200-wide bar
		// with 10-wide caps fills (50 * 180) / 100 = 90 pixels.
		int fillWidth = (this.percent
				* (this.barImage.getWidth()
						- this.startImage.getWidth() - this.endImage.getWidth()))
				/ 100;
		// The clip starts after the start cap and spans only the filled width, which limits both
		// the tiles and the white text to the filled part.
		renderer.setClip(positionX + this.startImage.getWidth(), positionY,
				fillWidth, this.barImage.getHeight());

		this.drawRepeated(renderer,
				positionX + this.startImage.getWidth(), positionY,
				fillWidth);

		renderer.setColor(0xFFFFFFFF);
		renderer.drawString(text, offsetX, offsetY,
				factory.getLeftAnchor() | factory.getTopAnchor());
		renderer.resetClip();
	}

}
