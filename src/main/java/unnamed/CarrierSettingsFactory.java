package unnamed;

/**
 * Builds a ResourceCodec from a record store, session store and record factory.
 */
public interface CarrierSettingsFactory {
	public ResourceCodec create(RecordStore remoteStore, SessionStore remoteScreen, StreamFactory session);
}
