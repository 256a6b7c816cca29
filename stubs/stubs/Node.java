package stubs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the product's server (see StandInServer): the tree node the program
 * exchanges with its server, written from the program's own codec (values as tagged varints,
 * length-prefixed UTF-8 strings, length-prefixed children without identifier, a trailing blob).
 */
public class Node {
	public static final int ID_37 = 0x3A9B9D30, ID_227 = 0x3A9B9D31;

	public final List<Long> longs = new ArrayList<>();
	public final List<String> strs = new ArrayList<>();
	public final List<Node> kids = new ArrayList<>();
	public byte[] bin;

	public Node(long... values) {
		for (long v : values) longs.add(v);
	}

	public Node s(String... values) {
		for (String v : values) strs.add(v);
		return this;
	}

	public Node add(Node kid) {
		kids.add(kid);
		return this;
	}

	public long l(int i) {
		return i < longs.size() ? longs.get(i) : 0;
	}

	public String str(int i) {
		return i < strs.size() && strs.get(i) != null ? strs.get(i) : "";
	}

	public Node kid(int i) {
		return i < kids.size() ? kids.get(i) : null;
	}

	// ---- varint: the low bits of the first byte tell the length (0 = 1 byte, 01 = 2, 011 = 3 ...)

	static void putVar(ByteArrayOutputStream o, long v) {
		int n;
		long w;
		if (v >= -64 && v <= 63) { n = 1; w = v << 1; }
		else if (v >= -8192 && v <= 8191) { n = 2; w = (v << 2) | 1; }
		else if (v >= -1048576 && v <= 1048575) { n = 3; w = (v << 3) | 3; }
		else if (v >= -134217728 && v <= 134217727) { n = 4; w = (v << 4) | 7; }
		else if (v >= -17179869184L && v <= 17179869183L) { n = 5; w = (v << 5) | 0xF; }
		else if (v >= -2199023255552L && v <= 2199023255551L) { n = 6; w = (v << 6) | 0x1F; }
		else if (v >= -281474976710656L && v <= 281474976710655L) { n = 7; w = (v << 7) | 0x3F; }
		else { o.write(0xFF); n = 8; w = v; }
		for (int i = 0; i < n; i++, w >>= 8) o.write((int) (w & 0xFF));
	}

	static long getVar(byte[] b, int[] p) {
		int t = b[p[0]];
		int n = (t & 1) == 0 ? 1 : (t & 2) == 0 ? 2 : (t & 4) == 0 ? 3 : (t & 8) == 0 ? 4
				: (t & 0x10) == 0 ? 5 : (t & 0x20) == 0 ? 6 : (t & 0x40) == 0 ? 7 : 9;
		int start = n == 9 ? p[0] + 1 : p[0], len = n == 9 ? 8 : n;
		long r = b[start + len - 1]; // the top byte carries the sign
		for (int i = len - 2; i >= 0; i--) r = (r << 8) | (b[start + i] & 0xFF);
		p[0] += n;
		return n == 9 ? r : r >> n;
	}

	// ---- node

	/** Whole payload with its 4-byte identifier (version 0x37, as the program writes). */
	public byte[] toBytes() {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		putInt(o, ID_37);
		write(o);
		return o.toByteArray();
	}

	void write(ByteArrayOutputStream o) {
		ByteArrayOutputStream d = new ByteArrayOutputStream();
		for (long v : longs) putVar(d, v);
		o.write(longs.size()); // one byte in version 0x37
		putVar(o, d.size());
		o.writeBytes(d.toByteArray());
		putVar(o, strs.size());
		for (String s : strs) {
			byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
			putVar(o, b.length);
			o.writeBytes(b);
		}
		putVar(o, kids.size());
		for (Node k : kids) {
			ByteArrayOutputStream c = new ByteArrayOutputStream();
			if (k != null) k.write(c);
			putVar(o, c.size());
			o.writeBytes(c.toByteArray());
		}
		putVar(o, bin == null ? 0 : bin.length);
		if (bin != null) o.writeBytes(bin);
	}

	/** Reads a payload that starts with one of the two identifiers; null for anything else. */
	public static Node parse(byte[] b) {
		if (b == null || b.length < 4) return null;
		int id = readInt(b, 0);
		if (id != ID_37 && id != ID_227) return null;
		return read(b, new int[] { 4 }, id == ID_37);
	}

	static Node read(byte[] b, int[] p, boolean v37) {
		Node n = new Node();
		int count = v37 ? b[p[0]++] & 0xff : (int) getVar(b, p);
		int dataLen = (int) getVar(b, p);
		int[] q = { p[0] };
		for (int i = 0; i < count; i++) n.longs.add(getVar(b, q));
		p[0] += dataLen;
		int ms = (int) getVar(b, p);
		for (int i = 0; i < ms; i++) {
			int len = (int) getVar(b, p);
			if (len < 0) { n.strs.add(null); continue; }
			n.strs.add(new String(b, p[0], len, StandardCharsets.UTF_8));
			p[0] += len;
		}
		int cs = (int) getVar(b, p);
		for (int i = 0; i < cs; i++) {
			int len = (int) getVar(b, p);
			n.kids.add(len > 0 ? read(b, new int[] { p[0] }, v37) : null);
			p[0] += Math.max(len, 0);
		}
		if (p[0] < b.length) {
			int len = (int) getVar(b, p);
			if (len > 0) {
				n.bin = new byte[len];
				System.arraycopy(b, p[0], n.bin, 0, len);
			}
		}
		return n;
	}

	static void putInt(ByteArrayOutputStream o, int v) {
		for (int i = 0; i < 4; i++, v >>= 8) o.write(v & 0xFF);
	}

	static int readInt(byte[] b, int p) {
		return (b[p] & 0xFF) | (b[p + 1] & 0xFF) << 8 | (b[p + 2] & 0xFF) << 16 | b[p + 3] << 24;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{").append(longs);
		if (!strs.isEmpty()) sb.append(' ').append(strs);
		for (Node k : kids) sb.append(' ').append(k);
		if (bin != null) sb.append(" bin:").append(bin.length);
		return sb.append('}').toString();
	}
}
