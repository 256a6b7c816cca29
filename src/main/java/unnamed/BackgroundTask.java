/*
 * Carries the arguments of one request and, when run, posts a Task built from itself to the shared
 * UiTaskRunner. If getting the runner or posting throws anything, the same request goes straight
 * to owner.runRequest on the calling thread instead.
 */
package unnamed;

public class BackgroundTask implements Runnable {
    public final String key;
    public final int flags;
    public final String value;
    public final SlotHolder callback;
    public final ListingView listener;
    public final AppContext2 context;
    public final short requestId;
    public final FrequencyCapController owner;

    public BackgroundTask(FrequencyCapController owner, short requestId, int flags, String key, String name, SlotHolder callback, ListingView listener, AppContext2 context) {
        this.owner = owner;
        this.requestId = requestId;
        this.flags = flags;
        this.key = key;
        // The constructor's name argument is kept in the field value.
        this.value = name;
        this.callback = callback;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // queued after what is queued already: the screen the prompt shows on is bound first
            UiTaskRunner.getInstance().post(new Task(this));
        } catch (Throwable t) {
            // Fallback: the same eight stored arguments, handled right here rather than through
            // the runner.
            this.owner.runRequest(this.requestId, this.flags, this.key, this.value, this.callback, this.listener, this.context);
        }
    }
}
