/*
 * Wraps a MapInfoView so that running it calls MapInfoView.redraw on that view.
 */
package unnamed;

public class WrappedAction implements Runnable {

	public final MapInfoView action;

	public WrappedAction(MapInfoView aMapObjectAction) {
		action = aMapObjectAction;
	}

	@Override
	public void run() {
		MapInfoView.redraw(action);
	}

}
