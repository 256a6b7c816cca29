package unnamed;

/**
 * Told when the selected pair of values of a toggle changes or is cleared.
 */
public interface SelectionListener3 {
	void onSelectionChanged(ValueHolder2 first, ValueHolder2 second);

	void onSelectionCleared(ValueHolder2 first, ValueHolder2 second);
	// the pair set on change and the pair set on clear, as the panels' builders set them
	default void setPrimaryValues(ValueHolder2 first, ValueHolder2 second) { onSelectionChanged(first, second); }
	default void setSecondaryValues(ValueHolder2 first, ValueHolder2 second) { onSelectionCleared(first, second); }
}
