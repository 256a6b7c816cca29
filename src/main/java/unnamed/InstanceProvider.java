package unnamed;

public class InstanceProvider {
    private static volatile CodeGenFactory instance = null;
    private static Object singleton = new Object();

    private InstanceProvider() {}

    /**
     * Creates the shared CodeGenFactoryImpl lazily, checking again inside the lock so it is built
     * once.
     */
    public static CodeGenFactory getInstance() {
  		if (instance == null) {
			synchronized (singleton) {
				if (instance == null) {
					instance = new CodeGenFactoryImpl();
				}
			}
		}
		return (instance);
    }
}
