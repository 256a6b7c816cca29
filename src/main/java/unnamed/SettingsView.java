package unnamed;

/**
 * View contract for setting texts, colors, paints, visibility and size.
 */
public interface SettingsView extends GameState {

	void setTitle(String s);

	void setSubtitle(String string);

	void setIcon(String s);

	void setColors(ValueHolder2 bgColor, ValueHolder2 fgColor);

	String getName();

	void setText(String string, boolean b);

	/** The text it shows (a status label's title, a settings row's value), its lines left as they are. */
	void setText(String string);

	void setVisible(boolean b);

	void setSize(int width, int height);

	void setTextPaint(TextMetrics paint);

	void setBackgroundPaint(TextMetrics paint);

	String getSecondary();

	// Members below are what callers use besides the ones above; the default ones are the same
	// operation under the name a caller uses.

	String getTitle();

	void setValue(int value);

	int getWeight();

	void setSecondaryText(String text);

	void setBoldFont(TextMetrics font);

	void setSecondaryFont(TextMetrics font);

	void setTextColors(int normal, int selected);

	void setHighlightColors(int normal, int selected);

	void setCommandIds(ValueHolder2 first, ValueHolder2 second);

	void setBackgroundImages(ValueHolder2 normal, ValueHolder2 selected);

	void setBordered(boolean bordered);

	/** A (markup) label put before the view's text, shown when the text is shown in full. */
	default void setLabelPrefix(String prefix) {
		setText(prefix + getName(), false);
	}

	/** NavMenuBuilder gives layout flags as a style (GameState.setLayout). */
	default void setStyle(int flags) {
		setLayout(flags);
	}

	default void setFont(TextMetrics font) {
		setTextPaint(font);
	}

	default void setStyle(TextMetrics font) {
		setTextPaint(font);
	}

	/** The row's text style (a font of AppContext2.createSpacer(int)). */
	default void setEntry(TextMetrics font) {
		setFont(font);
	}

	/** The row's frame images, normal and selected (SearchResultsPanel's label/value rows). */
	default void setStyles(ValueHolder2 normal, ValueHolder2 selected) {
		setBackgroundImages(normal, selected);
	}

	default void setBackgroundColors(int normal, int selected) {
		setColors(normal, selected);
	}

	default void setBackground(int normal, int selected) {
		setColors(normal, selected);
	}

	default void setForeground(int normal, int selected) {
		setTextColors(normal, selected);
	}

	default void setLeft(int left) {
		setMarginLeft(left);
	}

	default void setTop(int top) {
		setMarginTop(top);
	}

	default void setBottom(int bottom) {
		setMarginBottom(bottom);
	}
	/** A row's height (RouteSummaryPage stacks two rows and sums them for the group's bottom margin). */
	default int getWidth4() {
		return getHeight();
	}
}
