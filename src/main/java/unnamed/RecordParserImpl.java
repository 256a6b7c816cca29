package unnamed;

/**
 * Each factory call builds a new object around the given primary stream. Nothing is cached or
 * shared between calls.
 */
public class RecordParserImpl implements RecordParser
{

    private static Object lock = new Object();

    public RecordParserImpl()
    {
    }


    @Override
    public PlaceItem createRenderer(DataStream primary, EntryProvider provider)
    {

        return (new SavedRecord(primary, provider));
    }

    @Override
    public RatingRecord createPainter(DataStream primary)
    {
        return (new StoredRecord(primary));
    }

    @Override
    public DeviceInfo createRendererOptions(DataStream primary)
    {
        return (new ProductInfo(primary));
    }

    @Override
    public Descriptor createCache(DataStream primary)
    {
        return new RecordHeader(primary);
    }

    @Override
    public SerializableData createDatabase(DataStream primary)
    {
        return new RecordEntry(primary);
    }

    @Override
    public RecordSource createLoader(DataStream primary)
    {
        return new VersionedRecord(primary);
    }

}
