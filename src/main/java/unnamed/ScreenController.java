/*
 * Contract for a screen that draws, handles events and holds an input view, a focus index, a mode
 * and a size.
 */
package unnamed;

public interface ScreenController {
	TextInputView getInput();

	void setFocus(int actionIndex);

	void draw(RenderSink canvas);

	void setInput(TextInputView textInputView);

	boolean isInside(int x, int y);

	boolean handleEvent(TextCursor event);

	int getMode();

	void setMode(int modeBits);

	int getIndex();

	void setWidth(int width);

	void setHeight(int height);
}
