/*
 * Interface for a sink that flushes, posts, dispatches and enqueues objects, and exposes its
 * queue.
 */
package unnamed;

public interface EventSink3
{

    public void flush();

    public void post(Listener m);

    public void dispatch(Surface setup);

    public void enqueue(DataStream bf);

    public ConfigSource getQueue();
}
