package unnamed;

/**
 * Creates the panel components; each method builds one component bound to the given AppContext2.
 */
public interface ConnectionSource {

	ProfileCallback createSession(int parent, AppContext2 containerRef);

	TextTarget createDelegate(int nativeObj, AppContext2 contextRef);

	PinnableItem createHandler(int width, PageHost activityRef, TextTarget value, AppContext2 contextRef);
}
