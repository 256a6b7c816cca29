package unnamed;

import java.util.Vector;

/**
 * <p>
 * Abstract ring buffer of recorded samples that hands samples to a requesting
 * callback and notifies its listeners.
 * </p>
 */
public abstract  class RecordRingBuffer implements RecordedSampleSource, TimedValue 
{	
	/** List containing the listeners of this buffer. */
	public Vector listeners = new Vector();

	public byte priority = 1;

	public byte kind = -1;

	public int lastIndex = -1;

	/** Object used to synchronize access to the ring buffer. */
	public Object lock = new Object();

	public Object monitor = new Object();

	/** Array storing recorded samples for this ring buffer. */
	public PlaybackState[] ringBuffer;

	/** Maintains the offset within the ring buffer where information is added. */
	public int writeIndex;

	/** Callback of the pending request for samples. */
	public Transmitter pendingCallback;

	/** Number of samples requested by the pending request. */
	public int targetCount;

	/** Array receiving the samples of the pending request. */
	public PlaybackState[] targetBuffers;

	/** Time in milliseconds after which the pending request is given up. */
	public long deadline;

	/** Decides which samples are recorded. */
	public SampleFilter recorder = new SampleFilter();

	public StatusListener sink;

	public ItemSelection helper;

	private long updateTime = -1L;

	public int timeoutBase = 1200;

	public BufferOps owner;

	public TimedValueScheduler scheduler;

	public SessionCallbacks sender;

	public ItemObserver clock;

	public RangeController source;

	public boolean closing = false;

	// while suspended no sample is written; the default position stands in for a missing fix
	public boolean suspended = false;
	public PlaybackState defaultFix;
	public LocationCache cache;

	public RecordRingBuffer(byte kind, ItemSelection helper, BufferOps owner,
			TimedValueScheduler scheduler, SessionCallbacks sender, RangeController source,
			StatusListener sink, ItemObserver clock) {
		this.kind = kind;
		this.owner = owner;
		this.helper = helper;
		this.scheduler = scheduler;
		this.sender = sender;
		this.clock = clock;
		this.sink = sink;
		this.source = source;
		// The buffer always starts with 5 slots.
		resetBuffer(5);
	}

	public static int drainBuffers(int length, PlaybackState[] targetBuffers, Object lock,
			int writeIndex, int bufferLength, PlaybackState[] ringBuffer) {
		synchronized (lock) {
			// Copy the locked samples, newest first, into the target array.
			int targetOffset = 0;
			for (int i = writeIndex - 1; i >= 0; --i) {
				PlaybackState buffer = ringBuffer[i];
				if (buffer.isLocked()) {
					targetBuffers[targetOffset].copyFrom(buffer);
					if (++targetOffset >= length || targetOffset >= targetBuffers.length)
						return targetOffset;
				}
			}
			for (int i = bufferLength - 1; i >= writeIndex; --i) {
				PlaybackState buffer = ringBuffer[i];
				if (buffer.isLocked()) {
					targetBuffers[targetOffset].copyFrom(buffer);
					if (++targetOffset >= length || targetOffset >= targetBuffers.length)
						break;
				}
			}
			return targetOffset;
		}
	}

	@Override
	public void setCallback(Surface provider) {
	}

	@Override
	public void setRange(int index, int bounds) {
	}

	@Override
	public void setTimestamp(long version) {
		updateTime = version;
	}

	/**
	 * Copies recorded samples from the internal buffer.
	 * 
	 * @param length
	 *          the maximum number of samples to be retrieved
	 * @param targetBuffers
	 *          the array in which retrieved samples are stored
	 * @return the number of samples retrieved from internal buffer
	 */
	@Override
	public int countSegments(int length, PlaybackState[] targetBuffers) {

		return drainBuffers(length, targetBuffers, lock, writeIndex, getBufferLength(), ringBuffer);
	}

	@Override
	public void start() {
	}

