/*
 * Polls a RecordRingBuffer about once per interval milliseconds and writes back each accepted
 * state whose timestamp is newer than the last one written. wake and cancel cut the wait short
 * through the shared monitor.
 */
package unnamed;

/**
 * cancel() sets stopped, which ends the run(int) loop, and isActive reports stopped. Calling cancel
 * before run(int) means the loop never runs.
 */
public class PollingTask implements Playable {

	private Object monitor = new Object();

	private volatile boolean stopped = false;
	private boolean running = false;

	private RecordRingBuffer source;

	public boolean paused = false;

	public long interval;

	/**
	 * Starts at -1 so the first accepted state with timestamp 0 or more counts as new.
	 */
	private long lastCounter = -1;

	public PollingTask(RecordRingBuffer d) {
		this(d, 1000L);
	}

	public PollingTask(RecordRingBuffer timer, long interval) {
		this.source = timer;
		this.interval = interval;
	}

	@Override
	public void cancel() {
		this.stopped = true;
		wake();
	}

	@Override
	public boolean isCancelled() {
		return this.stopped;
	}

	public void wake() {
		synchronized (this.monitor) {
			this.monitor.notify();
		}
	}

	@Override
	public void run(int workerIndex) {
		this.running = true;
		PlaybackState s =new SignalState();
		long al = 0;
		// Any throwable inside a pass is swallowed, so the loop keeps polling until cancelled.
		while (!this.isCancelled()) {
			try {
				long tStart = System.currentTimeMillis();
				if (this.source.accept(s)) {
					synchronized (this.source.lock) {
						if (s.getTimestamp() > this.lastCounter) {
							long timeInc = (s.getTimestamp() - this.lastCounter) * 10;

							this.lastCounter = s.getTimestamp();

							if (this.source.sink != null) {
							}
							
							this.source.write(s);
						}
					}
				}
				long tEnd = System.currentTimeMillis();
				long tDelta = tEnd - tStart;
				al = 0;
				// Waits only for what is left of the interval. With interval 1000 and a 300 ms
				// pass it waits 700; a pass of 1000 ms or more starts the next one at once.
				if (tDelta < this.interval) {
					al = this.interval - tDelta;
				}
				if (al > 0)
					synchronized (this.monitor) {
						try {
							// Checking stopped while holding the monitor keeps cancel from being
							// lost. Either the flag is already seen here, or wake's notify comes
							// after wait has released the monitor.
							if (!this.stopped) {
								this.monitor.wait(al);
							}
						} catch (Throwable cp) {
						}
					}
			} catch (Throwable w) {
			}
		}
		this.running = false;
	}
}
