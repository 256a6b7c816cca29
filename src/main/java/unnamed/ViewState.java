package unnamed;

/**
 * A layout: places the children of a container inside its margins. Container layouts
 * (BaseViewLayout) call the step render and the margins setMargins2; item layouts (BaseLayoutItem)
 * call them arrange and setPadding, so each pair falls back on the other.
 */
public interface ViewState {
	int getLeft();

	int getTop();

	int getRight();

	int getBottom();

	default void render(GameStateGroup container) {
		arrange(container);
	}

	default void arrange(GameStateGroup container) {
		render(container);
	}

	default void setPadding(int left, int right, int top, int bottom) {
		setMargins2(left, right, top, bottom);
	}

	default void setMargins2(int left, int right, int top, int bottom) {
		setPadding(left, right, top, bottom);
	}
	default void setMargins(int left, int right, int top, int bottom) {
		setMargins2(left, right, top, bottom);
	}
	/* The size the layout was given: BaseViewLayout keeps it as its height, BaseLayoutItem as its
	 * preferred width, so each pair falls back on the other. */
	default void setHeight(int size) {
		setPreferredWidth(size);
	}
	default int getHeight() {
		return getPreferredWidth();
	}
	default void setPreferredWidth(int size) {
		setHeight(size);
	}
	default int getPreferredWidth() {
		return getHeight();
	}
	/** The gap between items; layouts that keep one (LinearItemLayout) override this. */
	default int getSpacing() {
		return 0;
	}
}
