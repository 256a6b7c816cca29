package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class ChunkedTransfer extends AbstractStreamReader {

	public boolean ok = true;


	@Override
	public void cancel() {
		super.cancel();
	}

	public boolean readPayload(InputStream is, int bodyLen) throws Exception {
		if (bodyLen < 0) {
			return false;
		}
		final BufferOps bo = BaseFactory.getBufferOps();
		byte[] ha = new byte[4];
		int l = readFully(is, ha, 0, 4);
		if (l == -1) {
			return false;
		}
		int v = bo.readIntAt(ha, 0);
		boolean compress = v == 983276846 || v == 983276847;
		if (v == 983276845 || v == 983276846) { // Multi
			int s = 4;
			while (s < bodyLen) {
				long t1 = System.currentTimeMillis();
				if (readFully(is, ha, 0, 4) == -1) {
					return false;
				}
				v = bo.readIntAt(ha, 0);
				s += 4;
				int cs = 0;
				if (v > 0) {
					if (compress) {
						if (readFully(is, ha, 0, 4) == -1) {
							return false;
						}
						cs = bo.readIntAt(ha, 0);
						s += 4;
						if (cs < 0) {
							return false;
						}
					}
					if (v > bodyLen - s) {
						return false;
					}
					byte[] b = new byte[v];
					if (readFully(is, b, 0, v) == -1) {
						return false;
					}
					s += v;
					long t2 = System.currentTimeMillis();
					if (compress) {
						b = inflate(b, cs);
					}
					long t3 = System.currentTimeMillis();
					if (!this.closed) {
						encoder.setPayload(b);
						this.callback.attachOrReplace(encoder, true);
					}
					long t4 = System.currentTimeMillis();
					long th = t2 - t1;
					long td = t3 - t2;
					long tq = t4 - t3;
					if (logger != null) {
					}
					if (this.callback != null && !this.closed) {
						byte p = (byte) (s * 100 / bodyLen);
						this.callback.handleEvent((byte) 4, p, this.config);
					}
				}
			}
			if (this.callback != null && !this.closed) {
				this.callback.handleEvent((byte) 4, (byte) 100, this.config);
			}
		} else { // Single
			byte[] b;
			if (compress) {
				if (readFully(is, ha, 0, 4) == -1) {
					return false;
				}
				int cs = bo.readIntAt(ha, 0);
				if (bodyLen < 8 || cs < 0) {
					return false;
				}
				byte[] cb = new byte[bodyLen - 8];
				if (readFully(is, cb, 0, bodyLen - 8) == -1) {
					return false;
				}
				b = inflate(cb, cs);
			} else {
				if (bodyLen < l) {
					return false;
				}
				b = new byte[bodyLen];
				System.arraycopy(ha, 0, b, 0, l);
				if (readFully(is, b, l, bodyLen - l) == -1) {
					return false;
				}
			}
			if (!this.closed) {
				this.encoder.setPayload(b);
				this.callback.attachOrReplace(encoder, false);
			}
			if (this.callback != null && !this.closed) {
				this.callback.handleEvent((byte) 4, (byte) 100, this.config);
			}
		}
		return true;
	}

	public boolean writePacket(OutputStream os, byte[] body) throws Exception {
		// little-endian length tagged with 0x03 in the top byte, followed by the send time
		int b = body.length;
		b |= 0x3000000;
		for (int i = 0; i < 4; i++) {
			os.write(b & 0xFF);
			b >>= 8;
		}
		long t = System.currentTimeMillis();
		for (int i = 0; i < 8; i++) {
			os.write((int) t & 0xFF);
			t >>= 8;
		}
		os.write(body);
		os.flush();
		return true;
	}

	public boolean readMessage(InputStream is) throws Exception {
		final BufferOps bo = BaseFactory.getBufferOps();
		long t1 = System.currentTimeMillis();
		byte[] ha = new byte[4];
		if (readFully(is, ha, 0, 4) != 4) {
			return false;
		}
		int bodyLen = bo.readIntAt(ha, 0);
		this.offset = bodyLen;
		boolean r = readPayload(is, bodyLen);
		long t2 = System.currentTimeMillis();
		long dt = t2 - t1;
		if (logger != null) {
		}
		return r;
	}

	public byte sendRequest(boolean continuous)
			throws Exception {
		byte result = 0;
		try {
			if (this.closed) {
				result = 1;
				return result;
			}
			if (callback != null) callback.handleEvent((byte) 2, (byte) 0, this.config);

			if (streamHandler != null) {
				streamHandler.write(callback, encoder, this.output, continuous);
			} else if (endpoint.isLocked()) { // HTTP
				int bodyLen = this.buffer.length;
				String path = "/" + endpoint.getPhone() + "/" +  endpoint.getAddress();
				String req = "POST " + path + " HTTP/1.1\n" + "Host: " + endpoint.getUserName() + "\n" + "Content-Length: "
						+ bodyLen + "\n" + "\n";
				byte[] h = req.getBytes();
				this.output.write(h);
				this.output.write(this.buffer);
			} else {
				writePacket(this.output, this.buffer);
			}
			if (callback != null) callback.handleEvent((byte) 2, (byte) 100, this.config);
			if (callback != null) callback.handleEvent((byte) 3, (byte) 0, this.config);

			if (streamHandler != null ? !streamHandler.read(callback, encoder, this.input, -1, continuous)
					: endpoint.isLocked() ? !readHttpResponse(this.input) : !readMessage(this.input)) {
				result = 4;
				this.ok = false;
			}
		} catch (Exception e) {
			if (this.logger != null) {
			}
			this.ok = false;
			throw e;
		}
		return result;
	}

	public boolean readHttpResponse(InputStream is) throws Exception {
		StringBuffer sb = new StringBuffer();
		StringBuffer d = new StringBuffer();
		int k = 0;
		int i = 0;
		int j = 0;
		boolean ef = false;
		boolean cf = false;
		int c;
		while (true) {
			c = is.read();
			if (c == -1) {
				return false;
			}
			char ch = (char) c;
			i++;
			sb = sb.append(ch);
			if (!cf) {
				if (ch == "Content-Length:".charAt(j)) {
					j++;
				} else {
					j = 0;
				}
				if (j == "Content-Length:".length()) {
					cf = true;
				}
			} else {
				if (Character.isDigit(ch)) {
					d.append(ch);
					ef = true;
				} else if (ef) {
					if (c == 10) {
						k++;
					} else if (c != 13) {
						k = 0;
					}
					if (k == 2) {
						break;
					}
				}
			}
		}
		if (sb.toString().indexOf("200 OK") == -1) {
			return false;
		}
		int v = Integer.parseInt(d.toString().trim());
		return readPayload(is, v);
	}
}
