package unnamed;

/**
 * Builds a ResourceCodec from a record store, session store and record factory.
 */
public interface SessionFactory2 {
	public ResourceCodec create(RecordStore remoteStore, SessionStore remoteScreen, ResourceFactory2 session);
}
