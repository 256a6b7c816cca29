/*
 * Lazily creates and shares one ObjectStore per index, built by the map renderer from that index's
 * entries in the two parameter tables. releaseAll empties the stores but keeps them, so later
 * getInstance calls return the same cleared objects.
 */
package unnamed;

public class ComponentCache {
	private static final int[] PARAMS_INT = {
		40, 50, 20, 300, 200, 40, 40, 200, 500, 500, 2000, 10, 500, 10, 

	};

	private static final boolean[] PARAMS_FLAG = {
		true, true, true, true, true, false, false, true, false, false, false, false, false, false,

	};
	
	/**
	 * Holds one slot per parameter row, so key must be 0 to 13 or the array access throws.
	 */
	private static ObjectStore[] instances = new ObjectStore[PARAMS_INT.length];

	private static Object lock = new Object();
	
	public static ObjectStore getInstance( int key) {
		// Each store is created once under the lock, and is read back under the lock.
		if (instances[key] == null) {
			synchronized (lock) {
				if (instances[key] == null) {
					instances[key] = ServiceLocator.getMapRenderer().createStore( PARAMS_INT[key], PARAMS_FLAG[key]);
				}
			}
		}
		
		synchronized (lock) {
			return instances[key];
		}
	}
	
	public static void releaseAll() {
		for (int i = 0; i < instances.length; i++) {
			ObjectStore temp = instances[i];
			if (temp != null)
				temp.clear();
		}
	}
	
}
