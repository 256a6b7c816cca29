package unnamed;

/**
 * Each method builds one component bound to the given AppContext2.
 */
public interface OptionTableFactory {
	
	ProfileCallback createProfile(int parent, AppContext2 containerRef);
	
	TextTarget createTextTarget(int nativeObj, AppContext2 contextRef);
	
	PinnableItem createPinnable(int width, PageHost activityRef, TextTarget value, AppContext2 contextRef);
}
