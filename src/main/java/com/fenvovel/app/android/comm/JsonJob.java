/*
 * Runs one request on the connector it shares with its JsonComm. The job updates comm.deadline and
 * comm.currentJob while holding comm's lock. A failed attempt re-appends the job to comm.jobQueue
 * until maxRetries is used up. The final outcome goes to the handler: attach for status 0 and
 * detach for any other status, then a handleEvent notice. Cancellation flips a flag and cancels
 * the connector so an in-progress read stops.
 */
package com.fenvovel.app.android.comm;

import unnamed.AceHandler;
import unnamed.BlockData;
import unnamed.Playable;
import unnamed.ServerHost;

public class JsonJob implements Playable{

	private long timeoutMillis = ( 9 * 1000 );
	private boolean cancelled = false;
	private final String jobCode = "3590";
	private JsonNetworkConnector connector;
	private boolean running = false;
	private int retryCount = 0;
	private JsonComm comm;
	private ServerHost callback;
	private long startTime;
	
	public AceHandler handler;	
	public byte[] payload;
	public int eventType;
	private boolean persistent;
	private int maxRetries;
	
	/**
	 * The connector comes from comm, so every job built on the same comm drives the same connector
	 * instance; delay is stored as startTime.
	 */
	public JsonJob(int cookie, JsonComm comm, byte[] streamToSend, AceHandler listener, long timeoutMillis, long delay, boolean keepAlive, byte numberOfRetries) {
		  this.comm = comm;
		  callback = callback;
		  handler = listener;
		  payload = streamToSend;
		  this.timeoutMillis = timeoutMillis;
		  eventType = cookie;
		  startTime = delay;
		  persistent = keepAlive;
		  maxRetries = numberOfRetries;		  
		  connector = comm.networkConnector;             
	}	  
	
	private void disconnect() {
	   if (connector != null)
	   {
	    connector.close();
	   }
	}
	
	@Override
	public void cancel(){
	      // The unsynchronized check skips repeat work, and the connector is cancelled before
	      // taking comm's lock so a blocked readBody loop can exit.
	      if (!cancelled)
	      {
	        if (connector != null)
	        {
	        	connector.cancel();
	        }	      
	        synchronized (comm)
	        {
	          if (!cancelled)
	          {
	            cancelled = true;
	          }
	          comm.currentJob = null;
	        }	        	        
	      }		
	}
	
	@Override
	public boolean isCancelled(){
		return cancelled;
	}
	
	/**
	 * Reports only if not already cancelled: the job cancels itself, then sends a status-2 event
	 * with no payload through detach.
	 */
	public void notifyCancelled() throws Exception{
		if (!cancelled){
	        cancel();
	        BlockData e = new JsonEvent(eventType,(byte) 2,null,this);
	        handler.detach(e);
		}
	}
	
	@Override
	public void run(int workerIndex){
	      synchronized (comm)
			{
			    comm.deadline = (System.currentTimeMillis() + timeoutMillis);
			}	      
	      
	      // The event starts at status 5; sendRequest changes it only on an HTTP 200 with a
	      // positive length, so for example a 404 leaves 5, which counts as a failure and triggers
	      // a retry.
	      JsonEvent pbev = new JsonEvent(eventType,(byte)5,null,this);
	      long time2 = System.currentTimeMillis();
	      long time1 = startTime;
	      try
	      {
	        time1 = time2 - time1;
	        running = true;
	        
	        if (!cancelled)
	        {
	          synchronized (comm)
	          {
	            // Checked again under the lock because cancel may have run between the unlocked
	            // check and acquiring comm.
	            if (cancelled)
	            {
	              return;
	            }
	            if (retryCount == 0) {
	              comm.deadline = (System.currentTimeMillis() + timeoutMillis);
	            }
	            comm.currentJob = this;
	          }
	          
	          // prepare must come before openConnection2, which reads the request body length set
	          // here; the byte returned by sendRequest is ignored, so the outcome is carried only
	          // by pbev's status.
	          connector.prepare(payload, callback, handler, comm, pbev);
	          
	          connector.openConnection2();
	          if (!cancelled)
	          {
	            // send to server
	            connector.sendRequest();
	          }
	        }
	      }
	      catch (Exception n)
	      {
	        // Any exception closes the connector, pauses 500 ms and marks the event 6, which the
	        // finally block then treats as a failure.
	        n.printStackTrace();
	        disconnect();
	        try
	        {
	          Thread.sleep(500L);
	        }
	        catch (Exception ex)
	        {
	        	ex.printStackTrace();
	        }
	        pbev.setStatus((byte)6);
	      }
	      finally
	      {
	        // With maxRetries 2, failures leave retryCount at 1 and then 2 and requeue the job
	        // each time; a third failure fails 2 < 2 and is reported, so there are at most
	        // maxRetries + 1 attempts.
	        if ((!cancelled) && (pbev.getStatus() != 0) && (retryCount < maxRetries))
	        {
	          retryCount += 1;
	          synchronized (comm)
	          {
	            comm.currentJob = null;
	          }
	          disconnect();
	          // requeue the job; any pending throwable is dropped
	          comm.jobQueue.append(this);
	          return;
	        }
	        else
	        {
	          // A cancelled job also takes this branch: it clears currentJob and disconnects but
	          // reports nothing.
	          synchronized (comm)
	          {
	            comm.currentJob = null;
	          }
	          disconnect();
	          if (!cancelled)
	          {
	            if (pbev.getStatus() == 0) {
	            	handler.attach(pbev);
	            } else {
	            	handler.detach(pbev);
	            }
	          }
	          if ((handler != null) && (!cancelled)) {
	        	  handler.handleEvent((byte)5, (byte)100, null);
	          }
	          // Resetting the counter lets the same job object be queued again with a full retry
	          // budget.
	          retryCount = 0;
	          time2 = System.currentTimeMillis();
	          time1 = time2 - time1;
	          time1 = time2 - startTime;
	          running = false;
	        }
	      }
	}
}
