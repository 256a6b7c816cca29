package unnamed;

import android.content.Context;

/**
 * Distance meter shown on the guidance panels: a bar whose filled share follows the percent the
 * panel sets (100 once the turn is reached). Subclasses place it inside their panel through
 * computeOffsets; the plain meter is drawn where the layer puts it.
 */
public class ScaleView extends BaseComponent {
	private static final int BAR_WIDTH = 48;
	private static final int BAR_HEIGHT = 6;

	/** Filled share, 0..100. */
	public int percent;
	/** Route phase given with the percent; a phase other than 0 draws the fill in the alert colour. */
	public int phase;
	/** Unit index the panel last passed on (0 metric, 1 imperial). */
	public int mode;

	public ScaleView(String key, Context context, AppContext2 model) {
		super(key, context, model);
		this.width = BAR_WIDTH;
		this.height = BAR_HEIGHT;
	}

	/** Top-left corner of the meter in an area of the given size; the plain meter sits at 0,0. */
	public int[] computeOffsets(int areaWidth, int areaHeight, RenderTarget image) {
		return new int[] { 0, 0 };
	}

	public void setFill(int percent, int phase) {
		this.percent = percent < 0 ? 0 : (percent > 100 ? 100 : percent);
		this.phase = phase;
		this.enabled = true;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Draws at x,y; a negative x or y places the meter where computeOffsets puts it. */
	public void draw(RenderSink sink, int x, int y) {
		if (x < 0 || y < 0) {
			int[] at = computeOffsets(this.width, this.height, null);
			x = at[0];
			y = at[1];
		}
		drawIfEnabled(sink, x, y);
	}

	@Override
	public void drawContent(RenderSink sink, int x, int y) {
		sink.setColor(0xFF404040);
		sink.fillRect(x, y, this.width, this.height);
		sink.setColor(this.phase == 0 ? 0xFF30C030 : 0xFFE0A000);
		sink.fillRect(x + 1, y + 1, (this.width - 2) * this.percent / 100, this.height - 2);
	}

	/** The meter takes no touches: no hit box. */
	@Override
	public int[] getBounds() {
		return null;
	}
}
