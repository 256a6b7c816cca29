package unnamed;

/**
 * The screen RouteController opens for request event 5 (ResultCallback2, AppModuleFactory
 * .getResultScreen). What it shows is not in the code: it takes its type, index and listener as
 * every screen does and, having no page, answers 0 (back) at once, so the controller's group
 * handler pops it again; onCancel answers the same way.
 */
public class ResultScreen extends AbstractScreenController implements ResultCallback2 {

	public ResultScreen(AppHost host) {
		super(host);
	}

	@Override
	public void onResult(int type, RecordInfo record, int index, RouteView view, int count) {
		this.totalCount = type;
		this.currentIndex = index;
		this.parentListener = view;
		view.notifyResult(index, 0, null);
	}

	@Override
	public void onCancel(RecordInfo record) {
		if (this.parentListener != null) {
			this.parentListener.notifyResult(this.currentIndex, 0, null);
		}
	}
}
