/*
 * Interface with five getters through which an implementation hands out its frame, origin,
 * renderer, data source and scroller.
 */
package unnamed;

public interface ServiceProvider {
	
/******************** Service Providers ********************/

	public TimedValueScheduler getFrame            ();
	public SessionCallbacks     getOrigin           ();
	public RangeController    getRenderer2        ();
	public StatusListener     getDataSource       ();
	public ItemObserver         getScroller         ();
		
}
