package unnamed;

/**
 * Receives the type code and the target of a selection.
 */
public interface SelectionListener4 {
    void onSelected(int type, DataStream selected);
}
