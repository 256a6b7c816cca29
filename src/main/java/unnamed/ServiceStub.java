package unnamed;

/**
 * The server request behind the preferences screen: the catalog request (RequestHandler) under
 * the names PreferenceScreen uses. The user info goes out as the op-419 key node (findByKey); the
 * region list is the op-416 request, sent as type 8 and answered through the screen's addCell
 * with the tag-4 node (getOwner); the full and the sync settings requests are the two plain
 * requests ops 5 and 6 (which of the two is which is not in the code), whose reply sections the
 * route controller applies.
 */
public interface ServiceStub extends Catalog {
	default void requestRegionList() {
		getFlags();
	}

	default void sendFullRequest() {
		getMode();
	}

	default void sendSyncRequest() {
		getState();
	}

	default DataStream getResponse() {
		return getOwner();
	}
}
