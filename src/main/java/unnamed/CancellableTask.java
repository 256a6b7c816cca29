package unnamed;

public class CancellableTask implements Playable
{
	private RouteScreen request;
	private ResultListener2 callback;
	private boolean cancelled = false;
	private boolean running = false;

	public CancellableTask(RouteScreen request, ResultListener2 callback)
	{
		this.request = request;
		this.callback = callback;
	}

	@Override
	public void cancel()
	{
		// Sets the flag isCancelled reports, so a result produced after cancel is not passed to the
		// callback.
		cancelled = true;
		request.start();
	}

	@Override
	public boolean isCancelled()
	{
		return cancelled;
	}

	@Override
	public void run(int workerIndex)
	{
		// running is true only while runNavigation and the callback are in progress.
		running = true;
		int result = request.runNavigation();
		if (!isCancelled())
		{
			callback.showAlternatives(request.state,
					result, null);
		}
		running = false;
	}
}
