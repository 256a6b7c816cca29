package unnamed;

/**
 * Receives the type code and the target of a selection.
 */
public interface RuleMatchListener {
    void onSelected(int type, DataStream selected);
}
