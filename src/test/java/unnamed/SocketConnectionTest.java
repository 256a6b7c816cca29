package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;

import org.junit.Test;

import com.fenvovel.app.android.comm.AndroidCommFactory;

/** One request and its reply over the raw-socket transport, with the socket's streams in memory. */
public class SocketConnectionTest {

	private final BufferOps ops = BaseFactory.getBufferOps();
	private final List<byte[]> chunks = new ArrayList<>();
	private final List<Boolean> partial = new ArrayList<>();
	private int progress = -1;
	private ByteArrayOutputStream sent;

	private final AceHandler handler = new AceHandler() {
		public void handleEvent(byte type, byte value, RouteView view) { if (type == 4) progress = value; }
		public void attach(BlockData response) { }
		public void attachOrReplace(BlockData response, boolean replace) { chunks.add(response.getPayload()); partial.add(replace); }
		public void detach(BlockData response) { }
		public boolean isActive2() { return true; }
	};

	@Test
	public void requestIsFramedAndReplyChunksArriveAsNodes() throws Exception {
		TxNode request = node(15, "pizza");
		long before = System.currentTimeMillis();
		byte[] a = node(15, "first").toByteArray(), b = node(407, "second").toByteArray();
		assertEquals(0, exchange(request.toByteArray(), 0x3A9B9D2D, le(a.length), a, le(0), le(b.length), b));

		// [length | 0x03000000][client time, 8 bytes][body], little-endian
		byte[] wire = sent.toByteArray(), body = request.toByteArray();
		assertEquals(12 + body.length, wire.length);
		assertEquals(body.length | 0x03000000, ops.readIntAt(wire, 0));
		long t = ops.readLongAt(wire, 4);
		assertTrue(t >= before && t <= System.currentTimeMillis());
		assertEquals(15, TxNodeFactory.getInstance().createFromBytes(wire, 12).getLongAt(1));

		// an empty chunk is skipped; each other one is handed on as a whole node
		assertEquals(2, chunks.size());
		assertEquals("first", TxNodeFactory.getInstance().createFromBytes(chunks.get(0), 0).getStringAt(0));
		assertEquals(407, TxNodeFactory.getInstance().createFromBytes(chunks.get(1), 0).getLongAt(1));
		assertEquals(Boolean.TRUE, partial.get(0));
		assertEquals(100, progress);
	}

	@Test
	public void compressedAndBrokenReplies() throws Exception {
		byte[] raw = node(520, "Zócalo").toByteArray(), zip = deflate(raw);
		assertEquals(0, exchange(new byte[1], 0x3A9B9D2E, le(zip.length), le(raw.length), zip));
		assertArrayEquals(raw, chunks.get(0));
		assertEquals(0, exchange(new byte[1], 0x3A9B9D2F, le(raw.length), zip));
		assertArrayEquals(raw, chunks.get(0));
		assertEquals(Boolean.FALSE, partial.get(0));
		// a single plain node: the magic is the node's own id
		assertEquals(0, exchange(new byte[1], ops.readIntAt(raw, 0), Arrays.copyOfRange(raw, 4, raw.length)));
		assertArrayEquals(raw, chunks.get(0));

		// a chunk longer than the reply, or a reply cut short, fails the read (4) and delivers nothing
		assertEquals(4, exchange(new byte[1], 0x3A9B9D2D, le(raw.length + 1), raw));
		assertEquals(4, exchange(new byte[1], 0x3A9B9D2D, le(raw.length), raw, le(raw.length)));
		byte[] reply = body(0x3A9B9D2F, le(raw.length), zip);
		assertEquals(4, exchangeRaw(new byte[1], concat(le(reply.length + 10), reply)));
		assertTrue(chunks.isEmpty());
	}

	private static TxNode node(long op, String text) {
		TxNode n = new TxNode();
		n.putLong(0);
		n.putLong(op);
		n.putLong(64);
		n.putString(text);
		return n;
	}

	// the reply as the server sends it: [u32 length][magic][parts]
	private byte exchange(byte[] request, int magic, byte[]... parts) throws Exception {
		byte[] body = body(magic, parts);
		return exchangeRaw(request, concat(le(body.length), body));
	}

	private byte exchangeRaw(byte[] request, byte[] reply) throws Exception {
		chunks.clear();
		partial.clear();
		ServerHost host = AndroidCommFactory.getInstance().createElementWith("localhost", "44003", "app5x_i18n", "tv", false, false);
		SocketConnection conn = (SocketConnection) AndroidCommFactory.getInstance().wrap(host);
		conn.init(request, host, new PacketRecord(1, (byte) 5, null, null, null), null, handler, null, null, 60000L, null, null);
		conn.output = sent = new ByteArrayOutputStream();
		conn.input = new ByteArrayInputStream(reply);
		return conn.readNext(false);
	}

	private static byte[] body(int magic, byte[]... parts) {
		return concat(le(magic), concat(parts));
	}

	private static byte[] le(int v) {
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts)
			out.write(p, 0, p.length);
		return out.toByteArray();
	}

	private static byte[] deflate(byte[] raw) {
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[raw.length + 64];
		int n = d.deflate(buf);
		d.end();
		return Arrays.copyOf(buf, n);
	}
}
