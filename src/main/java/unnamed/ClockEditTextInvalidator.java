package unnamed;

/**
 * Passes each invalidation callback on to the held ClockEditText so it redraws.
 */
public class ClockEditTextInvalidator implements Invalidatable {

	public final ClockEditText view;
	
	public ClockEditTextInvalidator(ClockEditText view) {
		this.view=view;
	}

	@Override
	public void run() {
		view.invalidate();
	}
}
