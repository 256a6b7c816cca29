package unnamed;

/**
 * A ToggleItem that also carries a value, an index and a count.
 */
public interface Toggleable extends ToggleItem {
    void setEnabled(boolean value);
    void setIndex(int index);
    Object getValue();
    int getCount();
}
