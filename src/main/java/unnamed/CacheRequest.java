/*
 * Sends two requests through the connection's client and parses their replies: command 123, which
 * carries two numbers as strings, and command 304, which carries no arguments. processPacket
 * stores each reply's result as status. When the result is 64 and the packet is not empty, it
 * rebuilds the cached entry, which getSummary2 and getMaximum expose until refresh clears it.
 */
package unnamed;

public class CacheRequest extends AbstractConnection implements StatProvider {
	private int maxAge;
	private Message cacheEntry = null;

	public CacheRequest(AppHost screenHost, ServerHost preferenceStore, CellEditor cellEditor) {
		super(screenHost, preferenceStore, cellEditor);
	}
	@Override
	public int getScore(int first, int second) {
		// The method returns 0 straight away. The reply arrives later through processPacket,
		// because this object is passed as the handler.
		this.sendRequest(1, this.createRecordDefault(123, new String[] { "" + first, "" + second }, null, null, 0).toByteArray(), this, 123);
		return 0;
	}
	@Override
	public int processPacket(DataStream packet, int index) {
		int command = (int) packet.getLongAt(1);
		int result = (int) packet.getLongAt(2);
		if (command == 123) {
			this.status = result;
			if (result == 64 && packet.getCapacity() > 0) {
				DataStream body = packet.skip(0);
				this.cacheEntry = SavedPlace.read(body);
			}
		} else if (command == 304) {
			this.status = result;
			if (result == 64 && packet.getCapacity() > 0) {
				DataStream body = packet.skip(0);
				int size = (int) body.getLongAt(0);
				int qos = (int) body.getLongAt(1);
				// maxAge is set only by 304 replies, so getMaximum returns 0 until one arrives or
				// after refresh.
				this.maxAge = (int) body.getLongAt(2);
				// The fourth field is read, but its value is not kept.
				body.getLongAt(3);
				this.cacheEntry = new SavedPlace();
				this.cacheEntry.setSize(size);
				this.cacheEntry.setQos(qos);
			}
			
		}
		return result;
	}
	public Playable sendRequest(int requestType, byte[] payload, AceHandler handler, int operation, int priority) {
		this.payloadBytes = payload;
		this.startTime = System.currentTimeMillis();
		this.operation = operation;
		if (this.client.getSettings() != null) {
			this.client.getSettings().onEvent((byte) 2, (byte) 0, (short) 1, this.operation, null);
		}
		// The request uses a 120000 ms timeout, and the priority is narrowed to a byte.
		Playable request = this.client.getLocation().encodeBytesWithFlag(requestType, payload, handler, this.channel, 120000L, false, null, (byte) priority);
		this.trackRequest(request);
		return request;
	}
	@Override
	public void refresh() {
		super.refresh();
		this.cacheEntry = null;
		this.maxAge = 0;
	}
	@Override
	public Message getSummary2() {
		return this.cacheEntry;
	}
	@Override
	public int getCurrent() {
		this.sendRequest(2, this.createRecordDefault(304, (String[]) null, null, null, 0).toByteArray(), this, 304, 0);
		return 0;
	}
	@Override
	public int getMaximum() {
		return this.maxAge;
	}
}
