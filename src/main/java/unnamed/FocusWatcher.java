/*
 * Warms caches and initialises the application container in six stages, checking the stop flag
 * after each stage. A cancel therefore ends run before the next stage starts, but never in the
 * middle of one.
 */
package unnamed;

/**
 * run(int) performs a staged initialisation that cancel() can cut short. isActive reports whether
 * cancel() was called.
 */
public class FocusWatcher implements Playable
{
	/**
	 * Set true on entry and back to false only after the last stage, so after a cancelled run it
	 * stays true.
	 */
	private boolean working;
	/**
	 * Never cleared, so after cancel any later run returns once its first stage is done.
	 */
	private boolean stopped;

	
	@Override
	public void cancel()
	{
		this.stopped = true;
	}

	@Override
	public boolean isCancelled()
	{
		return this.stopped;
	}
	
	@Override
	public void run(int workerIndex)
	{
		working = true;
		
		// workerIndex is ignored, and every call here runs on the caller's thread.
		ComponentCache.getInstance(0);
		ComponentCache.getInstance(4);
		if(this.stopped)
		{
			return;
		}

		ResourceCache.getEntry(1);
		ResourceCache.getEntry(3);
		ResourceCache.getEntry(5);
		ResourceCache.getEntry(7);
		ResourceCache.getEntry(8);
		if(this.stopped)
		{
			return;
		}
		
		// These three calls form one stage: a cancel between them is not seen until all three have
		// finished.
		AppContainer.getInstance().initDisplay();
		AppContainer.getInstance().initStorage();
		AppContainer.getInstance().initResources();
		if(this.stopped)
		{
			return;
		}
		
		SharedResources.getSharedBuffer();
		AppContainer.getInstance().initServices();
		if(this.stopped)
		{
			return;
		}
		
		AppModuleFactory.getInstance().getModuleCallback();
		AppContainer.getInstance().initSensors();
		ServiceLocator.getMapRenderer();
		if(this.stopped)
		{
			return;
		}
		
		AppContainer.getInstance().initCache();
		AppContainer.getInstance().initUi();
		if(this.stopped)
		{
			return;
		}
		
		working = false;
	}
}
