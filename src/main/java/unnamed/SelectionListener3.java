package unnamed;

/**
 * Told when the selected pair of values of a toggle changes or is cleared.
 */
public interface SelectionListener3 {
	void onSelectionChanged(ValueHolder2 first, ValueHolder2 second);

	void onSelectionCleared(ValueHolder2 first, ValueHolder2 second);
}
