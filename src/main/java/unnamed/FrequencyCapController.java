package unnamed;

/**
 * Owner of capped background requests: runs a request, and is told when its session is
 * closed (invalidate) or when scheduling failed (clearPending).
 */
public interface FrequencyCapController {
	void runRequest(short requestId, int flags, String key, String value, SlotHolder callback, ListingView listener, AppContext2 context);

	void invalidate();

	void clearPending();
}
