package unnamed;

/**
 * Five accessors; the interface says nothing about whether results are shared.
 */
public interface ServiceProvider {
	
/******************** Service Providers ********************/

	public FilterHost         getRangeController  ();
	public MenuCallback       getStatusListener   ();
	public SessionCallbacks     getSessionCallbacks ();
	public StatusListener     getListener         ();
	public ItemObserver         getItemObserver     ();
		
}
