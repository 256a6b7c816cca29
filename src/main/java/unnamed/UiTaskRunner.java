package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs view tasks (redraws, refreshes, small UI actions) on the UI thread of the attached
 * activity. Until an activity is attached, tasks go to the main looper.
 */
public class UiTaskRunner {
	private static UiTaskRunner instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Activity activity;

	public static synchronized UiTaskRunner getInstance() {
		if(instance == null) {
			instance = new UiTaskRunner();
		}
		return instance;
	}

	public static UiTaskRunner get() {
		return getInstance();
	}

	/** Set by the UI factory once the activity exists. */
	public void attach(Activity activity) {
		this.activity = activity;
	}

	/** Runs the task now when called on the UI thread, else queues it there. */
	public void execute(Runnable task) {
		if(this.activity != null) {
			this.activity.runOnUiThread(task);
		} else if(Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			this.handler.post(task);
		}
	}

	/** Queues the task on the UI thread, after what is queued already. */
	public void post(Runnable task) {
		this.handler.post(task);
	}

	public void submit(Runnable task) {
		this.execute(task);
	}

	public void start(Runnable task) {
		this.post(task);
	}

	/** Drops a queued task that has not run yet. */
	public void remove(Runnable task) {
		this.handler.removeCallbacks(task);
	}
}
