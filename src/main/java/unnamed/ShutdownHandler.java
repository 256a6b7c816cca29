/*
 * Task that, when run and not cancelled, resets the host's renderer and then has the screen
 * process its pending work; running is set around that call, and workerIndex is not used.
 */
package unnamed;

public class ShutdownHandler implements Playable
{
	private AppHost host;
	private ReconnectTask screen;
	private boolean cancelled;
	private boolean running;

	public ShutdownHandler(AppHost host, ReconnectTask screen)
	{
		this.host = host;
		this.screen = screen;
	}
	
	private void resetAndRefresh()
	{
		host.getRenderer2().reset();
		screen.processPending();
	}
		
	@Override
	public void cancel() 
	{
		// After cancel, isCancelled is true and run(int) does nothing.
		cancelled = true;			
	}

	@Override
	public boolean isCancelled()
	{
		return cancelled;
	}

	@Override
	public void run(int workerIndex)
	{
		if (!cancelled)
		{
			running = true;
			resetAndRefresh();
			running = false;
		}
	}	
}
