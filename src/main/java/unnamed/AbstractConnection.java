package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the server request handlers. A request is a node built from an op code, strings, child
 * nodes and fixes, sent through the host's transport; each node of the reply goes to applyPacket:
 * op replies (tag 0) to processPacket, top-level sections are kept by code and announced to the
 * listener through removeCell. Progress goes to setCellColors, a failed exchange to
 * setCellPosition(type, status), the end of an exchange to addCell(type).
 */
public abstract class AbstractConnection implements AceHandler, RenderContext {
	public ScreenHost2 client;
	public PreferenceStore2 channel;
	public CellEditor listener;
	// status word of the last reply (64 = ok)
	public int status;
	public int operation;
	public byte[] payloadBytes;
	public long startTime;
	public RouteView responseInfo;
	public int lastCode;
	public int resultCode;
	public int lastStatus;
	public int[] extraInts;
	public byte[] extraBytes;
	// top-level reply sections by code
	public Hashtable sections = new Hashtable();
	// requests sent and not yet answered
	private Vector pending = new Vector();

	public AbstractConnection(ScreenHost2 client, PreferenceStore2 channel, CellEditor listener) {
		this.client = client;
		this.channel = channel;
		this.listener = listener;
	}

	// Handles one op reply: word 1 is the op, word 2 the status. Returns the status.
	public abstract int processPacket(DataStream packet, int requestType);

	// The current fix, sent with each request when the location source has one.
	public PlaybackState resolveHeader() {
		RouteCallback2 source = client.getTheme2();
		return source instanceof LocationRecorder ? ((LocationRecorder) source).currentFix : null;
	}

	public DataStream createRecordDefault(int op, String[] strings, DataStream[] streams, PlaybackState[] fixes, int fixCount) {
		return client.getScaleBar().buildStream(client.getSkin(), op, strings, streams, fixes, fixCount, resolveHeader());
	}

	public void sendRequest(int type, byte[] data, AceHandler handler, int op) {
		sendRequest(type, data, handler, responseInfo, false, op);
	}

	public void sendRequest(int type, byte[] data, AceHandler handler, RouteView view, int op) {
		sendRequest(type, data, handler, view, false, op);
	}

	// Queues the request (first when urgent) with a two-minute timeout.
	public void sendRequest(int type, byte[] data, AceHandler handler, RouteView view, boolean urgent, int op) {
		this.payloadBytes = data;
		this.operation = op;
		this.responseInfo = view;
		this.startTime = System.currentTimeMillis();
		trackRequest(client.getLocation().encodeBytesWithFlag(type, data, handler, channel, 120000L, urgent, view, (byte) 2));
	}

	public void trackRequest(Playable request) {
		if (request != null) {
			pending.addElement(request);
		}
	}

	// Cancels what is in flight and forgets the last reply.
	public void refresh() {
		for (int i = 0; i < pending.size(); i++) {
			((Playable) pending.elementAt(i)).start();
		}
		pending.removeAllElements();
		sections.clear();
		status = 0;
		extraInts = null;
		extraBytes = null;
	}

	public void reset() {
		refresh();
	}

	// Number of requests still in flight.
	public int getLevel() {
		return pending.size();
	}

	public boolean applyPacket(DataStream node, int requestType) {
		int code = (int) node.getLongAt(0);
		if (code == 0) {
			processPacket(node, requestType);
		} else {
			sections.put(new Integer(code), node);
			if (listener != null) {
				listener.removeCell(this, code);
			}
		}
		return true;
	}

	// One chunk of a reply: every node in it is applied.
	public void attachOrReplace(BlockData response, boolean partial) {
		byte[] data = response.getPayload();
		if (data == null || data.length == 0) {
			return;
		}
		DataStream root = client.getSkin().createFromBytes(data, 0);
		for (int i = 0; i < root.getCapacity(); i++) {
			applyPacket(root.skip(i), response.getLength());
		}
	}

	public void attach(BlockData response) {
		pending.removeElement(response.getFooter());
		if (listener != null) {
			listener.addCell(this, response.getLength());
		}
	}

	public void detach(BlockData response) {
		pending.removeElement(response.getFooter());
		if (listener != null) {
			listener.setCellPosition(this, response.getLength(), response.getStatus());
		}
	}

	// A raw reply (not a node), such as the gateway's number lookup: only its status is kept.
	public void remove(BlockData response) {
		status = response.getStatus();
	}

	public void handleEvent(byte type, byte value, RouteView view) {
		if (listener != null) {
			listener.setCellColors(this, type, value);
		}
	}

	// A request whose listener has gone away is dropped before it is sent.
	public boolean isActive2() {
		return listener == null || listener.isActive2();
	}

	public byte[] getPayload() {
		return payloadBytes;
	}

	public RouteView getStyle() {
		return responseInfo;
	}

	public long getTime() {
		return startTime;
	}

	public int[] getSizes() {
		return extraInts;
	}

	public byte[] getData() {
		return extraBytes;
	}
}
