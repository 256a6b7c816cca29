/*
 * Fetches a ten-digit number and a service status from a fixed HTTP validation endpoint, and hands
 * the number to the callback in the shared encoder. execute must run first to build the HTTP
 * client with 15-second connect and read timeouts. readNext then sends one GET and scans its body,
 * and close shuts down the client's connections.
 */
package com.fenvovel.app.android.comm;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import unnamed.ChunkedTransfer;

public class AndroidNiiGatewayConnector extends ChunkedTransfer {

	private DefaultHttpClient httpClient;

	private void validatePtn(String ptn) {
		if (!Pattern.compile("\\d{10}").matcher(ptn).matches()) {
			throw new IllegalStateException("PTN \"" + ptn
					+ "\" is invalid, it should be 10 digits nubmer.");
		}

	}

	@Override
	public byte readNext(boolean remember) throws Exception {
		String url1 = "http://wsservice.carrier.example:8080/ServicesStatusWS/validate?serviceId=YOUR_SERVICE_ID&providerId=YOUR_PROVIDER_ID";
		if (!closed && httpClient != null) {
			HttpGet get = new HttpGet(url1);
			HttpResponse response = httpClient.execute(get);
			BufferedReader reader = null;
			// Only a 200 response is parsed; for any other status the body is consumed and 1 is
			// returned.
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				String ptn = null;
				String status = null;

				char[] ch1 = new char[10];
				char[] ch2 = new char[2];
				// The loop copies the ten characters after "PTN=" and stops once "|Service=" has
				// been read. For "PTN=1234567890|Service=OK", ptn is "1234567890" and status is
				// "OK". If the stream ends first, status never becomes "OK" and the result is 1.
				readBody: {
					try {
						reader = new BufferedReader(new InputStreamReader(response
								.getEntity().getContent()));
						int i;
						do {
							i = reader.read();
							if (i == -1) {
								break readBody;
							}
							// "PTN=" is followed by the ten-digit number
							if (i == 'P' && reader.read() == 'T' && reader.read() == 'N'
									&& reader.read() == '=') {
								reader.read(ch1, 0, 10);
							}
						} while (i != '|' || reader.read() != 'S' || reader.read() != 'e'
								|| reader.read() != 'r' || reader.read() != 'v'
								|| reader.read() != 'i' || reader.read() != 'c'
								|| reader.read() != 'e' || reader.read() != '=');
						// two-letter status after "|Service="
						reader.read(ch2, 0, 2);
					} finally {
						if (reader != null) {
							reader.close();
						}
					}
				}

				ptn = new String(ch1);
				status = new String(ch2);
				if (!"OK".equalsIgnoreCase(status) || TextUtils.isEmpty(ptn)) {
					return 1;
				}
				// A number that is not exactly ten digits throws IllegalStateException instead of
				// returning a code.
				validatePtn(ptn);
				// package the number into the response and hand it to the callback
				encoder.setStatus((byte) 64);
				encoder.setLength(16);
				encoder.setPayload(ptn.getBytes());
				// The filled encoder goes to callback.remove, and 0 reports success.
				callback.remove(encoder);
				return 0;
			}
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		}
		return 1;
	}

	@Override
	public void execute() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
		httpClient = new DefaultHttpClient(httpParams);
	}

	@Override
	public void close() {
		super.close();
		httpClient.getConnectionManager().shutdown();
	}
}
