package unnamed;

public interface SessionBaseFactory
{
    SessionBase createSession(final StreamFactory resources, final RecordStore store, final ScrollState scrollState);
}
