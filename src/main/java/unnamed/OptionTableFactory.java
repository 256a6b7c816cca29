package unnamed;

/**
 * Single shared factory; getSettings and createScreen return a new object on every call.
 */
public class OptionTableFactory implements ViewProvider {
	

    private static volatile OptionTableFactory instance;
    private static Object lock = new Object();
    public String title;
    public String subtitle;
    
    private OptionTableFactory() {
    
    }
    
    /**
     * The lock is taken only while the instance is still null.
     */
    public static OptionTableFactory getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new OptionTableFactory();
                }
            }
        }
        return instance;
   }
      
    @Override
    public OptionEntry getSettings() {
    	return new TextBundle();
    }

	@Override
	public ObjectRegistry createScreen(StreamFactory factory, SessionStore store) {
		return new ConfigTable(factory, store, null, null);
	}
	
	
}
