/*
 * Runs one request and response exchange over HTTP POST for ChunkedTransfer. execute() must run
 * first to create the client, readNext(boolean) sends the body and turns the reply into a status
 * byte, and close() shuts the client down. Before execute() or after close(), readNext returns 1
 * at once without sending anything.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.EntityEnclosingRequestWrapper;

public class HttpUploadTask extends ChunkedTransfer {
    private DefaultHttpClient httpClient = null;
    private HttpResponse httpResponse = null;

    @Override
    public byte readNext(boolean isDownload) throws Exception {
        byte status;
        if (this.closed || this.httpClient == null) {
            return (byte) 1;
        }
        String url = this.endpoint.getLabel();
        if (this.logger != null) {
        }
        if (this.streamHandler != null) {
            // With a stream handler, the body is written into a new in-memory stream and replaces
            // buffer; otherwise buffer is sent as it was already set.
            this.output = new ByteArrayOutputStream();
            this.streamHandler.write(this.callback, this.encoder, this.output, isDownload);
            this.buffer = ((ByteArrayOutputStream) this.output).toByteArray();
        }
        HttpPost httpitem = new HttpPost(url);
        ByteArrayEntity ae = new ByteArrayEntity(this.buffer);
        // Not chunked, so the body is sent with a fixed length.
        ae.setChunked(false);
        EntityEnclosingRequestWrapper wrapper = new EntityEnclosingRequestWrapper(httpitem);
        wrapper.setEntity(ae);
        // When this system property is set, its value goes out in an extra request header.
        String ptn = System.getProperty("com.fenvovel.app.android.debug.ptn");
        if (ptn != null) {
            wrapper.addHeader("msisdn", ptn);
        }
        this.httpResponse = this.httpClient.execute(wrapper);
        if (this.httpResponse == null) {
            status = (byte) 1;
        } else {
            this.input = this.httpResponse.getEntity().getContent();
            long returnLen = this.httpResponse.getEntity().getContentLength();
            int statusCode = this.httpResponse.getStatusLine().getStatusCode();
            // Only status 200 with a known positive length is read. A failed read gives 4, 401 or
            // 407 gives 12, and anything else, including 200 with length 0 or -1, gives 1.
            if (statusCode == 200 && returnLen > 0) {
                this.encoder.setStatus((byte) 0);
                if (this.streamHandler != null) {
                    status = this.streamHandler.read(this.callback, this.encoder, this.input, (int) returnLen, isDownload) ? (byte) 0 : (byte) 4;
                } else {
                    status = readPayload(this.input, (int) returnLen) ? (byte) 0 : (byte) 4;
                }
            } else if (statusCode == 407 || statusCode == 401) {
                status = (byte) 12;
            } else {
                status = (byte) 1;
            }
        }
        return status;
    }

    @Override
    public void execute() throws Exception {
        this.httpClient = new DefaultHttpClient();
        // No retries, and requests that were already sent are not resent.
        this.httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
    }

    @Override
    public void close() {
        super.close();
        // Shutdown runs only once a client exists; the finally clears both fields even if
        // shutdown throws.
        if (this.httpClient != null) {
            try {
                this.httpClient.getConnectionManager().shutdown();
            } finally {
                if (this.httpResponse != null) {
                    this.httpResponse = null;
                }
                if (this.httpClient != null) {
                    this.httpClient = null;
                }
            }
        }
    }
}
