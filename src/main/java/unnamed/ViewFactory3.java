package unnamed;

/**
 * Single shared factory; getSettings and createScreen return a new object on every call.
 */
public class ViewFactory3 implements ViewProvider {
	

    private static volatile ViewFactory3 instance;
    private static Object lock = new Object();
    public String title;
    public String subtitle;
    
    private ViewFactory3() {
    
    }
    
    /**
     * The lock is taken only while the instance is still null.
     */
    public static ViewFactory3 getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ViewFactory3();
                }
            }
        }
        return instance;
   }
      
    @Override
    public Settings2 getSettings() {
    	return new TextBundle();
    }

	@Override
	public ObjectRegistry createScreen(ResourceFactory2 factory, SessionStore store) {
		return new ConfigTable(factory, store, null, null);
	}
	
	
}
