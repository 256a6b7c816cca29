/*
 * Contract for a drawable screen part: position, size, values and config, then prepare, draw and
 * overlay passes on a render sink, with invalidate and release.
 */
package unnamed;

public interface ScreenComponent extends TextInputView
{
	void setPosition(int point1, int point2, boolean isAbsolute);
	int getWidth();
	int getHeight();
	void setValues(int[] args);
	void setConfig(GameConfig config);
	void draw(RenderSink sink, int nDC2, int modal);
	boolean prepare(RenderSink sink);
	boolean prepare(RenderSink sink, String name);
	void invalidate();
	void drawOverlay(RenderSink sink, int var2, int var3);
	void release();
}
