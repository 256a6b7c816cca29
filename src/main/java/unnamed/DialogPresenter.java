/*
 * Runs a dialog as a view stack under a parent stack, showing one network screen, the presenter,
 * for the current RecordInfo page. showAlternatives routes by type: 0 to handleCommand, 1 to
 * handleAction, and 2 to page events, where 5 shows a page, 10 ends the dialog and 2 goes to the
 * parent as type 16. The presenter is created and pushed on the first showPageMode, and later
 * pages reuse it.
 */
package unnamed;

import java.util.Vector;

public class DialogPresenter extends ViewStack implements ShapeSink, TaskHost {

	private RecordInfo currentPage;
	/**
	 * Null until showPageMode first runs, so commands 1 and 2 and page event 5 need a page shown
	 * before them.
	 */
	private RouteCallback presenter;
	/** The dialog the presenter's results 1 and 2 close (setActive(false)): this one. */
	private final DialogPresenter owner = this;

	public DialogPresenter(ViewStack parent, AppHost host) {
		super(host, parent);
		this.parent = parent;
	}

	@Override
	public void showAlternatives(final int type, final int code, final Vector args) {
		switch (type) {
		case 0: {
			handleCommand(code, args);
			return;
		}
		case 1: {
			handleAction(code, args);
			return;
		}
		case 2: {
			if (code == 5) {
				// Page event 5 carries the new page as its first argument.
				currentPage = (RecordInfo) args.elementAt(0);
				presenter.onNodeReached(currentPage);
				this.setActive(true);
				return;
			} else if (code == 10) {
				this.setActive(false);
				return;
			} else if (code == 2) {
				this.parent.showAlternatives(16, code, args);
			}
			break;
		}
		}
	}

	public void handleCommand(final int command, final Vector args) {
		switch (command) {
		case 0: {
			this.goBack(false);
			return;
		}
		case 1: {
			// Command 1 pushes the presenter on top again, and command 2 first pops the top entry;
			// both then rerun the route for the current page in mode 1 with the given arguments.
			this.push(presenter);
			presenter.onRouteFound(1, currentPage, args,
					1, this);
			return;
		}
		case 2: {
			this.popAndNotify(false, false);
			presenter.onRouteFound(1, currentPage, args,
					1, this);
			return;
		}
		}
	}

	/**
	 * true shows the presenter's screen again (a page reached it); false ends the dialog: its
	 * entries are dropped (their screens are kept) and the parent goes back to its own screen.
	 */
	public void setActive(final boolean active) {
		if (active) {
			this.navigateHistory(true);
		} else {
			while (!this.isEmpty()) {
				this.popTo(false, false, false);
			}
			if (this.parent != null) {
				this.parent.navigateHistory(false);
			}
		}
	}

	public void showPage(final RecordInfo recordInfo) {
		showPageMode(recordInfo, 1);
	}

	public void showPageMode(final RecordInfo currentPage, final int mode) {
		this.currentPage = currentPage;
		// A later page reuses the presenter: it is told of the page and brought back, and mode is
		// ignored on this path.
		if (presenter != null) {
			presenter.onNodeReached(currentPage);
			((AbstractScreenController) presenter).navigateHistory(true);
		} else {
			presenter = AppModuleFactory.getInstance().createNetworkScreen();
			this.push(presenter);
			presenter.onRouteFound(mode, this.currentPage, null, 1, this);
		}
	}

	public void handleAction(final int action, final Vector args) {
		Vector selection = null;
		int value = 0;
		switch (action) {
		case 1: {
			if (this.owner != null) {
				this.owner.setActive(false);
			}
			return;
		}
		case 2: {
			if (this.owner != null) {
				this.owner.setActive(false);
			}
			return;
		}
		case 3: {
			this.goBack(false);
			return;
		}
		case 4: {
			// Action 4 opens a sync screen. A non-null args must hold at least one element, since
			// firstElement throws on an empty Vector. An Integer first element (default 0) is
			// subtracted from 10, e.g. 3 gives 7, and a second element is passed on as the
			// selection (default null).
			final EventSink sink = AppModuleFactory.getInstance().createSyncService();
			this.push(sink);
			if (args != null) {
				if (args.firstElement() instanceof Integer) {
					value = (Integer) args.firstElement();
				}
				if (args.size() > 1) {
					selection = (Vector) args.elementAt(1);
				}
			}
			sink.notifyWith(0, 2, this, 10
					- value, selection);
			return;
		}
		case 5: {
			AppModuleFactory.getInstance().createTask(this).onRouteEvent(
					8, null, 2, this, null, null, null,
					65535);
		}
		}
	}
}
