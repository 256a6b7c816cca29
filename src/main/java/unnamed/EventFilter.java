package unnamed;

/**
 * Reads one unit of a script tree into a catalog (TreeLoader).
 */
public interface EventFilter {
    /**
     * Returns false when the stream is not a valid unit.
     */
    public boolean parseUnit(TrackCatalog model, DataStream log);
}
