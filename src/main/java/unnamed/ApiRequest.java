package unnamed;

/**
 * The text-entry handler of the request factory (createEntryStore). Nothing in the client calls
 * its two inserts and the op they go out under is not known, so neither sends: both answer -1,
 * "not sent", as RequestSender does for a request it cannot build.
 */
public class ApiRequest extends AbstractConnection implements EntryStore {

	public ApiRequest(AppHost client, ServerHost channel, CellEditor listener) {
		super(client, channel, listener);
	}

	@Override
	public int insertEntry(long textId, int section, int index, String description, DataStream data) {
		return -1;
	}

	@Override
	public int insertSimpleEntry(long textId, String description) {
		return -1;
	}

	// No request is sent, so no op reply arrives; any other node keeps only its status.
	@Override
	public int processPacket(DataStream packet, int requestType) {
		return (int) packet.getLongAt(2);
	}
}
