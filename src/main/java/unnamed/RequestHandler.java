/*
 * Sends operation requests and caches the replies. Each query builds a record with
 * createRecordDefault for an operation code and sends it through the inherited sendRequest,
 * passing itself along. The int-returning queries all return 0, or -1 when a required argument is
 * null or mismatched; the data arrives later through processPacket. For reply code 64,
 * processPacket fills the field matching the operation key, and the getters (getTitle2,
 * getDescription, getFirstKey, getSecondKey, getOwner) then return those cached fields. refresh
 * clears the text fields and entries.
 */
package unnamed;

import java.util.Vector;

public class RequestHandler extends AbstractConnection implements Catalog, ServiceStub {

	private String title;
	private String description;
	private String url;
	private String label;
	private DataStream detailNode;
	private DataStream listNode;
	private DataStream itemNode;

	private Vector entries = new Vector();

	public RequestHandler(AppHost rh, ServerHost c, CellEditor d) {
		super(rh, c, d);
	}

	/**
	 * Only the first child is examined. If its long at 0 is 187, the bytes of each of its children
	 * are appended to entries. An empty stream adds nothing, and entries build up across replies
	 * until refresh.
	 */
	private void readEntries(DataStream myEntries) {
		if (myEntries.getCapacity() > 0) {
			DataStream entryElements = myEntries.skip(0);
			if (entryElements.getLongAt(0) == 187L) {
				if (this.entries == null)
					this.entries = new Vector();
				for (int idx = 0; idx < entryElements.getCapacity(); idx++) {
					DataStream item = entryElements.skip(idx);
					this.entries.addElement(item.getBytes());
				}
			}
		}
	}

	/**
	 * Scans the children of the first child and keeps the last one whose long at 0 is 4. If none
	 * matches, detailNode keeps its earlier value, which refresh also leaves alone.
	 */
	private void readDetail(DataStream detail) {
		DataStream entryElements = detail.skip(0);
		for (int idx = 0; idx < entryElements.getCapacity(); idx++) {
			DataStream item = entryElements.skip(idx);
			if (item.getLongAt(0) == 4L) {
				this.detailNode = item;
			}
		}
	}

	/**
	 * Keeps the string of the last direct child tagged 62 that has a positive position; otherwise
	 * label is unchanged.
	 */
	private void readLabel(DataStream detail) {
		for (int idx = 0; idx < detail.getCapacity(); idx++) {
			DataStream item = detail.skip(idx);
			if ((item.getLongAt(0) == 62L) && (item.getPosition() > 0)) {
				this.label = item.getStringAt(0);
			}
		}
	}

	@Override
	public int addRequest(RecordInfo where, Vector columns, Vector values) {
		return sendRequest(where, columns, values, 405);
	}

	/**
	 * Serialises three argument streams: where loaded through the stream factory, each column as a
	 * string, and each value as a node. Null columns or values give empty streams. Only a null
	 * where returns -1, and then nothing is sent.
	 */
	public int sendRequest(RecordInfo where, Vector columns, Vector values, int keyMode) {
		int ret = 0;
		DataStream whereImage = null;
		DataStream columnImage = null;
		DataStream valueImage = null;
		if (where == null)
			ret = -1;
		else {
			whereImage = this.client.getStreamFactory().createStream();
			where.load(this.client.getStreamFactory(), whereImage);

			columnImage = this.client.getStreamFactory().createStream();
			if (columns != null) {
				for (int idx = 0; idx < columns.size(); idx++) {
					String column = (String) columns.elementAt(idx);
					columnImage.putString(column);
				}
			}
			valueImage = this.client.getStreamFactory().createStream();
			if (values != null) {
				for (int idx = 0; idx < values.size(); idx++) {
					DataStream valueImg = this.client.getStreamFactory().createStream();
					Config2 value = (Config2) values.elementAt(idx);
					long timeout = value.getTimeout();
					// The value's timeout is -1 only while convert runs and is restored
					// afterwards, so the caller's object keeps its own timeout.
					value.setTimeout(-1L);
					valueImage.putNode(value
							.convert(valueImg));
					value.setTimeout(timeout);
				}
			}
			DataStream[] arguments = { whereImage, columnImage, valueImage };
			// keyMode is used both as the record's operation and as the last argument of the
			// transport call.
			this.sendRequest(
					9,
					createRecordDefault(keyMode, null, arguments, (PlaybackState[]) null, 0).toBytes(),
					this, keyMode);
		}
		return ret;
	}

