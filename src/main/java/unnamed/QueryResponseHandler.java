package unnamed;

/**
 * Sends a request node already built by the caller (BrowserRequestSender: its body carries the
 * tracks) and keeps the node the reply selects: the first child of the op reply.
 */
public class QueryResponseHandler extends AbstractConnection implements SelectableSource {
	private DataStream selected;
	private int op;

	public QueryResponseHandler(AppHost client, ServerHost channel, CellEditor listener) {
		super(client, channel, listener);
	}

	// Sent ahead of the queue, as kind 1: the user waits for it.
	public void detach(DataStream request) {
		send(request, 1, true);
	}

	// Sent in turn, as kind 2: a background request.
	public void attach(DataStream request) {
		send(request, 2, false);
	}

	private void send(DataStream request, int type, boolean urgent) {
		DataStream body = request.getCapacity() > 0 ? request.skip(0) : null;
		op = body != null && body.getSize() > 0 ? (int) body.getLongAt(0) : 0;
		selected = null;
		sendRequest(type, request.toByteArray(), this, responseInfo, urgent, op);
	}

	@Override
	public int processPacket(DataStream packet, int requestType) {
		int status = (int) packet.getLongAt(2);
		if ((int) packet.getLongAt(1) == op) {
			this.status = status;
			if (status == 64 && packet.getCapacity() > 0) {
				selected = packet.skip(0);
			}
		}
		return status;
	}

	@Override
	public DataStream getSelected() {
		return selected;
	}
}
