/*
 * Performs one HTTP POST per job cycle. prepare stores the request and its targets,
 * openConnection2 opens the connection and the output stream, and sendRequest writes the body,
 * reads the reply and returns a status byte. A successful reply is read in chunks into the event's
 * payload and handed to the listener. cancelled is volatile so another thread's cancel stops the
 * read loop, and close releases and nulls every stream and the connection so the instance can be
 * reused.
 */
package com.fenvovel.app.android.comm;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.AceHandler;
import unnamed.BlockData;
import unnamed.ServerHost;

public class JsonNetworkConnector
{
	
	private byte retryLimit = 10;
	public OutputStream requestStream;
	public InputStream responseStream;
	
	public byte[] requestBody;
	public ServerHost callback;
	public volatile boolean cancelled;
	private Exception openError;
	public AceHandler listener;
	public JsonComm comm;
	public HttpURLConnection connection = null;
	public BlockData event;
	
	/**
	 * Returns the bytes read, which can be fewer than length if the stream ends; it returns -1
	 * when cancelled, even after data arrived. For a length of 50000, the first read asks for at
	 * most 32768 bytes and the next for at most 17232.
	 */
	public int readBody(InputStream stream, byte[] buffer, int offset, int length)
			throws Exception
			{
			  int counter = 0;
			  while (counter < length)
			  {
			    // read at most 32768 bytes per call
			    int chunk = length - counter;
			    if (chunk > 32768) {
			      chunk = 32768;
			    }
			  	      			      			  	      
			    int k = stream.read(buffer, offset, chunk);
			    if (k < 0)
			    {
			    	break;
			    }
			    counter += k;
			    offset += k;
			    Thread.sleep(1L);
			    
			    if (cancelled)
			    {
			    	counter = -1;
			    	break;			      
			    }
			  }
			  	  
			  return counter;
			}	

	/**
	 * A failure is stored in openError instead of being thrown, and sendRequest rethrows it later.
	 */
	public void openConnection2()
	{		
		int i = requestBody.length;
		openError = null;
		try {						
			URL url = new URL("http://api.example/cserver?nodeType=json;encoding=UTF-8");
			connection = (HttpURLConnection)url.openConnection();	      
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");	      			
			connection.setRequestProperty("Content-length", "" + i);
			requestStream = connection.getOutputStream();
		} catch (Exception e){
			openError = e;
			e.printStackTrace();
		}	
	}

	public void prepare(byte[] toSend, ServerHost callback, AceHandler listener,
			JsonComm comm, BlockData event)
	{
	    // Clears a cancel left over from an earlier job, since one connector serves successive
	    // jobs.
	    cancelled = false;
	    requestBody = toSend;
	    this.callback = callback;
	    this.listener = listener;
	    this.comm = comm;
	    this.event = event;		
	}
	
	/**
	 * The buffer holds min(length, 32768) bytes; for 40000 the loop asks for 32768 and then 7232.
	 * A short read ends the loop, leaving a shorter payload.
	 */
	public boolean readResponse(InputStream stream, long length)
			throws Exception
			{
			 if (length == -1L)
			 {
				  return false;
			 }		  
			  
			 byte[] chunk = new byte[(int)Math.min(length, 32768L)];
			 ByteArrayOutputStream body = new ByteArrayOutputStream(chunk.length);
			 long remaining = length;
			 while (remaining > 0)
			 {
				 int want = (int)Math.min(remaining, (long)chunk.length);
				 int read = readBody(stream, chunk, 0, want);
				 if (read == -1)
				 {
					 return false;
				 }
				 body.write(chunk, 0, read);
				 remaining -= read;
				 if (read < want)
				 {
					 break;
				 }
			 }
			  
			 // The listener receives the filled event here, before sendRequest returns.
			 event.setPayload(body.toByteArray());
			 listener.attachOrReplace(event, true);			  
			 Thread.yield();
			 return true;
	}	

	public byte sendRequest() throws Exception{
		byte statusCode = 0;
		// openError is thrown only when the output stream was never obtained.
		if (requestStream == null && openError != null)
		{
			throw openError;
		}
		requestStream.write(requestBody);
		
		// A cancel during the write returns 1 without reading a response.
		if (cancelled)
		{
		  return (byte) 1;	    
		}	    
		
		try
		{
		  responseStream = connection.getInputStream();
		}
		catch (Exception e)
		{
			e.getMessage();
		    // A failed getInputStream only sets status 6; the code still asks for the response
		    // code and length.
		    statusCode = (byte) 6;	    
		}	
		
	    int contentLength = connection.getContentLength();    
	    int responseCode = connection.getResponseCode();
	    
	    // The event status is set before reading, so the status stays 0 on success; a failed or
	    // cancelled read gives 4.
	    if ((responseCode == 200) && (contentLength > 0))
	    {				
	      event.setStatus(statusCode);
	      
	      if (readResponse(responseStream, contentLength))
	      {
	    	  return statusCode;
	      }
	    	
	      statusCode = (byte) 4;
	    }
	    else
	    {
	      // HTTP 401 and 407 (server or proxy authentication required) map to 12; every other
	      // non-200 reply, or a 200 with no positive length, maps to 1.
	      if ((responseCode == 407) || (responseCode == 401))
	      {
	    	statusCode = (byte)12;
	      }
	      else
	      {
	    	statusCode = (byte) 1;
	      }
	    }	
	    
	    
		return statusCode;
	}
	
	public void cancel()
	{
	    cancelled = true;	
	}
	
	public void close()
	{
		 // Each resource is closed in its own try so one failure does not skip the rest, and the
		 // finally blocks null the fields so close can safely run twice.
		 try
		    {
		      if (requestStream != null)
		      {
		        requestStream.close();
		      }
		    }
		    catch (Exception e) {}
		    finally
		    {		    	 
		    	requestStream = null;		      
		    }
		    try
		    {
		      if (responseStream != null)
		      {
		        responseStream.close();
		      }
		    } catch (Exception e) {}
		    finally
		    {
		    	responseStream = null;		     
		    }
		    try
		    {
		      if (connection != null)
		      {
		        connection.disconnect();
		      }
		    } catch (Exception e) {}
		    finally
		    {
		    	connection = null;
		    }	
	}
	
	
}
