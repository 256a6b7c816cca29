package unnamed;

import java.util.Vector;

/**
 * Builds FetchTask requests, queues them on connectionPool, and can hold one deferred request in
 * currentRequest.
 */
public class FetchTaskDispatcher implements BlockEncoder, TimedValue {
	public boolean cancelled;
	public FetchTask currentRequest;
	public long timeout;
	public Object lock;
	private long deadline;
	public ItemSelection connectionPool;
	public StreamFactory session;
	public Lifecycle requestFactory;
	public ContextProvider connectionParams;
	public CommFactory routeSource;
	public StatusListener outputFilter;
	public TimedValueScheduler listener;
	public RecordedSampleSource timer;

	public FetchTaskDispatcher(ItemSelection connectionPool, StreamFactory session,
	                          Lifecycle requestFactory, ContextProvider bootstrap, CommFactory routeFactory) {
		this.lock = new Object();
		this.deadline = -1L;
		this.connectionPool = connectionPool;
		this.session = session;
		this.requestFactory = requestFactory;
		this.connectionParams = bootstrap;
		this.routeSource = routeFactory;
		// Without bootstrap, outputFilter and listener stay null and nothing is registered.
		if (bootstrap != null) {
			this.outputFilter = bootstrap.getDataSource();
			this.listener = bootstrap.getFrame();
			if (listener != null) {
				this.listener.onItemSelected(this);
			}
		}
	}

	public FetchTaskDispatcher(ItemSelection connectionPool, StreamFactory session, Lifecycle requestFactory,
	                          ContextProvider bootstrap,
	                          CommFactory routeFactory, RecordedSampleSource timer) {
		this(connectionPool, session, requestFactory, bootstrap, routeFactory);
		this.timer = timer;
	}

	public void markClosed() {
		this.cancelled = true;
	}

	@Override
	public long getElapsed() {
		return this.deadline;
	}

	@Override
	public void setTimestamp(long value) {
		this.deadline = value;
	}

	// Submits the pending request once its time has come.
	@Override
	public void setDeadline(long now) {
		// timeout is an absolute time in ms. The pending request fires only once that time has
		// passed and the task is not active.
		long l = this.timeout - System.currentTimeMillis();

		if ((this.currentRequest != null) && (!this.currentRequest.isCancelled()) && (l <= 0L)) {
			try {
				FetchTask localFetchTask = this.currentRequest;
				// Cleared before submit, so the task fires once even if submit throws.
				this.currentRequest = null;
				localFetchTask.submit();
			} catch (Throwable ignored) {
			}
		}
	}

	@Override
	public long getTimestamp() {
		long l = 1000L;

		// 1000 while a request is pending, Long.MAX_VALUE when none is.
		if (this.currentRequest != null) {
			l = 1000L;
		} else {
			l = 9223372036854775807L;
		}
		return l;
	}

	@Override
	public boolean verifyChecksum(byte[] data, ServerHost record) {
		StreamReader reader = this.routeSource.wrap(record);
		// This early return skips close; inside the try, every exit closes the reader.
		if (!(reader instanceof AbstractStreamReader)) {
			return false;
		}
		try {
			AbstractStreamReader streamReader = (AbstractStreamReader) reader;
			// Connection params that are not ready, or any exception, give false.
			if (this.connectionParams != null && !this.connectionParams.isReady(false)) {
				return false;
			}
			streamReader.init(data, record, null, null, null, null, null, 60000L, null, this.session);
			streamReader.execute();
			streamReader.readNext(false);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			reader.close();
		}
	}

	@Override
	public Playable encodeBlock(int requestId, ChunkSource blockData, AceHandler frame,
	                            ServerHost info, long timestamp, boolean queue, RouteView listener,
	                            byte priority) {
		return buildRequest(requestId, null, blockData, frame, info, timestamp, queue, listener, 2, priority, null, null, true);
	}

	@Override
	public Playable encodeBytes(int requestId, byte[] blockData, AceHandler frame,
	                            ServerHost info, long timestamp, boolean queue,
	                            RouteView listener) {
		return createSizedRequest(requestId, blockData, frame,
				info, timestamp, queue, listener, 2, (byte) 2);
	}

	@Override
	public Playable encodeBytesWithFlag(int requestId, byte[] blockData, AceHandler frame,
	                                    ServerHost info,
	                                    long timestamp, boolean queue,
	                                    RouteView listener, byte priority) {
		return createSizedRequest(requestId, blockData, frame,
				info, timestamp, queue, listener, 2, priority);
	}

	@Override
	public Playable encodeBytesShort(int requestId, byte[] block, AceHandler frame, long timestamp, boolean queue) {
		return null;
	}

	public Playable createSizedRequest(int requestId, byte[] blockData, AceHandler frame,
	                                   ServerHost info,
	                                   long timestamp, boolean queue, RouteView listener, int size,
	                                   byte priority) {
		return buildRequest(requestId, blockData, null,
				frame, info, timestamp,
				queue, listener, size, priority, null, null, true);
	}

	public Playable buildRequest(int requestId, byte[] blobData, ChunkSource streamData,
	                             AceHandler frame, ServerHost info,
	                             long timestamp, boolean queue, RouteView listener, int size,
	                             byte priority, StreamHandler streamer, StreamReader readerOverride,
	                             boolean anyFlag) {
		if (frame != null) {
			frame.handleEvent((byte) 0, (byte) 0, listener);
		}

		EventCallback sessionInfo = null;

		if (connectionParams != null) {
			sessionInfo = connectionParams.getSettings();
		}

		// info must be non-null for request id 16.
		if (requestId == 16) {
			info.setRemembered(true);
		}

		StreamReader activeReader = readerOverride;

		if (activeReader == null) {
			activeReader = this.routeSource.wrap(info);
		}

		FetchTask localFetchTask = new FetchTask(requestId, this, blobData, frame, info,
				timestamp, listener, this.requestFactory, this.outputFilter,
				System.currentTimeMillis(), size, priority, streamData,
				sessionInfo, streamer, activeReader,
				this.session);
		if (streamData != null) {
			Vector queued = this.connectionPool.getPending();

			for (int i = 0; i < queued.size(); i++) {
				if (((FetchTask) queued.elementAt(i)).requestId == requestId) {
				}
			}
		}
		// With anyFlag false the task is returned unqueued; queue selects the priority queue.
		if (anyFlag) {
			if (queue) {
				this.connectionPool.prepend(localFetchTask);
			} else {
				this.connectionPool.append(localFetchTask);
			}
		}
		return localFetchTask;
	}

	@Override
	public void reset() {
		// Drops queued requests and the pending one, and clears the cancelled flag.
		this.connectionPool.clear();
		this.currentRequest = null;
		this.cancelled = false;
	}
}
