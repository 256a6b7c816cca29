package unnamed;

import android.content.Context;
import android.graphics.Typeface;

public class ProgressBarView extends ItemPanel {
	private RenderTarget fillImage;
	private RenderTarget frameImage;

	public ProgressBarView(int type, Context context, AppContext2 model,
			RenderTarget fillImage, RenderTarget frameImage) {
		super(type, context, model);
		this.fillImage = fillImage;
		this.frameImage = frameImage;
		panelView = new SpriteView(this, context, frameImage);
	}

	@Override
	public void layout(RenderSink g) {
		TextMetrics font = new TextPaintMetrics(Typeface.DEFAULT_BOLD);
		if (font instanceof TextPaintMetrics) {
			((TextPaintMetrics) font).setTextSize(12);
		}
		g.setFont(font);
		int x = 0;
		if (this.currentMode == this.factory.getCenterBits()) {
			int tx = (getView().getWidth() - this.frameImage.getWidth()) / 2;
			if (tx < 0) {
				tx = 0;
			}
			x = tx;
		}
		g.setClip(x, 0, this.frameImage.getWidth(), this.frameImage.getHeight());
		g.drawImage(this.frameImage, x, 0, this.factory.getLeftAnchor()
				| this.factory.getTopAnchor());
		g.resetClip();
		g.setColor(-16777216);
		String s = this.percent + "%";
		int tx = (this.frameImage.getWidth() - g.getFont()
				.stringWidth(s)) / 2;
		int ty = (this.frameImage.getHeight() - g.getFont()
				.getHeight()) / 2;
		if (tx < 0)
			tx = 0;
		if (ty < 0) {
			ty = 0;
		}
		g.drawString(s, x + tx, 0 + ty, this.factory.getLeftAnchor()
				| this.factory.getTopAnchor());
		g.setClip(x, 0, this.percent
				* this.frameImage.getWidth() / 100, this.frameImage.getHeight());
		g.drawImage(this.fillImage, x, 0, this.factory.getLeftAnchor()
				| this.factory.getTopAnchor());
		g.setColor(-1);
		g.drawString(s, x + tx, 0 + ty, this.factory.getLeftAnchor()
				| this.factory.getTopAnchor());
		g.resetClip();
	}
}
