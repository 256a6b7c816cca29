package unnamed;

/**
 * A panel over one versioned record, as the UI factory builds it (createRecordPanel).
 */
public interface RecordPanel {
}
