package unnamed;

import android.content.Context;

/**
 * setContext must come first; otherwise every created object gets a null context.
 */
public class PanelFactory implements ConnectionSource {

	private static Object lock = new Object();

	private Context context;

	@Override
	public ProfileCallback createSession(int capacity, AppContext2 config) {
		return new MarqueeTextPanel(capacity, this.context, config);
	}

	@Override
	public PinnableItem createHandler(int index, PageHost host, TextTarget target,
			AppContext2 config) {
		return new FullScreenPanel(index, host, target, this.context, config);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public TextTarget createDelegate(int allowed, AppContext2 config) {
		return new ImageCell(allowed, this.context, config, null);
	}
}
