package unnamed;

import android.content.Context;

/**
 * Hands out the shared data channel to the server.
 */
public interface ServiceManager {
	DataChannel getService(Context context, ItemSelection part, ScreenHost sink);
}