	/**
	 * Adds a listener unless it is null or already added.
	 */
	@Override
	public void setListener(SlotListener listener) {
		
		synchronized (listeners) {
			
			// Duplicates are detected with indexOf, which compares using equals.
			if (listener != null && listeners.indexOf(listener) < 0)
				listeners.addElement(listener);
		}
	}

	/**
	 * Requests samples from this ring buffer. Invalid requests are ignored.
	 * 
	 * @param length
	 *          the number of samples to retrieve
	 * @param targetBuffers
	 *          the array receiving the samples
	 * @param deadline
	 *          the time in milliseconds until the request is given up
	 * @param callback
	 *          notified once samples are available or the deadline passed
	 */
	@Override
	public Playable createSegment(int length, PlaybackState[] targetBuffers, long deadline,
			Transmitter callback) {
		// Validate the parameters supplied.
		if (length < 1 || length > targetBuffers.length)
			return null;
		pendingCallback = callback;
		targetCount = length;
		this.targetBuffers = targetBuffers;
		// The deadline argument is relative. It is stored as an absolute time in milliseconds.
		this.deadline = System.currentTimeMillis() + deadline;
		return null;
	}

	@Override
	public void setActive(boolean value) {
		closing = value;
	}

	public boolean accept(PlaybackState sample) {
		return false;
	}

	/**
	 * Sets the size of the internal sample buffer used by the ring buffer. If the
	 * new length is the same as the old, no change is made.
	 */
	public void resetBuffer(int length) {
		// Keeping the same length keeps the samples and writeIndex. Any other length discards all
		// samples and fills fresh slots.
		if (getBufferLength() != length) {
			synchronized (lock) {
				ringBuffer = new PlaybackState[length];
				for (int i = 0; i < length; ++i)
					ringBuffer[i] = new SignalState();
				writeIndex = 0;
			}
		}
	}


	@Override
	public void update(int value) {
	}

	/**
	 * Checks the pending request and hands the collected samples to its
	 * callback once enough samples are available or the deadline passed.
	 */
	@Override
	public void setDeadline(long time) {
		// The time argument is not used. The check is always made against the current clock.
		long currentTime = System.currentTimeMillis();

		if (pendingCallback != null) {

			Transmitter target = pendingCallback;
			if (currentTime <= deadline) {

				// Check whether the requested number of samples has been collected.
				int targetOffset = countSegments(targetCount, targetBuffers);
				if (targetOffset == targetCount) {

					// Deliver only if the oldest sample is recent enough.
					if (Math.abs(currentTime - targetBuffers[targetOffset - 1].getDuration())
							< timeoutBase * (targetOffset * 5 + 5)) {
						// The callback is cleared before dispatch, so a new request made from
						// inside dispatch is not wiped out.
						pendingCallback = null;
						target.dispatch(targetBuffers, targetOffset, (byte) 0);
					}
				}

				else if (priority == 37) {
					pendingCallback = null;
					target.dispatch(targetBuffers, targetOffset, (byte) 36);
				}
			}

			// The deadline passed.
			else {
				pendingCallback = null;
				onReset();
 				// An expired request is reported with a count of 0 and status 36, after onReset.
 				target.dispatch(targetBuffers, 0, (byte) 36);
			}
		}
	}

	/**
	 * Writes a sample to the internal ring buffer and notifies the listeners.
	 * 
	 * @param r
	 *          sample to be written to the buffer
	 */
	public void write(PlaybackState r) {
		if (suspended) {
			return;
		}
		if (recorder.accept(r)) {

			// The index is captured before writing so listeners receive the slot just written.
			// When every slot is filled instead, writeIndex does not move.
			int recordIndex;
			synchronized (lock) {
				recordIndex = writeIndex;

				if (this instanceof DialAnimator) {

					// If there is no target object, write the sample to all slots.
					if (((DialAnimator) this).getTarget() == null) {
						int length = ringBuffer.length;
						for (int i = 0; i < length; ++i)
							ringBuffer[i].copyFrom(r);
					}
					else {
						ringBuffer[writeIndex].copyFrom(r);
						++writeIndex;

						// Reset the write index as necessary.
						if (writeIndex >= ringBuffer.length)
							writeIndex = 0;
					}
				}

				else {
					ringBuffer[writeIndex].copyFrom(r);
					++writeIndex;

					// Reset the write index as necessary.
					if (writeIndex >= ringBuffer.length)
						writeIndex = 0;
				}
			}

			// Notify all of the listeners.
			for (int i = 0; i < listeners.size(); ++i) {
				// Each listener's failure is swallowed so the remaining listeners are still
				// notified.
				try {
					((SlotListener) listeners.elementAt(i)).onSlotSelected(ringBuffer[recordIndex]);
				} catch (Throwable ignored) {
				}
			}
		}

		else {
			if (sink != null) {
			}
		}
	}

