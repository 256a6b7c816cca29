/*
 * Gives access to a frame scheduler, a data source and a settings callback, plus a readiness
 * query.
 */
package unnamed;

public interface ContextProvider {
	public boolean isReady(boolean b);
	
	public TimedValueScheduler getFrame();
	
	public StatusListener getDataSource();
	
	public EventCallback getSettings();
	
}
