package unnamed;

public interface IndexCallback extends ModelBinder {
	/**
	 * Receives an index from whichever object holds this callback.
	 */
	void onIndex(int index);

	/** The label's font is the bubble's main font (PopupBubble.setFont = setBackgroundPaint). */
	default void setLabelStyle(TextMetrics font) {
		setBackgroundPaint(font);
	}

	default void setItemHeight(int height) {
		setHeight(height);
	}
}
