/*
 * Runs one request on a worker thread and reports its outcome to an AceHandler. run() first waits
 * while the owning FetchTaskDispatcher is paused, then registers itself as owner.currentRequest
 * under owner.lock. It may read its payload from a ChunkSource, then initializes and executes the
 * stream reader and reads a result status. In the finally block it either re-queues itself on
 * owner.connectionPool or delivers the response through attach for status 0 or detach otherwise.
 * cancel() and submit() can come from other threads; owner.lock guards the currentRequest and
 * timeout fields shared with the dispatcher.
 */
package unnamed;

public class FetchTask implements Playable {
    public AceHandler callback;
    public byte[] data;
    public int requestId;

    /**
     * Set only by cancel() and never cleared; each stage of run() checks it so that a cancelled
     * task stops reporting.
     */
    private boolean cancelled = false;
    private long timeoutMillis;
    private int priority;
    private long startTime;
    private byte maxRetries;
    private boolean running = false;
    /**
     * Number of re-queues after failure. While it is 0, run() resets owner.timeout and calls
     * limiter.update; a non-zero value tells readNext that this is a retry.
     */
    private int retries = 0;

    private ServerHost output;
    private Lifecycle limiter;
    private StatusListener observer;
    private ChunkSource loader;
    private EventCallback logger;
    private StreamHandler gate;
    private RouteView requestInfo;
    private AbstractStreamReader executor;
    private FetchTaskDispatcher owner;
    private StreamFactory config;

    public FetchTask(int requestId, FetchTaskDispatcher owner, byte[] data, AceHandler callback, ServerHost output, long timeoutMillis, RouteView requestInfo, Lifecycle limiter, StatusListener observer, long startTime, int priority, byte maxRetries, ChunkSource loader, EventCallback logger, StreamHandler gate, StreamReader executor, StreamFactory config) {
        this.requestId = requestId;
        this.owner = owner;
        this.output = output;
        this.callback = callback;
        this.data = data;
        this.timeoutMillis = timeoutMillis;
        this.requestInfo = requestInfo;
        this.limiter = limiter;
        this.observer = observer;
        this.startTime = startTime;
        this.priority = priority;
        this.maxRetries = maxRetries;
        this.loader = loader;
        this.logger = logger;
        this.gate = gate;
        this.config = config;
        // The parameter is kept only when it is an AbstractStreamReader; otherwise executor stays
        // null and cancel() and releaseExecutor() skip it.
        if (executor instanceof AbstractStreamReader) {
            this.executor = (AbstractStreamReader) executor;
        }
    }

    private void releaseExecutor() {
        if (executor != null) {
            executor.close();
        }
    }

