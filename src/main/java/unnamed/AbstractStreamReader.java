package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Inflater;

/**
 * Base of the transports: holds one request's bytes, endpoint, reply record, listeners and
 * streams; subclasses open the connection (execute) and exchange the request (readNext).
 */
public abstract class AbstractStreamReader implements StreamReader {
	public byte[] buffer;
	public ServerHost endpoint;
	public BlockData encoder;
	public StatusListener logger;
	public AceHandler callback;
	public RouteView config;
	public StreamHandler streamHandler;
	public long timeout;
	public volatile boolean closed;
	public boolean keepAlive;
	public OutputStream output;
	public InputStream input;
	public int offset;
	public int lastStatus;

	public void init(byte[] requestData, ServerHost endpoint, BlockData blobParser, StatusListener outputFilter,
	                 AceHandler progressListener, FetchTaskDispatcher connectionManager, RouteView uiCallback,
	                 long timeout, StreamHandler blobHandler, StreamFactory blobFactory) {
		this.buffer = requestData;
		this.encoder = blobParser;
		this.logger = outputFilter;
		this.callback = progressListener;
		this.config = uiCallback;
		this.timeout = timeout;
		this.streamHandler = blobHandler;
		this.closed = false;
		this.endpoint = endpoint;
	}

	// Opens the connection (or reuses an open one).
	public abstract void execute() throws Exception;

	// Sends the request and reads the reply: 0 ok, 1 aborted, 3 write failed, 4 read failed.
	public abstract byte readNext(boolean retry) throws Exception;

	// Stops the exchange; a blocked read ends when the streams are closed.
	public void cancel() {
		closed = true;
		close();
	}

	public void close() {
		try {
			if (input != null) {
				input.close();
			}
		} catch (Exception ignored) {
		}
		try {
			if (output != null) {
				output.close();
			}
		} catch (Exception ignored) {
		}
		input = null;
		output = null;
	}

	// Reads exactly len bytes; -1 if the stream ends first.
	public int readFully(InputStream is, byte[] b, int off, int len) throws Exception {
		int n = 0;
		while (n < len) {
			int r = is.read(b, off + n, len - n);
			if (r < 0) {
				return -1;
			}
			n += r;
		}
		return n;
	}

	// Inflates a deflated chunk to its known raw length.
	public byte[] inflate(byte[] data, int rawLen) throws Exception {
		Inflater inf = new Inflater();
		try {
			inf.setInput(data);
			byte[] out = new byte[rawLen];
			int n = 0;
			while (n < rawLen && !inf.finished()) {
				int r = inf.inflate(out, n, rawLen - n);
				if (r == 0 && (inf.needsInput() || inf.needsDictionary())) {
					break;
				}
				n += r;
			}
			if (n != rawLen) {
				throw new java.io.IOException("inflate " + n + "/" + rawLen);
			}
			return out;
		} finally {
			inf.end();
		}
	}
}
