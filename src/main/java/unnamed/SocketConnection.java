/*
 * Carries out one request and reply per readNext over a raw TCP socket, and keeps the socket open
 * between calls while keepAlive is set. readNext passes inactive endpoints to the inherited
 * sendRequest and active ones to executeWithRetry, which writes, reads and maps the outcome to a
 * status byte. execute opens the socket on demand; on failure, both execute and executeWithRetry
 * switch once to the endpoint's fallback port. fallbackUsed is static, so the switch holds for
 * every instance, and nothing here sets it back.
 */
package unnamed;

import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketConnection
		extends ChunkedTransfer {
	public static boolean fallbackUsed = false;
	private Socket socket;

	@Override
	public byte readNext(boolean retry)
			throws Exception {
		lastStatus = -1;
		offset = 0;

		byte result = 4;

		if (!endpoint.isActive()) {
			result = sendRequest(retry);
		} else {
			result = executeWithRetry(retry);
		}
		return result;
	}

	// Sends the request and reads the reply over the kept-open socket, reconnecting once on failure.
	public byte executeWithRetry(boolean retry)
			throws Exception {
		// Status bytes: 0 means the reply was read, 1 the connection is closed, 3 the write failed
		// and 4 no reply could be read.
		byte result = 4;

		if (closed) {
			result = 1;
		} else {
			try {
				if (callback != null) {
					// Progress events: kind 2 at 0 and at 100 around the write, kind 3 at 0 before
					// the read.
					callback.handleEvent((byte) 2, (byte) 0, config);
				}
				boolean ok;
				if (streamHandler != null) {
					ok = streamHandler.write(callback, encoder, output, retry);
				} else {
					ok = writePacket(output, buffer);
				}
				if (callback != null) {
					callback.handleEvent((byte) 2, (byte) 100, config);
				}
				if (ok) {
					if (callback != null) {
						callback.handleEvent((byte) 3, (byte) 0, config);
					}
					boolean returnValue;
					if (streamHandler != null) {
						returnValue = streamHandler.read(callback, encoder, input, -1, retry);
					} else {
						returnValue = readMessage(input);
					}
					// A failed read always ends with keepAlive false, so the next close really
					// shuts the socket.
					if ((!returnValue) && (keepAlive)) {
						keepAlive = false;
					}

					if (closed) {
						result = 1;
					} else if (returnValue) {
						keepAlive = true;
						result = 0;
					} else {
						keepAlive = false;
						result = 4;
					}
				} else {
					keepAlive = false;
					result = 3;
				}
			} catch (Exception ex) {
				if (logger != null) {
				}
				// A fresh connection that fails may switch to the fallback port once; a second
				// failure, or a host with no fallback port, rethrows.
				if (!keepAlive) {
					if (endpoint.getFallbackPort() != null) {
						if (!fallbackUsed) {
							fallbackUsed = true;
							close();
							execute();
							result = readNext(true);
						} else {
							keepAlive = false;
							throw ex;
						}
					} else {
						keepAlive = false;
						throw ex;
					}
				} else {
					// keepAlive is cleared first because close leaves a kept-alive socket open;
					// the reused socket is then replaced and the exchange repeated through
					// readNext.
					keepAlive = false;
					close();
					execute();
					result = readNext(true);
				}
			}
		}
		return result;
	}

	@Override
	public void init(byte[] requestData, ServerHost endpoint, BlockData blobParser, StatusListener outputFilter,
	                 AceHandler progressListener, FetchTaskDispatcher connectionManager,
	                 RouteView uiCallback,
	                 long timeout, StreamHandler blobHandler, StreamFactory blobFactory) {
		ServerHost previous = this.endpoint;
		super.init(requestData, endpoint, blobParser, outputFilter, progressListener, connectionManager, uiCallback, timeout, blobHandler, blobFactory);
		keepAlive = false;
		// A different endpoint label drops the old socket; keepAlive is already false, so close
		// really shuts it.
		if ((previous != null) && (!previous.getLabel().equals(endpoint.getLabel()))) {
			keepAlive = false;
			close();
		}
	}

	// A reusable persistent connection stays open unless the fallback port is in use.
	@Override
	public void close() {
		if (!keepAlive || endpoint != null && !endpoint.isActive() || fallbackUsed) {
			if (logger != null) {
			}
			super.close();
			try {
				if (socket != null) {
					// Each direction is shut only while connected and still open, and socket is
					// cleared in every case so that execute reconnects.
					if (socket.isConnected() && !socket.isInputShutdown()) {
						socket.shutdownInput();
					}
					if (socket.isConnected() && !socket.isOutputShutdown()) {
						socket.shutdownOutput();
					}
					socket.close();
				}
			} catch (Exception ignored) {
			} finally {
				socket = null;
			}
		}
	}

	@Override
	public void execute()
			throws Exception {
		endpoint.getLabel();

		if (logger != null) {
		}

		// A new socket is opened only when socket, output or input is missing, so a kept-alive
		// connection is reused.
		if ((socket == null) || (output == null) || (input == null)) {
			try {
				if (logger != null) {
				}

				long start = System.currentTimeMillis();
				InetSocketAddress serverAddr;

				this.socket = new Socket();

				if ((fallbackUsed == true) && (endpoint.getFallbackPort() != null)) {
					// The host comes from getUserName; the port comes from getFallbackPort after
					// the switch and from getPassword otherwise, both parsed as integers.
					serverAddr = new InetSocketAddress(endpoint.getUserName(), Integer.parseInt(endpoint.getFallbackPort()));
				} else {
					serverAddr = new InetSocketAddress(endpoint.getUserName(), Integer.parseInt(endpoint.getPassword()));
				}

				long startConnect = System.currentTimeMillis();

				int CONNECTION_TIMEOUT = 15000;

				// Connecting waits at most 15 seconds.
				this.socket.connect(serverAddr, CONNECTION_TIMEOUT);

				this.output = socket.getOutputStream();
				this.input = socket.getInputStream();

				long endConnect = System.currentTimeMillis();

				if (logger != null) {
				}
			} catch (Exception ex) {
				if (logger != null) {
				}
				this.keepAlive = false;
				boolean portAvailable = endpoint.getFallbackPort() != null;

				if (portAvailable) {
					if (!fallbackUsed) {
						fallbackUsed = true;
						close();
						execute();
						return;
					}
				}
				// input is cleared so that the next execute opens a new socket.
				this.input = null;
				throw ex;
			}
		}
	}
}