	@Override
	public int findByName(String path) {
		int ret = 0;
		if (path == null)
			ret = -1;
		else {
			this.sendRequest(
					4,
					createRecordDefault(2, new String[] { path },
							null, null, 0).toBytes(), this, 2);
		}
		return ret;
	}

	@Override
	public int mergeLists(Vector onames, Vector onewValues) {
		DataStream oldNames = this.client.getStreamFactory().createStream();
		if (onames != null) {
			for (int idx = 0; idx < onames.size(); idx++) {
				String name = (String) onames.elementAt(idx);
				oldNames.putString(name);
			}
		}
		DataStream newValues = this.client.getStreamFactory().createStream();
		if (onewValues != null) {
			for (int idx = 0; idx < onewValues.size(); idx++) {
				DataStream valueImg = this.client.getStreamFactory().createStream();
				Config2 value = (Config2) onewValues.elementAt(idx);
				newValues.putNode(value.convert(valueImg));
			}
		}
		DataStream[] arguments = { oldNames, newValues };
		this.sendRequest(
				10,
				createRecordDefault(415, null, arguments, (PlaybackState[]) null, 0).toBytes(), this, 415);
		return 0;
	}

	@Override
	public int findByKey(DataStream whereImage) {
		// Wraps the caller's stream as the only argument of operation 419. processPacket has no
		// case for 419, so it stores nothing unless the listener handles the reply.
		int ret = 0;
		if (whereImage == null)
			ret = -1;
		else {
			DataStream[] query = { whereImage };
			this.sendRequest(
					13,
					createRecordDefault(419, null, whereImage == null ? null : query, (PlaybackState[]) null,
							0).toBytes(), this, 419);
		}
		return ret;
	}

	@Override
	public int processPacket(DataStream hdr, int mode) {
		int key = (int) hdr.getLongAt(1);
		int reply = (int) hdr.getLongAt(2);
		if ((this.listener != null) && (this.listener.handleCellEvent(this, mode, hdr))) {
			this.status = reply;
		} else if (reply == 64) {
			switch (key) {
			case 2:
			case 3:
			case 111:
				this.status = reply;
				break;
			case 4:
				this.status = reply;
				if (hdr.getPosition() > 0)
					this.url = hdr.getStringAt(0);
				break;
			case 112:
				this.status = reply;
				if (hdr.getPosition() > 0)
					this.description = hdr.getStringAt(0);
				break;
			case 212:
				this.status = reply;
				this.itemNode = hdr;
				break;
			case 303:
				this.status = reply;
				this.listNode = hdr;
				break;
			case 403:
				this.status = reply;
				readEntries(hdr);
				break;
			case 405:
			case 415:
				// Reached from both addRequest (405) and mergeLists (415). title is read without
				// the position check used for keys 4 and 112.
				this.status = reply;
				this.title = hdr.getStringAt(0);
				break;
			case 416:
				this.status = reply;
				readDetail(hdr);
				break;
			case 501:
				this.status = reply;
				readLabel(hdr);
				break;
			case 522:
				this.status = reply;
				readEntries(hdr);
				break;
			default:
				break;
			}
		}
		return reply;
	}

	@Override
	public int fillArrays(int[] paths, String[] names) {
		int ret = 0;
		if ((paths != null) && (names != null) && (paths.length == names.length)) {
			String[] nextTrack = new String[paths.length * 2];
			for (int idx = 0; idx < paths.length; idx++) {
				nextTrack[idx] = String.valueOf(paths[idx]);
				nextTrack[(idx + paths.length)] = names[idx];
			}
			this.sendRequest(
					5,
					createRecordDefault(3, nextTrack, null, (PlaybackState[]) null, 0).toBytes(),
					this, 3);
		} else {
			ret = -1;
		}
		return ret;
	}

	@Override
	public int fillNames(String[] file) {
		// Sends the array as given; 211 has no reply case.
		this.sendRequest(
				17,
				createRecordDefault(211, file, null, (PlaybackState[]) null, 0).toBytes(), this, 211);
		return 0;
	}

	@Override
	public void refresh() {
		super.refresh();
		this.entries.removeAllElements();
		this.title = null;
		this.description = null;
		this.url = null;
		this.label = null;
	}

