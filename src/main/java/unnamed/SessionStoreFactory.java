package unnamed;

/**
 * Factory for SessionStore and ByteStream objects that are built over a RecordStore.
 */
public interface SessionStoreFactory {
    SessionStore createSession(StreamFactory parser, StatusListener logger, RecordStore storage, Delegating settings);

    ByteStream createRequest(RecordStore storage);
}
