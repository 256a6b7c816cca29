package unnamed;

/**
 * A background request run on the task runner: hands the request's values to its owner.
 */
public class Task implements Runnable {
    public final BackgroundTask request;

    public Task(BackgroundTask request) {
        this.request = request;
    }

    @Override
    public void run() {
        this.request.owner.runRequest(this.request.requestId, this.request.flags, this.request.key, this.request.value, this.request.callback, this.request.listener, this.request.context);
    }
}