	@Override
	public boolean isRunning() {
		return false;
	}

	/**
	 * @return 400 while a request is pending and Long.MAX_VALUE otherwise
	 */
	@Override
	public long getTimestamp() {
		return pendingCallback != null ? 400 : Long.MAX_VALUE;
	}

	/**
	 * Sets the tolerance used for checking the age of collected samples.
	 * Negative values are ignored.
	 */
	public void setTimeoutBase(int base) {
		// A base of 0 is accepted. Then no age is small enough, so a full request is only answered
		// once its deadline passes.
		if (base >= 0)
			timeoutBase = base;
	}

	/**
	 * Drops the pending request.
	 */
	@Override
	public void clearState() {
		pendingCallback = null;
	}

	public void onReset() {
	}

	/**
	 * @return the callback of the pending request, or null if none
	 */
	@Override
	public Transmitter getBounds() {
		return pendingCallback;
	}

	@Override
	public byte getMode() {
		return priority;
	}

	@Override
	public int getCount() {
		return lastIndex;
	}

	/**
	 * Returns the length of this ring buffer.
	 */
	public int getBufferLength() {
		return ringBuffer != null ? ringBuffer.length : 0;
	}

	@Override
	public byte getStatus() {
		return kind;
	}

	@Override
	public void beginUpdate() {
		scheduler.onItemSelected(this);
	}

	@Override
	public void endUpdate() {
		scheduler.onItemChanged(this);
	}

	@Override
	public void flush() {
		scheduler.onItemChanged(this);
		if (helper != null) 
			helper.clear();
	}

	@Override
	public long getElapsed() {
		return updateTime;
	}

	// The source's state (the status of its last update).
	@Override
	public int getState() {
		return priority;
	}

	// The kind of source, sent with the route requests.
	@Override
	public int getUserId() {
		return kind;
	}

	// The newest sample, else the default position; null when there is neither.
	@Override
	public PlaybackState getCurrentState() {
		PlaybackState[] newest = { new SignalState() };
		return countSegments(1, newest) == 1 ? newest[0] : defaultFix;
	}

	// Drops the pending request.
	@Override
	public void reset() {
		clearState();
	}

	@Override
	public void cancel() {
		clearState();
	}

	// Stops taking samples (and the pending request) until resume or restore.
	@Override
	public void suspend() {
		suspended = true;
		clearState();
	}

	@Override
	public void resume() {
		suspended = false;
	}

	@Override
	public void restore() {
		resume();
	}

	@Override
	public void stop() {
		clearState();
		flush();
	}

	// Shuts the source down: nothing pending, no listener left.
	@Override
	public void close() {
		stop();
		synchronized (listeners) {
			listeners.removeAllElements();
		}
	}

	@Override
	public void setLocationCache(LocationCache cache) {
		this.cache = cache;
	}

	@Override
	public void setDefaultLocation(int x, int y) {
		defaultFix = new SignalState();
		defaultFix.setFix(System.currentTimeMillis(), x, y, 0, 0, 0, 0, owner);
	}

	// Takes the given position as the current one (a place the user picked).
	@Override
	public void centerOn(int x, int y) {
		PlaybackState fix = new SignalState();
		fix.setFix(System.currentTimeMillis(), x, y, 0, 0, 0, 0, owner);
		write(fix);
	}
}