	@Override
	public int getCount2() {
		// Operation 111; its reply updates status only.
		this.sendRequest(
				6,
				createRecordDefault(111, (String[]) null, (DataStream[]) null, (PlaybackState[]) null, 0)
						.toBytes(), this, 111);
		return 0;
	}

	@Override
	public DataStream getFirstKey() {
		return this.itemNode;
	}

	@Override
	public DataStream getSecondKey() {
		return this.listNode;
	}

	@Override
	public int getRowCount() {
		// Reply 303 stores the whole header as listNode, which getSecondKey returns.
		this.sendRequest(
				41017,
				createRecordDefault(303, (String[]) null, (DataStream[]) null, (PlaybackState[]) null, 0)
						.toBytes(), this, 303);
		return 0;
	}

	@Override
	public int getColumnCount() {
		// Reply 522 appends to entries through readEntries.
		this.sendRequest(
				7,
				createRecordDefault(522, (String[]) null, (DataStream[]) null, (PlaybackState[]) null, 0)
						.toBytes(), this, 522);
		return 0;
	}

	@Override
	public int getPageCount() {
		// Reply 112 fills description.
		this.sendRequest(
				14,
				createRecordDefault(112, (String[]) null, (DataStream[]) null, (PlaybackState[]) null, 0)
						.toBytes(), this, 112);
		return 0;
	}

	@Override
	public int getOffset2() {
		// Reply 4 fills url, which getTitle2 returns.
		this.sendRequest(
				15,
				createRecordDefault(4, (String[]) null, (DataStream[]) null, (PlaybackState[]) null, 0)
						.toBytes(), this, 4);
		return 0;
	}

	@Override
	public int getLimit() {
		// Builds the request by hand instead of calling sendRequest: it stores the bytes and
		// operation 501 in the inherited fields, notifies the client monitor when one exists, and
		// encodes through the client location before passing the result to trackRequest. Reply 501
		// sets label through readLabel.
		byte[] toSend = this.payloadBytes = createRecordDefault(501, (String[]) null, (DataStream[]) null, (PlaybackState[]) null, 0).toBytes();
		this.operation = 501;
		if (this.client.getMonitor() != null) {
			this.client.getMonitor().onRequest((byte) 2, (byte) 0, (short) 1, this.operation, null);
		}
		trackRequest(this.client.getLocation().encodeBytesWithFlag(16, toSend, this, channel, 120000L, false,
				this.responseInfo, (byte) 0));

		return 0;
	}

	@Override
	public String getTitle2() {
		return this.url;
	}

	@Override
	public String getDescription() {
		return this.label;
	}

	@Override
	public void remove(BlockData data) {
		// Status is copied whatever its value. Only status 64 with length 16 replaces label,
		// decoding the payload with the platform default charset.
		this.status = data.getStatus();
		if (data.getStatus() == 64)
			switch (data.getLength()) {
			case 16:
				this.label = new String(data.getPayload());
				break;
			default:
				break;
			}
	}

	@Override
	public int getFlags() {
		// Reply 416 sets detailNode through readDetail; getOwner returns it.
		this.sendRequest(
				8,
				createRecordDefault(416, (String[]) null, (DataStream[]) null, (PlaybackState[]) null, 0)
						.toBytes(), this, 416);
		return 0;
	}

	@Override
	public int getMode() {
		// Operation 5 has no reply case in processPacket.
		this.sendRequest(
				11,
				createRecordDefault(5, (String[]) null, (DataStream[]) null, (PlaybackState[]) null, 0).toBytes(),
				this, 5);
		return 0;
	}

	@Override
	public int getState() {
		// Operation 6 has no reply case in processPacket.
		this.sendRequest(
				12,
				createRecordDefault(6, (String[]) null, (DataStream[]) null, (PlaybackState[]) null, 0).toBytes(),
				this, 6);
		return 0;
	}

	@Override
	public DataStream getOwner() {
		return this.detailNode;
	}

	@Override
	public int getCapacity() {
		// Reply 212 stores the header as itemNode, which getFirstKey returns.
		this.sendRequest(
				41016,
				createRecordDefault(212, (String[]) null, (DataStream[]) null, (PlaybackState[]) null, 0).toBytes(), this, 212);

		return 0;
	}

}
