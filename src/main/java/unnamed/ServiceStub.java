package unnamed;

/**
 * The server request behind the preferences screen: sends the user info, asks for the carrier
 * region list (answered as event 8 through the screen's addCell) and sends the full or the sync
 * settings request.
 */
public interface ServiceStub {
	void findByKey(DataStream userInfo);

	void requestRegionList();

	void sendFullRequest();

	void sendSyncRequest();

	DataStream getResponse();
}
