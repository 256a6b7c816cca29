package unnamed;

import java.util.Vector;

/**
 * The prompt handler behind BaseScreenHelper.showPrompt (AppContext2.createPromptHandler): shows
 * a message with one button over the top screen, one prompt at a time, without blocking the
 * caller. The showing runs on the UI thread through BackgroundTask/Task (runRequest); the button
 * closes the prompt and ErrorCatchingRunnable/SessionCloser report it (invalidate), which hands
 * the button's event to the caller's listener and shows the next waiting prompt. At most cap
 * prompts wait at once, and a prompt already waiting is not queued twice.
 */
public class PromptHandler implements PromptQueue, FrequencyCapController {
	private final AppContext2 ui;
	private final int cap;
	/** Waiting prompts, the showing one first: {Short id, Integer titleHash, message, button, SlotHolder, ListingView, AppContext2}. */
	private final Vector waiting = new Vector();
	private boolean showing;
	private FormScreen screen;
	private Event answer;

	public PromptHandler(AppContext2 ui, int cap) {
		this.ui = ui;
		this.cap = cap;
	}

	/** Queues the prompt; false when cap prompts already wait or the same prompt does. */
	@Override
	public boolean handleEvent(short type, int titleHash, String message, String button, SlotHolder screens, ListingView onDismiss, AppContext2 context) {
		synchronized (this.waiting) {
			if (this.waiting.size() >= this.cap) {
				return false;
			}
			for (int i = 0; i < this.waiting.size(); i++) {
				Object[] p = (Object[]) this.waiting.elementAt(i);
				if (((Short) p[0]).shortValue() == type && ((Integer) p[1]).intValue() == titleHash) {
					return false;
				}
			}
			this.waiting.addElement(new Object[] { new Short(type), new Integer(titleHash), message, button, screens, onDismiss, context });
		}
		showNext();
		return true;
	}

	// Starts the first waiting prompt unless one is showing.
	private void showNext() {
		Object[] p;
		synchronized (this.waiting) {
			if (this.showing || this.waiting.isEmpty()) {
				return;
			}
			this.showing = true;
			p = (Object[]) this.waiting.firstElement();
		}
		new BackgroundTask(this, ((Short) p[0]).shortValue(), ((Integer) p[1]).intValue(), (String) p[2], (String) p[3], (SlotHolder) p[4], (ListingView) p[5], (AppContext2) p[6]).run();
	}

	/** On the UI thread: builds the prompt (message + one button with the prompt's id) and shows it on the top screen. */
	@Override
	public void runRequest(short requestId, int flags, String key, String value, SlotHolder callback, ListingView listener, AppContext2 context) {
		AppContext2 f = context != null ? context : this.ui;
		this.screen = callback != null ? callback.peek() : null;
		if (this.screen == null) {
			clearPending();
			return;
		}
		ListingView prompt = f.addSection(0, true, false);
		prompt.setMessage(key);
		prompt.addOption(f.createOption(requestId, value));
		prompt.setListener(new InputEventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				// A press, a timeout or a pick without selection closes the prompt.
				if (event.getType() != 1 && event.getType() != 3 && event.getType() != 53) {
					return false;
				}
				answer = event;
				screen.setListing(null);
				new ErrorCatchingRunnable(PromptHandler.this).run();
				return true;
			}
		});
		this.screen.showListing(prompt);
	}

	/** The showing prompt was closed: its listener gets the button's event, then the next prompt shows. */
	@Override
	public void invalidate() {
		Object[] p = null;
		synchronized (this.waiting) {
			if (!this.waiting.isEmpty()) {
				p = (Object[]) this.waiting.firstElement();
				this.waiting.removeElementAt(0);
			}
			this.showing = false;
		}
		if (p != null && p[5] != null && this.answer != null && ((ListingView) p[5]).getModel() != null) {
			((ListingView) p[5]).getModel().handleEvent(this.answer);
		}
		this.answer = null;
		showNext();
	}

	/** Showing could not be scheduled: the waiting prompts are dropped. */
	@Override
	public void clearPending() {
		synchronized (this.waiting) {
			this.waiting.removeAllElements();
			this.showing = false;
		}
		this.answer = null;
	}
}
