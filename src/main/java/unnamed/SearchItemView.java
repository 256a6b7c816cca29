package unnamed;

import android.view.View;

public class SearchItemView extends AbstractViewComponent implements Holder {

	private String query;
	private TextMetrics textStyle;
	private int startX;
	private int startY;
	private int scrollOffset;
	private int spacing;

	private PhotoOverlayView panel;
	private Updatable listener;
	private RenderTarget icon;
	private RenderTarget selectedIcon;

	private boolean hovering;

	protected SearchItemView() {
		super(0, null, null);
	}

	@Override
	public RenderTarget getEntry() {
		return icon;
	}

	public void setQuery(String str, int pos, int item) {
		// The scroll offset resets only for a null or changed query.
		if (str == null || !str.equals(query)) {
			scrollOffset = 0;
		}
		query = str;
		startX = pos;
		spacing = item;
		panel.refresh();
	}

	@Override
	public boolean handleEvent(TextCursor msg) {
		boolean answer = false;
		// Event 52 scrolls text wider than the panel in 10 px steps. Past the end the offset drops
		// to -10 and starts over: panel 100, text 150 scrolls up to 60. Any non-empty query
		// consumes the event.
		if (msg.getWidth() == 52) {
			if (textStyle != null && query != null && query.length() != 0) {
				int w = textStyle.stringWidth(query);
				if (w > PhotoOverlayView.getWidth(panel)) {
					w += 10;
					if (w > PhotoOverlayView.getWidth(panel) + scrollOffset)
						scrollOffset += 10;
					else
						scrollOffset = -10;
					panel.refresh();
				}
				answer = true;
			}
		}
		return answer;
	}

	@Override
	public View getView() {
		return panel;
	}

}
