/*
 * Action that keeps a list view, a GameState and a flag, and when run adds that item to the view
 * with the flag.
 */
package unnamed;

public class DeferredCallback implements Action{

	public final SearchableListView target;
	public final GameState argument;
	public final boolean flag;
	
	public DeferredCallback(SearchableListView target, GameState argument, boolean flag) {
		this.target = target;
		this.argument = argument;
		this.flag = flag;
	}
	
	@Override
	public void run() {
		target.addItem(argument, flag);
	}
	
}
