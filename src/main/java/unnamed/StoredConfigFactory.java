package unnamed;

public class StoredConfigFactory implements ResultProvider {
    private static volatile StoredConfigFactory instance;

    private static Object lock = new Object();

    private StoredConfigFactory() {
    }

    public static StoredConfigFactory getInstance() {
    	if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new StoredConfigFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public Config2 getResult() {
    	return new ConfigRecord();
    }

    @Override
    public Config2 getResult(DataStream configManager) {
    	return ConfigRecord.parse(configManager);
    }

}
