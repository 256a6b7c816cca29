package unnamed;

import android.view.View;

import java.util.Vector;

/**
 * The screen stack of the activity (AppContext2.createSlotHolder, AppContainer's screenStack):
 * the top screen's view is bound to the BaseActivity, and the focus moves between screens
 * through switchFocus, under the presenter's lock. A module's own history of screens
 * (AppContainer.getConfig, AbstractScreenController.history) is a Presenter on that stack: what
 * it pushes, shows, pops and clears goes on and off the activity's stack too, so when a module
 * leaves, its screens leave with it and the screen below shows.
 */
public class Presenter implements SlotHolder {
	protected final UiFactory factory;
	protected final BaseActivity activity;
	private final Object lock = new Object();
	private final Vector screens = new Vector();
	private FormScreen focused;
	// The screen bound last, the one that shows.
	private FormScreen shown;
	// The activity's stack this history shows on; null for the activity's own.
	private final Presenter display;

	public Presenter(UiFactory factory, BaseActivity activity) {
		this.factory = factory;
		this.activity = activity;
		this.display = null;
	}

	/** A module's history on the activity's screen stack. */
	public Presenter(Presenter display) {
		this.factory = display.factory;
		this.activity = display.activity;
		this.display = display;
	}

	// Puts the screen on top of the activity's stack (add) or takes it off, as this history does.
	private void mirror(FormScreen screen, boolean add) {
		if (this.display != null && screen != null) {
			synchronized (this.display.lock) {
				this.display.screens.removeElement(screen);
				if (add) this.display.screens.addElement(screen);
			}
		}
	}

	// Shows the top of the activity's stack again when the history took the screen gone off.
	private void showTop(FormScreen gone) {
		Presenter d = this.display != null ? this.display : this;
		FormScreen top = d.peek();
		if (top != null && top != gone) d.bind(top);
	}

	// For DeferredDraw, which moves the focus under this lock.
	public static Object lockOf(Presenter presenter) {
		return presenter.lock;
	}

	/** The screen that has the focus, or null. */
	public FormScreen getFocused() {
		return this.focused;
	}

	/** Gives control the focus; focus is the view that takes it (key: moved by a key). */
	public void switchFocus(FormScreen control, View focus, boolean key) {
		this.focused = control;
		if (focus != null) {
			focus.requestFocus();
		}
	}

	// Binds the screen's view to the activity on the UI thread.
	private void bind(final FormScreen screen) {
		if (this.display != null) {
			this.display.bind(screen);
			return;
		}
		this.shown = screen;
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
			UiTaskRunner.getInstance().post(binding);
		} catch (Throwable t) {
			binding.run();
		}
	}

	@Override
	public void push(FormScreen screen) {
		synchronized (this.lock) {
			this.screens.removeElement(screen);
			this.screens.addElement(screen);
		}
		mirror(screen, true);
		bind(screen);
	}

	@Override
	public void show(FormScreen screen) {
		if (this.display != null && !this.screens.contains(screen) && this.display.screens.contains(screen)) {
			// another module's screen (the one that shows): shown again, it stays in that history
			bind(screen);
			return;
		}
		FormScreen replaced = null;
		synchronized (this.lock) {
			if (!this.screens.isEmpty()) {
				replaced = (FormScreen) this.screens.lastElement();
				this.screens.removeElementAt(this.screens.size() - 1);
			}
			this.screens.removeElement(screen);
			this.screens.addElement(screen);
		}
		mirror(replaced, false);
		mirror(screen, true);
		bind(screen);
	}

	@Override
	public void replace(FormScreen screen) {
		show(screen);
	}

	@Override
	public void remove(FormScreen screen) {
		boolean wasShown = screen == getThird();
		synchronized (this.lock) {
			this.screens.removeElement(screen);
		}
		mirror(screen, false);
		if (wasShown) showTop(screen);
	}

	@Override
	public FormScreen pop() {
		FormScreen removed = null;
		synchronized (this.lock) {
			if (!this.screens.isEmpty()) {
				removed = (FormScreen) this.screens.lastElement();
				this.screens.removeElementAt(this.screens.size() - 1);
			}
		}
		mirror(removed, false);
		if (removed != null) showTop(removed);
		return removed;
	}

	@Override
	public FormScreen peek() {
		synchronized (this.lock) {
			return this.screens.isEmpty() ? null : (FormScreen) this.screens.lastElement();
		}
	}

	@Override
	public int size() {
		return this.screens.size();
	}

	@Override
	public FormScreen getRootScreen() {
		synchronized (this.lock) {
			return this.screens.isEmpty() ? null : (FormScreen) this.screens.firstElement();
		}
	}

	/** Takes every screen above the root off and shows the root. */
	@Override
	public void flush() {
		FormScreen root;
		Vector off = new Vector();
		synchronized (this.lock) {
			root = getRootScreen();
			for (int i = 1; i < this.screens.size(); i++) off.addElement(this.screens.elementAt(i));
			this.screens.removeAllElements();
			if (root != null) {
				this.screens.addElement(root);
			}
		}
		for (int i = 0; i < off.size(); i++) mirror((FormScreen) off.elementAt(i), false);
		mirror(root, true);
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
	 * takes it off and shows what is below again with setSecond), getSecond gives the history's top
	 * screen, getThird the screen that shows (the history's top, else the activity's), which
	 * messages and dialogs go to; setThird puts a screen on top.
	 */
	@Override
	public ScreenPage getFirst() {
		return pop();
	}

	@Override
	public ScreenPage getSecond() {
		return peek();
	}

	@Override
	public FormScreen getThird() {
		FormScreen top = peek();
		Presenter d = this.display != null ? this.display : this;
		if (top != null && d != this) return top;
		return d.shown != null ? d.shown : d.peek();
	}

	@Override
	public void setFirst(ScreenPage state) {
		if (state != null) push(state);
	}

	@Override
	public void setSecond(ScreenPage state) {
		if (state != null) show(state);
	}

	@Override
	public void setThird(ScreenPage state) {
		if (state != null) push(state);
	}

	/**
	 * Empties a module's history: its screens leave the activity's stack, while the one that shows
	 * stays until another is shown (the start prompt under the account check's message; a module
	 * that leaves has the one below show its screen, ViewStack.popTo). The activity's own stack
	 * keeps its screens (its root is form 17, under the modules').
	 */
	@Override
	public void clear() {
		if (this.display == null) {
			return;
		}
		Vector off;
		synchronized (this.lock) {
			off = (Vector) this.screens.clone();
			this.screens.removeAllElements();
		}
		for (int i = 0; i < off.size(); i++) mirror((FormScreen) off.elementAt(i), false);
	}

	/** How many screens the stack holds. */
	@Override
	public int count() {
		return size();
	}

	/** How many screens the activity's stack holds, which a module's next screen goes on (TownInfoScreen). */
	@Override
	public int getDepth() {
		return (this.display != null ? this.display : this).size();
	}
}
