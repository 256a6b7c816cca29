package unnamed;

/**
 * The model of a popup button: its command id, labels (the main one and one per state), whether
 * it can be selected, and the paint and height it is drawn with.
 */
public interface PaintSource {
	int getCommandId();

	String getLabel();

	String getLabel(int state);

	boolean isSelectable();

	int getHeight();

	TextMetrics getTextPaint();
}
