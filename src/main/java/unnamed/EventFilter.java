package unnamed;

/**
 * Decides whether a record is accepted.
 */
public interface EventFilter {
    /**
     * Returns true when the log record is accepted, with model available to the check.
     */
    public boolean accept(TrackCatalog model, DataStream log);
}
