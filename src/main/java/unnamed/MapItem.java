package unnamed;

/**
 * An item shown on the map (a numbered search result or the focused item): position, number,
 * label, style and selection.
 */
public interface MapItem {
	void setPosition(int[] position);

	void setNumber(int number);

	void setLabel(String label);

	void setStyle(byte style);

	void setSelected(boolean selected);

	boolean isSelected();
}
