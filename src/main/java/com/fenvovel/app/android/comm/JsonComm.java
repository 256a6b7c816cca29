/*
 * Queues request jobs and cancels the current one once its deadline passes. encodeBytesShort
 * builds a JsonJob, appends it to the job queue and records it as current with a deadline. The
 * constructor registers this object with the context provider's frame, and setDeadline compares
 * the clock with that deadline. Only the latest job is tracked, and the other encode methods
 * return null.
 */
package com.fenvovel.app.android.comm;

import unnamed.AceHandler;
import unnamed.BlockEncoder;
import unnamed.ChunkSource;
import unnamed.ContextProvider;
import unnamed.ItemSelection;
import unnamed.ServerHost;
import unnamed.Playable;
import unnamed.RouteView;
import unnamed.TimedValue;

public class JsonComm implements BlockEncoder, TimedValue {
	public JsonNetworkConnector networkConnector;
	public ItemSelection jobQueue;
	public JsonJob currentJob;
	public long deadline = 0;
	private long pollInterval;
	public boolean timedOut = false;
	public int retryCount;
	
	public JsonComm(JsonNetworkConnector networkConnector, ContextProvider contextProvider, ItemSelection jobQueue) {
		this.networkConnector = networkConnector;
		this.jobQueue = jobQueue;
		contextProvider.getFrame().onItemSelected(this);
	}

	@Override
	public Playable encodeBlock(int type, ChunkSource byteSource, AceHandler handler, ServerHost host, long timeout, boolean flag, RouteView routeView, byte priority) {
		return null;
	}

	@Override
	public Playable encodeBytesShort(int type, byte[] data, AceHandler handler, long timeout, boolean flag) {
		if (handler != null) {
			handler.handleEvent((byte)0, (byte)0, null);
		}
		JsonJob job = new JsonJob(type, this, data, handler, timeout, System.currentTimeMillis(), flag, (byte)0);
		// A new job replaces currentJob and its deadline, so an earlier job is no longer timed out
		// here.
		currentJob = job;
		jobQueue.append(job);
		// For a 5000 ms timeout sent at time 1000, the deadline is 6000, and a check at 6000 or
		// later cancels the job.
		deadline = System.currentTimeMillis() + timeout;
        return job;
	}

	@Override
	public Playable encodeBytes(int type, byte[] data, AceHandler handler, ServerHost host, long timeout, boolean flag, RouteView routeView) {
		return null;
	}

	@Override
	public Playable encodeBytesWithFlag(int type, byte[] data, AceHandler handler, ServerHost host, long timeout, boolean flag, RouteView routeView, byte priority) {
		return null;
	}

	@Override
	public boolean verifyChecksum(byte[] data, ServerHost host) {
		return false;
	}

	@Override
	public void reset() {
	}

	@Override
	public void setTimestamp(long l) {
		pollInterval = l;
	}

	@Override
	public void setDeadline(long l) {
		// The argument is not used; only the current time decides.
		long now = System.currentTimeMillis();
		long leftTime = deadline - now;
		// cancel the current job once its deadline has passed
		if (currentJob != null && !currentJob.isCancelled() && leftTime <= 0){
			try {
				JsonJob job = currentJob;
				// currentJob is cleared before notifying, so a later check cannot cancel the same
				// job again.
				currentJob = null;
				job.notifyCancelled();
				timedOut = true;
				retryCount--;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public long getTimestamp() {
		return 9000;
	}

	@Override
	public long getElapsed() {
		return pollInterval;
	}


}
