/*
 * Sends requests over a plain socket as hand-built HTTP POSTs and reads the replies. execute picks
 * the target host from the configured server address and opens the socket only when none is open.
 * readNext writes one request and reads one response, either through the inherited stream handler
 * or through the raw HTTP code here. close tears the socket down so the next execute reconnects.
 * The chosen host is kept in a static field shared by all instances.
 */
package com.fenvovel.app.android.comm;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ServerManager;
import unnamed.ChunkedTransfer;

public class AndroidGatewaySocketConnector extends ChunkedTransfer {
	private static String host = "headers.navservice.example";
	/**
	 * Each row pairs a server-address key with the host to contact; row 0 is used for any address
	 * that matches no other row.
	 */
	public static final String[][] hostTable = new String[][] {
			new String[] { "PRODUCTION", "headers.navservice.example" },
			new String[] { "qa-node50.navservice.example:44003:44002:44001",
					"qa-rim.navservice.example" },
			new String[] { "stage-node50.navservice.example:44003:44002:44001",
					"stage-rim.navservice.example" } };
	public Socket socket;

	@Override
	public byte readNext(boolean remember) throws Exception {
		// Result codes: 0 when a response arrived, 1 when already closed, 4 when the response
		// could not be read, which also turns off keep-alive.
		byte result = 0;
		try {
			if (this.closed) {
				result = 1;
			} else {
				if (this.callback != null) {
					// The callback gets event (2, 0) before sending, (2, 100) after sending, then
					// (3, 0) before waiting for the reply.
					this.callback
							.handleEvent((byte) 2,
									(byte) 0, this.config);
				}
				// send the request
				if (this.streamHandler != null) {
					this.streamHandler
							.write(this.callback, this.encoder, this.output,
									remember);
				} else {

					StringBuffer sb = new StringBuffer();
					// Content-Length is the byte count of buffer, which is written right
					// after the blank line.
					sb.append("POST http://" + host
							+ ":80/navservice5x_i18n/tv HTTP/1.1\r\n")
							.append("Accept: */*\r\n").append(
									"Host: " + host + ":80\r\n").append(
									"Content-Length: " + this.buffer.length + "\r\n")
							.append("\r\n");
					output.write(sb.toString().getBytes());
					output.write(buffer);
				}
				if (this.callback != null) {
					this.callback
							.handleEvent((byte) 2,
									(byte) 100, this.config);
				}
				if (this.callback != null) {
					this.callback
							.handleEvent((byte) 3,
									(byte) 0, this.config);
				}

				// now, wait for the response
				if (this.streamHandler != null) {
					if (!this.streamHandler.read(this.callback,
								this.encoder, this.input, -1,
								remember)) {
						this.keepAlive = false;
						result = 4;
					}
				} else {
					boolean received = readResponse(this.input);
					if (!received) {
						this.keepAlive = false;
						result = 4;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (this.logger != null) {
				this.logger.onMessage("hs:"
						+ e.getClass().getName().substring(10)
						+ "," + e.getMessage(),
						(byte) 5);
			}
			// The failure is logged and then rethrown, so callers still see the original
			// exception.
			throw e;
		}
		return result;
	}
	
    /**
     * Reads header bytes one at a time until the blank line after a Content-Length value, checks
     * for "200 OK", and then reads that many payload bytes. For "HTTP/1.1 200
     * OK\r\nContent-Length: 42\r\n\r\n", scanning stops after the second '\n' and readPayload gets
     * 42. The end of the stream before that returns false, as does a reply without Content-Length,
     * which is read to its end.
     */
    public boolean readResponse(InputStream in) throws Exception {
        StringBuffer sb = new StringBuffer();
        int lineBreaks = 0;
        int count = 0;
        int cursor = 0;
        boolean isReadContentLength = false;
        boolean isReadHeader = false;
        final String lenDesp = "Content-Length:";
        while (true) {
            int inchar = in.read();
            if (inchar == -1) {
                return false;
            }
            char c = (char) inchar;
            count++;
            sb.append(c);
            if (isReadHeader == false) {
                // The match is case-sensitive and needs the header name's characters in one
                // unbroken run.
                if (c == lenDesp.charAt(cursor)) {
                    cursor++;
                } else {
                    cursor = 0;
                }
                if (cursor == lenDesp.length()) {
                    isReadHeader = true;
                }
                continue;
            }
            // Digits after the header name show that a length value has been seen; only then are
            // line breaks counted.
            if (Character.isDigit(c)) {
                isReadContentLength = true;
                continue;
            }
            if (!isReadContentLength) {
                continue;
            }
            // count line breaks until the blank line that ends the headers
            if (inchar == '\n') {
                lineBreaks++;
            } else if (inchar != '\r') {
                lineBreaks = 0;
            }
            // '\r' leaves the count as it is and any other character resets it, so both "\r\n\r\n"
            // and "\n\n" reach 2 and end the headers.
            if (lineBreaks == 2) {
                break;
            }
        }
        String responseStr = sb.toString();
        int sucff = responseStr.indexOf("200 OK");
        if (sucff == -1)
            return false;
        
        // Expects exactly one space after the colon; if the pattern does not match, the length
        // falls back to 0.
        Pattern pattern = Pattern.compile(lenDesp + " \\d+");
        Matcher matcher = pattern.matcher(responseStr);
        String contentLen = null;
        if (matcher.find()) {
            contentLen = matcher.group();
            pattern = Pattern.compile("\\d+");
            matcher = pattern.matcher(contentLen);
            if (matcher.find()) {
                contentLen = matcher.group();
            }
        } else {
            contentLen = "0";
        }

        return readPayload(in, Integer.parseInt(contentLen.trim()));
    }

	@Override
	public void execute() throws Exception {
		AndroidHost host1 = (AndroidHost) this.endpoint;
		// Looked up on every execute, so a changed server address takes effect on the next
		// connection.
		String serverType = ServerManager.getServerAddress();
		if (serverType.equalsIgnoreCase(hostTable[1][0])) {
			host = hostTable[1][1];
		} else if (serverType.equalsIgnoreCase(hostTable[2][0])) {
			host = hostTable[2][1];
		} else {
			host = hostTable[0][1];
		}

		// Reuses an open socket; a new one connects to port 80 of the chosen host with a 15-second
		// connect timeout.
		if (socket == null || output == null || input == null) {
			try {
				if (this.logger != null) {
					this.logger.onMessage("before open socket "
							+ System.currentTimeMillis(), (byte) 5);
				}

				long start = System.currentTimeMillis();
				this.socket = new Socket();
				InetSocketAddress isa = new InetSocketAddress(host, 80);
				if (this.logger != null) {
					logger.onMessage("request url: " + host1.getHost() +":" + host1.getPort(), (byte) 5);
				}
				this.socket.connect(isa, 15000);
				output = this.socket.getOutputStream();
				input = this.socket.getInputStream();
				long end = System.currentTimeMillis();

				if (this.logger != null) {
					this.logger.onMessage("socket open cost time: " + (end - start),
							(byte) 5);
				}

			} catch (Exception error) {
				error.printStackTrace();
				if (this.logger != null) {
					this.logger.onMessage("open:"
							+ error.getClass().getName().substring(10)
							+ "," + error.getMessage(),
							(byte) 5);
				}
				// Clearing input makes the next execute() open a new socket.
				input = null;
				throw error;
			}
		}
	}

	@Override
	public void close() {
		if (logger != null) {
			logger.onMessage("comm:close " + System.currentTimeMillis(),
					(byte) 5);
		}
		super.close();
		try {
			if (socket != null) {
				if (socket.isConnected() && !socket.isInputShutdown()) {
					socket.shutdownInput();
				}
				if (socket.isConnected() && !socket.isOutputShutdown()) {
					socket.shutdownOutput();
				}
				socket.close();
			}
		} catch (Exception e) {

		} finally {
			// Clearing socket here, even when shutdown or close threw, makes the next execute open
			// a fresh connection.
			socket = null;
		}
	}

}
