package unnamed;

/**
 * A view made by AppContext2.createInput for a screen controller; callers size it.
 */
public interface TextInputView {
	int getWidth();

	int getHeight();

	/* The map overlay's hooks (ScreenCanvas); the renderers call them while drawing. */

	/** Draws the frame; false lets the caller draw its own. */
	boolean tryDrawFrame(RenderSink sink);

	boolean tryDrawCaption(RenderSink sink, String text);

	/** Draws the index label: index of total. */
	void drawCounter(RenderSink sink, int index, int total);

	void drawMarker(RenderSink sink, int x, int y);

	void refresh();

	void reset();

	int getComponentWidth();

	int getComponentHeight();

	void setHighlight(int[] values);

	void showMarker(int x, int y, boolean visible);

	void setRequest(GameConfig request);
}
