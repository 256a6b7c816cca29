package unnamed;

/**
 * An item shown on the map (a numbered search result or the focused item): the type 20 marker
 * record the marker layer builds (ValueRecord) under the map module's names. The renderers read
 * its position (getValues), its code (0 counts toward the margin) and its title; the number is
 * the slot (getId) and the selection the highlight flag.
 */
public interface MapItem extends Settings {
	default void setPosition(int[] position) { setValues(position); }

	default void setNumber(int number) { setLimit(number); }

	default void setLabel(String label) { setName(label); }

	default void setStyle(byte style) { setCode(style); }

	default void setSelected(boolean selected) { setFlag(selected); }

	default boolean isSelected() { return isFlag(); }
}
