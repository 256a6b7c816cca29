/*
 * Checks an API key against a remote service. authenticate stores the key and resets code and
 * message, then fetchResponse posts the key as a form body and returns the reply text.
 * parseResponse reads that text with a SAX handler and sets code to 2000 only when the handler's
 * code is "OK". Any exception from the network call or the parsing is swallowed, so authenticate
 * then returns false and code stays 4010. setUrl must be called before authenticate, because
 * fetchResponse builds its URL from the url field.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringBufferInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class AuthClient {
	private String url;
	// An AuthClient that never ran (no key to send) reports the failed check, as a failed run does.
	private int code = 4010;
	private String message;
	private String apiKey;
	
	public int getCode() {
		return code;
	}

	/**
	 * Resetting code and message on every call keeps a previous success from showing through a
	 * later failed check. The caught exception is discarded, so a network or parse failure looks
	 * the same as a rejected key.
	 */
	public boolean authenticate(String key) {
		this.apiKey = key;
		code = 4010;		
		message = null;
		boolean isAuthenticated = false;
		try {
			String response = fetchResponse();
			isAuthenticated = parseResponse(response);
		} catch (Exception e) {
		}

		return isAuthenticated;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public String fetchResponse() throws Exception  {    
		URL rUrl = new URL(url);
		URLConnection connection = rUrl.openConnection();

        connection.setDoInput(true);
	    connection.setDoOutput(true);
	    
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	    
	    // Both connecting and reading are capped at 10 seconds each; a timeout throws and makes
	    // authenticate return false.
	    connection.setConnectTimeout(10000);
	    connection.setReadTimeout(10000);
	    
	    // Post the data 
	    OutputStream os = connection.getOutputStream();
	    // The body is two form fields, e.g. realm=maitai&apiKey=ab%2Bc for the key "ab+c".
	    String params = "realm=maitai";
	    // A null apiKey makes URLEncoder.encode throw before anything is written, and authenticate
	    // catches that.
	    params += "&apiKey=" + URLEncoder.encode(apiKey, "UTF-8");
	    os.write(params.getBytes());
	    os.close();
   
	    // Read response
	    InputStream in = connection.getInputStream();
	    StringBuffer sBuf = new StringBuffer();
	    // Reads one byte at a time and turns each byte into one char, with no charset decoding,
	    // until the stream reports -1.
	    int cInt = in.read();
	    while (cInt != -1) {
	        sBuf.append((char) cInt);
	        cInt = in.read();
	    }
	    in.close();
	    
	    return sBuf.toString();
	}
    
	public boolean parseResponse(String response) throws Exception {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // ErrorXmlHandler matches elements on their local name, which only a namespace-aware parser fills.
        spf.setNamespaceAware(true);
        try {
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
            // the parser may not support these features
        }
        // Must come after setNamespaceAware and the feature settings, since the factory applies
        // them to parsers it creates afterwards.
        SAXParser sp = spf.newSAXParser();
        
        ErrorXmlHandler handler = new ErrorXmlHandler();
        sp.parse(new StringBufferInputStream(response), handler);          
        // The message is copied whether or not the code is OK, so getMessage returns whatever text
        // the handler read even on failure.
        message = handler.message;
    	// Compared case-insensitively, so "ok" also passes; any other code, including null,
    	// returns false and leaves code at 4010.
    	if ("OK".equalsIgnoreCase(handler.code)) {
    		code = 2000;
    		return true;
    	}
        
        return false;
	}
}
