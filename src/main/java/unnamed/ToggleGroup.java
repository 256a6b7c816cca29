package unnamed;

/**
 * Entries are addressed by int index; getValue returns a boxed Integer.
 */
public interface ToggleGroup extends ToggleItem {
    void setFlag(int i, boolean z);

    void setEntry(String str, Integer num, boolean z);

    boolean isEnabled(int i);

    String getLabel(int i);

    Integer getValue(int i);

    int getSize();
}
