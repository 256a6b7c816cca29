package unnamed;

public interface ViewFactory2
{
    SessionBase createSession(final ResourceFactory2 resources, final RecordStore store, final ScrollState scrollState);
}
