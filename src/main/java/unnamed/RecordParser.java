package unnamed;

/**
 * Each method builds one object from a DataStream record. createRenderer also takes an entry
 * provider.
 */
public interface RecordParser {

    public abstract PlaceItem createRenderer(DataStream rmsrecord,
                                                  EntryProvider propertystoreproxy);

    public abstract RatingRecord createPainter(DataStream rmsrecord);

    public abstract DeviceInfo createRendererOptions(DataStream rmsrecord);

    public abstract Descriptor createCache(DataStream rmsrecord);

    public abstract SerializableData createDatabase(DataStream rmsrecord);

    public abstract RecordSource createLoader(DataStream rmsrecord);

    // the same under the names the search reply parser uses
    public default PlaceItem parseSettings(DataStream rmsrecord, EntryProvider entries) {
        return createRenderer(rmsrecord, entries);
    }

    public default RatingRecord parseHandler(DataStream rmsrecord) {
        return createPainter(rmsrecord);
    }

    public default Descriptor parseSegment(DataStream rmsrecord) {
        return createCache(rmsrecord);
    }

    public default DeviceInfo parseOwner(DataStream rmsrecord) {
        return createRendererOptions(rmsrecord);
    }

    public default SerializableData parseAuxEntry(DataStream rmsrecord) {
        return createDatabase(rmsrecord);
    }

    public default RecordSource parseSession(DataStream rmsrecord) {
        return createLoader(rmsrecord);
    }
}
