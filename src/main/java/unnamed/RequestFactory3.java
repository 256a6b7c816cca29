package unnamed;

/**
 * Factory for SessionStore and ByteStream objects that are built over a RecordStore.
 */
public interface RequestFactory3 {
    SessionStore createSession(ResourceFactory2 parser, StatusListener logger, RecordStore storage, Delegating settings);

    ByteStream createRequest(RecordStore storage);
}
