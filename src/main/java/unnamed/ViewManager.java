package unnamed;

import java.util.Vector;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenvovel.app.android.PersistableContext;

/**
 * The client's status text (string 21 or 22 of the settings by mode), the views the activity
 * pauses and resumes (those that are LifecycleAware), and short messages shown on the screen.
 */
public class ViewManager {

	private final Vector views = new Vector();

	private String status;

	public void setStatus(String text) {
		this.status = text;
	}

	public Vector getViews() {
		return this.views;
	}

	// shows the message briefly, on the UI thread
	public void show(final String message) {
		final Context context = PersistableContext.getInstance().getContext();
		if (context == null || message == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
