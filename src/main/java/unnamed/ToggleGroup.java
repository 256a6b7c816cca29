package unnamed;

/**
 * Entries are addressed by int index; getValue gives the value of an entry (GameState.getValue).
 */
public interface ToggleGroup extends ToggleItem {
    void setFlag(int i, boolean z);

    void setEntry(String str, Integer num, boolean z);

    boolean isEnabled(int i);

    String getLabel(int i);

    int getValue(int i);

    int getSize();
}
