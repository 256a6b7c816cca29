/*
 * Holds a query string and horizontal scroll state for a PhotoOverlayView panel and exposes them
 * to the painter through static accessors. setQuery stores the query with its x position and
 * spacing and asks the panel to reset; handleEvent scrolls a query wider than the panel in
 * 10-pixel steps, then resets the panel to redraw.
 */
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
		// Scrolling restarts only when the query changes or is null; setting the same query keeps
		// the offset.
		if (str == null || !str.equals(query)) {
			scrollOffset = 0;
		}
		query = str;
		startX = pos;
		spacing = item;
		panel.reset();
	}

	@Override
	public boolean handleEvent(TextCursor msg) {
		boolean answer = false;
		// Only events whose width is 52 are handled; true is returned for any non-empty query with
		// a text style, even one that fits and needs no scroll.
		if (msg.getWidth() == 52) {
			if (textStyle != null && query != null && query.length() != 0) {
				int w = textStyle.stringWidth(query);
				if (w > PhotoOverlayView.getWidth(panel)) {
					// The 10-pixel margin lets the scroll run past the text end. Example: panel
					// 100, text 150 gives w 160; the offset rises by 10 until 60, where 160 > 160
					// fails and it jumps to -10, then climbs again.
					w += 10;
					if (w > PhotoOverlayView.getWidth(panel) + scrollOffset)
						scrollOffset += 10;
					else
						scrollOffset = -10;
					panel.reset();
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

    // Static accessors for the painter view, which reads and writes this panel's fields.
    static AppContext2 getAnimHost(SearchItemView o) { return o.factory; }
    static AppContext2 getBlendHost(SearchItemView o) { return o.factory; }
    static AppContext2 getCanvasHost(SearchItemView o) { return o.factory; }
    static int getCellHeight(SearchItemView o) { return o.getHeight2(); }
    static int getCellWidth(SearchItemView o) { return o.getHeight2(); }
    static AppContext2 getClipHost(SearchItemView o) { return o.factory; }
    static int getColumnCount(SearchItemView o) { return o.getHeight2(); }
    static int getColumnIndex(SearchItemView o) { return o.getWidth2(); }
    static AppContext2 getDrawHost(SearchItemView o) { return o.factory; }
    static AppContext2 getFilterHost(SearchItemView o) { return o.factory; }
    static AppContext2 getFontHost(SearchItemView o) { return o.factory; }
    static AppContext2 getHostView(SearchItemView o) { return o.factory; }
    static RenderTarget getIconFor(SearchItemView o) { return o.icon; }
    static AppContext2 getLayerHost(SearchItemView o) { return o.factory; }
    static Updatable getListener(SearchItemView o) { return o.listener; }
    static AppContext2 getMatrixHost(SearchItemView o) { return o.factory; }
    static int getMaxCols(SearchItemView o) { return o.getHeight2(); }
    static int getMaxRows(SearchItemView o) { return o.getWidth2(); }
    static int getMinCols(SearchItemView o) { return o.getHeight2(); }
    static int getMinRows(SearchItemView o) { return o.getWidth2(); }
    static AppContext2 getPaintHost(SearchItemView o) { return o.factory; }
    static AppContext2 getPathHost(SearchItemView o) { return o.factory; }
    static String getQuery(SearchItemView o) { return o.query; }
    static AppContext2 getRenderer(SearchItemView o) { return o.factory; }
    static int getRowCount(SearchItemView o) { return o.getWidth2(); }
    static int getRowIndex(SearchItemView o) { return o.getWidth2(); }
    static int getScrollOffset(SearchItemView o) { return o.scrollOffset; }
    static RenderTarget getSelectedIcon(SearchItemView o) { return o.selectedIcon; }
    static AppContext2 getSettingsHost(SearchItemView o) { return o.factory; }
    static AppContext2 getShaderHost(SearchItemView o) { return o.factory; }
    static int getSpacing(SearchItemView o) { return o.spacing; }
    static int getStartX(SearchItemView o) { return o.startX; }
    static int getStartY(SearchItemView o) { return o.startY; }
    static TextMetrics getTextStyle(SearchItemView o) { return o.textStyle; }
    static AppContext2 getThemeHost(SearchItemView o) { return o.factory; }
    static boolean isHovering(SearchItemView o) { return o.hovering; }
}
