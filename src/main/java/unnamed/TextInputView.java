package unnamed;

/**
 * A view made by AppContext2.createInput for a screen controller; callers size it.
 */
public interface TextInputView {
	int getWidth();

	int getHeight();
}
