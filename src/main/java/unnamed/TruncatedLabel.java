package unnamed;

import android.content.Context;

/**
 * Map overlay text (such as the "updating location" notice): drawn at the given position and cut
 * with "..." when it is wider than the component.
 */
public class TruncatedLabel extends BaseComponent {
	private final String text;

	public TruncatedLabel(String text, String name, Context context, AppContext2 model) {
		super(name, context, model);
		this.text = text;
	}

	@Override
	public void drawContent(RenderSink sink, int left, int top) {
		if (this.text == null) {
			return;
		}
		TextMetrics font = this.model.getFont(4);
		sink.setFont(font);
		String shown = this.text;
		if (this.width > 0 && font.stringWidth(shown) > this.width) {
			int end = shown.length();
			while (end > 0 && font.stringWidth(shown.substring(0, end) + "...") > this.width) {
				end--;
			}
			shown = shown.substring(0, end) + "...";
		}
		sink.drawString(shown, left, top, this.model.getLeftAnchor() | this.model.getTopAnchor());
	}

	// Like the other overlays, it reports no touch bounds.
	@Override
	public int[] getBounds() {
		return null;
	}
}
