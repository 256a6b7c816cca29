package unnamed;

/**
 * The page view of the script page screen (RouteInputScreen): shows the page on top of its
 * ScriptPageViewer as a form whose rows fire their element's id, and shows the scripts' messages
 * and confirmations. State: 0 nothing shown, 1 a page shown, 2 a confirmation waiting for its
 * answer (RouteInputScreen keeps the close key for it).
 */
public class RouteTouchHandler extends BaseScreenHelper implements PageView {
	private ScriptPageViewer navigator;
	private ResultListener screen;
	private FormScreen form;
	private int state;
	/** The confirmation's answer: 0 the first choice (left soft key), 4 the second, -1 none yet. */
	private int answer = -1;

	public RouteTouchHandler(AbstractScreenController controller, AppHost host, ResultListener screen,
			ScriptPageViewer navigator) {
		super(controller, host, (InputEventHandler) screen);
		this.screen = screen;
		this.navigator = navigator;
	}

	@Override
	public void showPage(MenuModel items, int id, String encoding) {
		WidgetFactory widgets = resources.getWidgetFactory();
		FormScreen page = widgets.createForm(id, id, items.getTitle(), (RenderTarget) null);
		page.addListener(listener);
		Toggleable rows = widgets.createToggle(0, true);
		rows.setEnabled(true);
		rows.setStyle(widgets.getStyle());
		page.addComponent((GameState) rows);
		// Each element is a row; selecting it fires the element's id, which the navigator matches
		// against the page's actions.
		for (int i = 0; i < items.getItemCount(); i++) {
			BaseSetting item = items.getItem(i);
			String caption = item.getCaption() != null ? item.getCaption() : "";
			// a label shows its text after its caption; an element with neither has no row
			String text = item instanceof ItemSettings ? ((ItemSettings) item).getDefaultString() : null;
			if (text != null && text.length() > 0) {
				caption = caption.length() == 0 ? text : caption + ": " + text;
			}
			if (caption.length() == 0) {
				continue;
			}
			SettingsView row = widgets.createView(caption, (RenderTarget) null, (RenderTarget) null, item.id);
			row.setSlot(widgets.createEntry(item.id, caption, 4, 0), 3);
			rows.addItem(row);
		}
		if (form == null) {
			getMapController().push(page);
		} else {
			getMapController().replace(page);
		}
		form = page;
		state = 1;
	}

	@Override
	public void refresh() {
		if (form != null) {
			form.refresh();
		}
	}

	@Override
	public int getViewWidth() {
		return resources.getWidth();
	}

	@Override
	public int getViewHeight() {
		return resources.getHeight();
	}

	@Override
	public void setVariable(String message, int type) {
		showMessage(message);
	}

	/**
	 * Shows the question with its two answers on the soft keys and waits (on the script's thread)
	 * until the screen answers: left (0) is the first answer. The UI thread cannot wait for its
	 * own input, so a script running there gets the second answer without a question.
	 */
	@Override
	public synchronized boolean assignVariable(String message, String yes, String no) {
		if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
			return false;
		}
		answer = -1;
		state = 2;
		screen.onError(new ValueWriter() {
			public void write(int lvl, DataStream value) {
				answerWith(lvl);
			}
		});
		// Built like BaseScreenHelper.addMarker's confirmation (whose title, text 18, is the call's),
		// titled Confirm, and kept on the stack until it is answered; the buttons carry the screen's
		// left and right soft key ids.
		AppContext2 ui = resources.getCalloutLayer();
		FormScreen popup = ui.createPopup(30004, -1, resources.getRightPanel().getString(21), (RenderTarget) null);
		popup.addChild((GameState) ui.createLabel(-1, message, (byte) 0));
		popup.addItem(ui.createButton(-999998, yes, 4, 0), 0);
		popup.addItem(ui.createButton(-999999, no, 2, 1), 1);
		popup.setListener(listener);
		getMapController().push(popup);
		while (answer == -1 && state == 2) {
			try {
				wait();
			} catch (InterruptedException e) {
				break;
			}
		}
		getMapController().remove(popup);
		state = form != null ? 1 : 0;
		return answer == 0;
	}

	private synchronized void answerWith(int code) {
		answer = code;
		notifyAll();
	}

	public int getState() {
		return state;
	}

	/** Forgets the page shown; a confirmation still waiting is answered with the second choice. */
	public synchronized void reset() {
		form = null;
		state = 0;
		notifyAll();
	}
}