    @Override
    public void cancel() {
        // Returns early without taking the lock; the reader is cancelled outside owner.lock, and
        // only the flag and currentRequest change under it.
        if (cancelled) {
            return;
        }
        if (this.executor != null) {
            this.executor.cancel();
        }
        synchronized (this.owner.lock) {
            if (!this.cancelled) {
                this.cancelled = true;
            }
            this.owner.currentRequest = null;
        }
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    public void submit() throws Exception {
        // Does nothing if already cancelled, or if a gate exists and is not finished; otherwise
        // the task cancels itself and hands a type-2 PacketRecord to callback.detach.
        if (this.cancelled || (this.gate != null && !this.gate.isFinished())) {
            return;
        }
        cancel();
        BlockData response = new PacketRecord(this.requestId, (byte) 2, null, this.requestInfo, this);
        this.callback.detach(response);
    }

    @Override
    public void run(int workerIndex) {
        synchronized (this.owner.lock) {
            // While the dispatcher is paused, waits in two-second slices and pushes owner.timeout
            // forward after each one; a cancelled task notifies one waiter and stops waiting.
            while (this.owner.cancelled) {
                try {
                    this.owner.lock.wait(2000L);
                } catch (Exception e) {
                }
                if (this.cancelled) {
                    this.owner.lock.notify();
                    break;
                }
                this.owner.timeout = System.currentTimeMillis() + this.timeoutMillis;
            }
        }

        BlockData response = new PacketRecord(this.requestId, (byte) 5, null, this.requestInfo, this);
        // Without a loader, an inactive callback ends the task at once: it cancels, and the
        // response goes to detach.
        if (this.loader == null && this.callback != null && !this.callback.isActive2()) {
            cancel();
            this.callback.detach(response);
            return;
        }

        long runStart = System.currentTimeMillis();
        // waitMs is the delay between creation and the start of this run; it is logged only when a
        // limiter exists and is not running.
        long waitMs = runStart - this.startTime;
        StatusListener obs = this.observer;

        try {
            this.running = true;
            if (this.cancelled) {
                return;
            }
            synchronized (this.owner.lock) {
                // Checked again under the lock because cancel() can run between the first check and
                // here.
                if (this.cancelled) {
                    return;
                }
                if (this.retries == 0) {
                    this.owner.timeout = System.currentTimeMillis() + this.timeoutMillis;
                }
                this.owner.currentRequest = this;
            }
            if (this.logger != null && this.limiter != null && !this.limiter.isRunning()) {
                this.logger.onEvent((byte) 2, (byte) 0, (short) 0, 0, new String[]{"" + waitMs});
            }
            if (this.limiter != null && this.retries == 0) {
                this.limiter.update(this.priority);
            }
            if (this.loader != null) {
                // With a loader the payload is read on each attempt; a null chunk returns straight
                // into the finally block, which never retries a loader task.
                this.data = this.loader.readChunk(this.requestId);
                if (this.data == null) {
                    return;
                }
            }
            this.executor.init(this.data, this.output, response, this.observer, this.callback, this.owner, this.requestInfo, this.timeoutMillis, this.gate, this.config);
            // handleEvent(0, 100), (1, 0) and (1, 100) bracket setup and execute(); each is sent
            // only while the task is not cancelled.
            if (this.callback != null && !this.cancelled) {
                this.callback.handleEvent((byte) 0, (byte) 100, this.requestInfo);
            }
            if (this.callback != null && !this.cancelled) {
                this.callback.handleEvent((byte) 1, (byte) 0, this.requestInfo);
            }
            this.executor.execute();
            if (this.callback != null && !this.cancelled) {
                this.callback.handleEvent((byte) 1, (byte) 100, this.requestInfo);
            }
            if (this.cancelled) {
                return;
            }
            try {
                // The returned byte becomes the response status unless the task was cancelled in
                // the meantime.
                byte result = this.executor.readNext(this.retries > 0);
                if (this.callback != null && !this.cancelled) {
                    if (result == 0) {
                        this.callback.handleEvent((byte) 5, (byte) 0, this.requestInfo);
                    }
                }
                if (!this.cancelled) {
                    response.setStatus(result);
                    runStart = System.currentTimeMillis();
                }
            } catch (Exception e) {
                if (this.logger != null) {
                    this.logger.onEvent((byte) 0, (byte) 1, (short) 0, 0, new String[]{e.toString()});
                }
                // A read failure overrides the status only while it is still 0, so an earlier
                // non-zero status is kept.
                if (response.getStatus() == 0) {
                    response.setStatus((byte) 6);
                }
            }
        } catch (Exception e) {
            if (this.logger != null) {
                this.logger.onEvent((byte) 0, (byte) 1, (short) 0, 0, new String[]{e.toString()});
            }
            response.setStatus((byte) 6);
        } finally {
            // A failed request is retried through the pool until maxRetries is reached
            if (!this.cancelled && response.getStatus() != 0 && response.getStatus() != 12 && this.loader == null && this.retries < this.maxRetries) {
                this.retries++;
                synchronized (this.owner.lock) {
                    this.owner.currentRequest = null;
                }
                releaseExecutor();
                try {
                    Thread.sleep(1500L);
                } catch (Exception e) {
                }
                this.owner.connectionPool.append(this);
                return;
            }
            // Status 12 marks the dispatcher closed and, further down, re-queues the task whatever
            // the retry count.
            if (response.getStatus() == 12) {
                this.owner.markClosed();
            }
            synchronized (this.owner.lock) {
                this.owner.currentRequest = null;
            }
            releaseExecutor();
            if (this.observer != null) {
            }
            // Status 0 goes to attach and any other status to detach; exceptions from the callback
            // are swallowed so that the cleanup below still runs.
            if (!this.cancelled) {
                try {
                    if (response.getStatus() == 0) {
                        if (this.observer != null) {
                        }
                        this.callback.attach(response);
                    } else {
                        if (this.observer != null) {
                        }
                        this.callback.detach(response);
                    }
                } catch (Exception e) {
                    if (this.observer != null) {
                    }
                }
            }
            if (this.callback != null && !this.cancelled) {
                this.callback.handleEvent((byte) 5, (byte) 100, this.requestInfo);
            }
            if (!this.cancelled && response.getStatus() == 12 && this.loader == null) {
                this.owner.connectionPool.append(this);
                return;
            }
            // The cycle ends here: retries restart at 0, the limiter is started and running is
            // cleared.
            this.retries = 0;
            long runEnd = System.currentTimeMillis();
            long runMs = runEnd - runStart;
            long totalMs = runEnd - this.startTime;
            if (this.limiter != null) {
                this.limiter.start();
            }
            if (this.observer != null) {
            }
            this.running = false;
        }
    }
}
