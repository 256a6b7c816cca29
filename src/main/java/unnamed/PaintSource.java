package unnamed;

/**
 * The model of a popup button: its command id, label, whether
 * it can be selected, and the paint and height it is drawn with.
 */
public interface PaintSource {
	int getCommandId();

	String getLabel();

	boolean isSelectable();

	int getHeight();

	TextMetrics getTextPaint();
}
