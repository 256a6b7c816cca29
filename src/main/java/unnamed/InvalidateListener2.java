package unnamed;

/**
 * Passes each invalidation callback on to the held ClockEditText so it redraws.
 */
public class InvalidateListener2 implements Invalidatable {

	public final ClockEditText view;
	
	public InvalidateListener2(ClockEditText view) {
		this.view=view;
	}

	@Override
	public void run() {
		view.invalidate();
	}
}
