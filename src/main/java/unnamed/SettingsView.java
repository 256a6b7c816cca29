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

	void setVisible(boolean b);

	void setSize(int width, int height);

	void setTextPaint(TextMetrics paint);

	void setBackgroundPaint(TextMetrics paint);

	String getSecondary();

}
