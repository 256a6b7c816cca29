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
	public AppHost client;
	public ServerHost channel;
	public CellEditor listener;
	// status word of the last reply (64 = ok)
	public int status;
	public int operation;
	public byte[] payloadBytes;
	public long startTime;
	public RouteView responseInfo;
	// kind of the last reply (SessionChannel's reply types)
	public int lastCode;
	public int[] extraInts;
	public byte[] extraBytes;
	// top-level reply sections by code; current = the one being announced
	public Hashtable sections = new Hashtable();
	public DataStream current;
	// op replies by op; refused = an op reply carried 65 (refused); note = its text
	public Hashtable replies = new Hashtable();
	public boolean refused;
	public String note;
	// requests sent and not yet answered
	private Vector pending = new Vector();

	public AbstractConnection(AppHost client, ServerHost channel, CellEditor listener) {
		this.client = client;
		this.channel = channel;
		this.listener = listener;
	}

	// Handles one op reply: word 1 is the op, word 2 the status. Returns the status.
	public abstract int processPacket(DataStream packet, int requestType);

	// The current fix, sent with each request when the location source has one.
	public PlaybackState resolveHeader() {
		RecordedSampleSource source = client.getTheme2();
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
		this.refused = false;
		this.note = null;
		trackRequest(client.getLocation().encodeBytesWithFlag(type, data, handler, channel, 120000L, urgent, view, (byte) 2));
	}

	public void trackRequest(Playable request) {
		if (request != null) {
			pending.addElement(request);
		}
	}

	// Cancels what is in flight and forgets the last reply.
	public void refresh() {
		getLevel();
		sections.clear();
		replies.clear();
		current = null;
		refused = false;
		note = null;
		status = 0;
		extraInts = null;
		extraBytes = null;
	}

	// Cancels what is still in flight; the reply (its note) stays for the failure handler.
	public void reset() {
		getLevel();
	}

	// Cancels the requests still in flight; returns how many there were.
	public int getLevel() {
		int count = pending.size();
		for (int i = 0; i < count; i++) {
			((Playable) pending.elementAt(i)).cancel();
		}
		pending.removeAllElements();
		return count;
	}

	public boolean applyPacket(DataStream node, int requestType) {
		int code = (int) node.getLongAt(0);
		if (code == 0) {
			if (node.getSize() > 1) {
				replies.put(new Integer((int) node.getLongAt(1)), node);
			}
			if (node.getSize() > 2 && node.getLongAt(2) == 65) {
				refused = true;
				note = node.getPosition() > 0 ? node.getStringAt(0) : note;
			}
			processPacket(node, requestType);
		} else {
			sections.put(new Integer(code), node);
			current = node;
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

	// The exchange is complete: a refused reply goes to setCellValue, any other to addCell.
	public void attach(BlockData response) {
		pending.removeElement(response.getFooter());
		if (listener != null && refused) {
			listener.setCellValue(this, response.getLength());
		} else if (listener != null) {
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

	// Sections: long 0 is the code, the values follow from long 1; strings, children and the
	// blob as each section needs.
	public DataStream section(int code) {
		return (DataStream) sections.get(new Integer(code));
	}

	public String text(int code, int index) {
		DataStream node = section(code);
		return node != null && node.getPosition() > index ? node.getStringAt(index) : null;
	}

	public int value(int code, int index, int absent) {
		DataStream node = section(code);
		return node != null && node.getSize() > index ? (int) node.getLongAt(index) : absent;
	}

	// The status of the last op reply (64 = ok).
	public int getHeight() {
		return status;
	}

	public String getNote() {
		return note;
	}

	public int getKind() {
		return lastCode;
	}

	// The server's time stamp on the section being announced (27 and 52: the address lists).
	public long getTimestamp() {
		return current != null && current.getSize() > 1 ? current.getLongAt(1) : 0L;
	}

	public byte[] getBytes() {
		return current != null ? current.getBytes() : null;
	}

	public DataStream getExtra() {
		return current;
	}

	public Hashtable getTable() {
		return sections;
	}

	public Hashtable getMeta() {
		return replies;
	}

	public DataStream getReceivedAddresses() {
		return section(27);
	}

	public String getServerUrl() {
		return text(31, 0);
	}

	public DataStream getServerUrlRecord() {
		return section(31);
	}

	// Section 32: one child per message, [type, status] with the text as string 0.
	public Vector getServerMessages() {
		DataStream node = section(32);
		Vector messages = new Vector();
		for (int i = 0; node != null && i < node.getCapacity(); i++) {
			messages.addElement(node.skip(i));
		}
		return messages;
	}

	public String getToken() {
		return text(33, 0);
	}

	// Section 34: one child per setting, [key] with the value as its blob.
	public Hashtable getSettingsTable() {
		DataStream node = section(34);
		if (node == null) {
			return null;
		}
		Hashtable table = new Hashtable();
		for (int i = 0; i < node.getCapacity(); i++) {
			DataStream entry = node.skip(i);
			table.put(new Integer((int) entry.getLongAt(0)), entry.getBytes() != null ? entry.getBytes() : new byte[0]);
		}
		return table;
	}

	// Sections 37 and 213 carry the mode as long 1; -1 when none was sent.
	public int getMode() {
		return value(213, 1, value(37, 1, -1));
	}

	// Section 37: strings esn, display number; child 0 the feature flags.
	public String getEsn() {
		return text(37, 0);
	}

	public String getDisplayNumber() {
		return text(37, 1);
	}

	public DataStream getFeatureData() {
		DataStream node = section(37);
		return node != null && node.getCapacity() > 0 ? node.skip(0) : null;
	}

	public DataStream getFeatures() {
		return section(46);
	}

	public DataStream getRecentAddresses() {
		return section(52);
	}

	public int getRetryLimit() {
		return value(56, 1, 0);
	}

	public DataStream getConfigData() {
		return section(101);
	}

	public DataStream getLayerData() {
		return section(113);
	}

	public int getLayerFlag() {
		return value(114, 1, 0);
	}

	public DataStream getRegistrationData() {
		return section(115);
	}

	public DataStream getLoginData() {
		return section(118);
	}

	public String getLoginKey() {
		return text(118, 0);
	}

	public DataStream getStatusData() {
		return section(119);
	}

	public DataStream getControlData() {
		return section(120);
	}

	public String getControlId() {
		return text(120, 0);
	}

	public DataStream getMapInfo() {
		return section(150);
	}

	public String getMapInfoText() {
		return text(150, 0);
	}

	public DataStream getAccountRecord() {
		return section(151);
	}

	public String getAccountFlags() {
		return text(151, 0);
	}

	public DataStream getPoiDeletes() {
		return section(152);
	}

	public DataStream getPoiUpdates() {
		return section(153);
	}

	public DataStream getPoiFlags() {
		return section(154);
	}

	public DataStream getVehicleInfo() {
		return section(158);
	}

	public DataStream getSettingsData() {
		return section(162);
	}

	public DataStream getGraphicalData() {
		return section(189);
	}

	public DataStream getServerUpdate() {
		return section(190);
	}

	public String getPhoneNumber() {
		return text(211, 0);
	}

	// Section 214: the primary and secondary values as longs 1 and 2, -1 when not sent.
	public int getPrimaryValue() {
		return value(214, 1, -1);
	}

	public int getSecondaryValue() {
		return value(214, 2, -1);
	}

	public DataStream getServerLink() {
		return section(216);
	}

	// Section 218: strings "host:port" and the two limits.
	public DataStream getProfileData() {
		return section(218);
	}

	// Section 220: strings in key, value pairs.
	public Hashtable getProperties() {
		DataStream node = section(220);
		if (node == null) {
			return null;
		}
		Hashtable properties = new Hashtable();
		for (int i = 0; i + 1 < node.getPosition(); i += 2) {
			properties.put(node.getStringAt(i), node.getStringAt(i + 1));
		}
		return properties;
	}
}
