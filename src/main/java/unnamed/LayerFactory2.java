package unnamed;

/**
 * Each method builds one object from a DataStream record. createRenderer also takes an entry
 * provider.
 */
public interface LayerFactory2 {

    public abstract SettingsStore2 createRenderer(DataStream rmsrecord,
                                                  EntryProvider propertystoreproxy);

    public abstract Handler2 createPainter(DataStream rmsrecord);

    public abstract DeviceInfo createRendererOptions(DataStream rmsrecord);

    public abstract Descriptor createCache(DataStream rmsrecord);

    public abstract SerializableData createDatabase(DataStream rmsrecord);

    public abstract RecordSource createLoader(DataStream rmsrecord);
}
