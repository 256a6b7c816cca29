/*
 * A connection that builds route-segment requests under operation code 198 and collects the parsed
 * answer. matchRouteSegments and readChunk pack key pairs into DataStreams and wrap them with
 * buildRequest; the former sends the bytes, the latter returns them and keeps them in
 * payloadBytes. processPacket sorts replies: tag 1 fills the waypoint list, and other tags fill
 * the segment list and the start and end streams. The getters return whatever the latest parse
 * left, which is null before any reply.
 */
package unnamed;

import java.util.Vector;

public class MessageExchange extends AbstractConnection implements
		RouteResultSet, ChunkSource {

	private DataStream first;
	private DataStream second;
	private Vector listA;
	private Vector listB;
	private StreamFactory factory2;

	public MessageExchange(AppHost p, ServerHost ctx, CellEditor l) {
		super(p, ctx, l);
		factory2 = p.getSkin();
	}

	/**
	 * Wraps the payload with attribute records 4 and 1 under code 198, and records 198 as the
	 * current operation.
	 */
	private DataStream buildRequest(DataStream[] payload) {
		DataStream[] attCodes = { 
			client.getAttributes().getRecord((byte) 4),
			client.getAttributes().getRecord((byte) 1)
		};
		
		DataStream stream = client.getScaleBar().buildStream(client.getSkin(), 198,
				null, payload, attCodes, null, 0, resolveHeader());
		operation = 198;

		return stream;
	}

	private void findByKey(DataStream stream) {
		// A null or empty reply keeps the previous list.
		if (stream == null || stream.getCapacity() == 0)
			return;

		listB = new Vector();

		// The list is replaced before the code check, so a reply not marked 198 leaves it empty.
		if (stream != null && (int) stream.getLongAt(1) == 198) {
			for (int i = 0; i < stream.getCapacity(); i++) {
				DataStream image = stream.skip(i);
				listB.addElement(image);
			}
		}
	}

	private void parseItems(DataStream stream) {
		if (stream == null || stream.getCapacity() == 0)
			return;

		listA = new Vector();

		if (stream != null) {
			// The value at index 1 picks the role: 198 collects every element, 35 and 38 keep the
			// last element as start and end, and other codes store nothing.
			int protocol = (int) stream.getLongAt(1);
			for (int i = 0; i < stream.getCapacity(); i++) {
				DataStream image = stream.skip(i);
				if (protocol == 198)
					listA.addElement(image);
				else if (protocol == 35)
					first = image;
				else if (protocol == 38)
					second = image;
			}
		}
	}

	public int processPacket(DataStream response, int tag) {
		// Tag 1 is parsed only on status 0, while other tags also accept status 64; the return
		// value is always 0.
		long status = response.getLongAt(2);
		if (tag == 1) {
			if (status == 0)
				findByKey(response);
		} else if (status == 0 || status == 64L) {
			parseItems(response);
		}
		return 0;
	}

	public int countRoutes(boolean shared, int length) {

		Playable t = client.getLocation().encodeBlock(length, this, this, channel,
				120000, shared, null, (byte) 2);

		// The request is tracked only when encodeBlock returns one; the result is 0 either way.
		if (t != null)
			trackRequest(t);

		return 0;
	}

	public int matchRouteSegments(long[] keysA, long[] keysB, DataStream obj,
			DataStream ctx, boolean shared) {
		int result = -1;

		// Both key arrays must be non-null and of equal length, or nothing is sent and -1 is
		// returned; keysA {5,6} and keysB {7,8} give entries (2,5,7) and (2,6,8).
		if (keysA != null && keysB != null && keysA.length == keysB.length) {
			DataStream[] payload = new DataStream[keysA.length];
			for (int i = 0; i < payload.length; i++) {				
				DataStream request = factory2.getBuffer();
				request.putLong(2L);
				request.putLong(keysA[i]);
				request.putLong(keysB[i]);
				payload[i] = request;
			}

			DataStream stream = buildRequest(payload);
			byte[] outgoing = null;

			// With obj given, ctx's first element and then the request's are appended to it and
			// obj is sent; with only ctx, the request is appended to ctx; otherwise the request
			// goes alone.
			if (obj != null) {
				if (ctx != null) {
					obj.append2(ctx.skip(0));
				}
				obj.append2(stream.skip(0));
				
				outgoing = obj.toByteArray();
			} else if (ctx != null) {
				ctx.append2(stream.skip(0));
				outgoing = ctx.toByteArray();
			} else {
				outgoing = stream.toByteArray();
			}

			sendRequest(0, outgoing, this, null, shared, 198);

			result = 0;
		}

		return result;
	}

	public DataStream getStartPoint() {
		return first;
	}

	public Vector getSegments() {
		return listA;
	}

	public byte[] readChunk(int chunkNumber) {
		Vector data = client.getTheme().getPageCache().listKeys(chunkNumber);
		byte[] result = null;
		if (data.size() > 0) {
			// Chunk 1 is tagged 0x4db and any other chunk 2; each cached key pair becomes one
			// entry, and an empty cache clears payloadBytes and returns null.
			int packetId = (chunkNumber == 1 ? 0x4db : 2);
			DataStream[] dataPoints = new DataStream[data.size()];
			for (int i = 0; i < data.size(); i++) {
				dataPoints[i] = factory2.getBuffer();
				long[] record = (long[])data.elementAt(i);
				dataPoints[i].putLong(packetId);
				dataPoints[i].putLong(record[0]);
				dataPoints[i].putLong(record[1]);
			}

			DataStream stream = buildRequest(dataPoints);
			result = stream.toByteArray();
			payloadBytes = result;
		} else {
			payloadBytes = null;
		}

		return result;
	}

	public DataStream getEndPoint() {
		return second;
	}

	public Vector getWaypoints() {
		return listB;
	}
}
