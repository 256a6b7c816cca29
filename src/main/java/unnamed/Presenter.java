package unnamed;

import android.view.View;

import java.util.Vector;

/**
 * The screen stack of the activity (AppContext2.createSlotHolder, AppContainer's screenStack):
 * the top screen's view is bound to the BaseActivity, and the focus moves between screens
 * through switchFocus, under the presenter's lock.
 */
public class Presenter implements SlotHolder {
	protected final UiFactory factory;
	protected final BaseActivity activity;
	private final Object lock = new Object();
	private final Vector screens = new Vector();
	private MediaPlayer2 focused;

	public Presenter(UiFactory factory, BaseActivity activity) {
		this.factory = factory;
		this.activity = activity;
	}

	// For DeferredDraw, which moves the focus under this lock.
	public static Object lockOf(Presenter presenter) {
		return presenter.lock;
	}

	/** The screen that has the focus, or null. */
	public MediaPlayer2 getFocused() {
		return this.focused;
	}

	/** Gives control the focus; focus is the view that takes it (key: moved by a key). */
	public void switchFocus(MediaPlayer2 control, View focus, boolean key) {
		this.focused = control;
		if (focus != null) {
			focus.requestFocus();
		}
	}

	// Binds the screen's view to the activity on the UI thread.
	private void bind(final MediaPlayer2 screen) {
		final View view = screen instanceof AbstractViewComponent ? ((AbstractViewComponent) screen).getView() : null;
		if (view == null || this.activity == null) {
			return;
		}
		Runnable binding = new Runnable() {
			@Override
			public void run() {
				// The screen's layout puts its items' views into the container before it shows.
				if (screen.getOwner2() != null) screen.getOwner2().render(screen);
				activity.bindContent(screen, view);
				switchFocus(screen, view, false);
			}
		};
		try {
			TaskRunner2.getInstance().post(binding);
		} catch (Throwable t) {
			binding.run();
		}
	}

	@Override
	public void push(MediaPlayer2 screen) {
		synchronized (this.lock) {
			this.screens.removeElement(screen);
			this.screens.addElement(screen);
		}
		bind(screen);
	}

	@Override
	public void show(MediaPlayer2 screen) {
		synchronized (this.lock) {
			if (!this.screens.isEmpty()) {
				this.screens.removeElementAt(this.screens.size() - 1);
			}
			this.screens.removeElement(screen);
			this.screens.addElement(screen);
		}
		bind(screen);
	}

	@Override
	public void replace(MediaPlayer2 screen) {
		show(screen);
	}

	@Override
	public void remove(MediaPlayer2 screen) {
		MediaPlayer2 top = null;
		synchronized (this.lock) {
			boolean wasTop = screen == peek();
			this.screens.removeElement(screen);
			if (wasTop) {
				top = peek();
			}
		}
		if (top != null) {
			bind(top);
		}
	}

	@Override
	public MediaPlayer2 pop() {
		MediaPlayer2 removed = null;
		MediaPlayer2 top = null;
		synchronized (this.lock) {
			if (!this.screens.isEmpty()) {
				removed = (MediaPlayer2) this.screens.lastElement();
				this.screens.removeElementAt(this.screens.size() - 1);
				top = peek();
			}
		}
		if (top != null) {
			bind(top);
		}
		return removed;
	}

	@Override
	public MediaPlayer2 peek() {
		synchronized (this.lock) {
			return this.screens.isEmpty() ? null : (MediaPlayer2) this.screens.lastElement();
		}
	}

	@Override
	public int size() {
		return this.screens.size();
	}

	@Override
	public MediaPlayer2 getRootScreen() {
		synchronized (this.lock) {
			return this.screens.isEmpty() ? null : (MediaPlayer2) this.screens.firstElement();
		}
	}

	/** Takes every screen above the root off and shows the root. */
	@Override
	public void flush() {
		MediaPlayer2 root;
		synchronized (this.lock) {
			root = getRootScreen();
			this.screens.removeAllElements();
			if (root != null) {
				this.screens.addElement(root);
			}
		}
		if (root != null) {
			bind(root);
		}
	}

	@Override
	public void clearFocus() {
		this.focused = null;
		View view = this.activity == null ? null : this.activity.getCurrentFocus();
		if (view != null) {
			view.clearFocus();
		}
	}

	/*
	 * The stack under the names the screens use for it: getFirst takes the top screen off (back
	 * takes it off and shows what is below again with setSecond), getSecond and getThird give the
	 * top screen, the one shown, which messages and dialogs go to; setThird puts a screen on top.
	 */
	@Override
	public ViewState2 getFirst() {
		return pop();
	}

	@Override
	public ViewState2 getSecond() {
		return peek();
	}

	@Override
	public ViewState2 getThird() {
		return peek();
	}

	@Override
	public void setFirst(ViewState2 state) {
		if (state != null) push(state);
	}

	@Override
	public void setSecond(ViewState2 state) {
		if (state != null) show(state);
	}

	@Override
	public void setThird(ViewState2 state) {
		if (state != null) push(state);
	}

	/** The history before a new step (the start prompt's Continue): the screens stay where they are. */
	@Override
	public void clear() {
	}

	/** How many screens the stack holds. */
	@Override
	public int count() {
		return size();
	}
}
