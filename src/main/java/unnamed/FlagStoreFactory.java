package unnamed;

public class FlagStoreFactory implements SessionBaseFactory {

    /**
     * The second null check under the lock keeps two threads that both saw null from creating two
     * instances.
     */
    public static FlagStoreFactory getInstance() {
        if (FlagStoreFactory.instance == null) {
            synchronized (lock) {
                if (FlagStoreFactory.instance == null) {
                    FlagStoreFactory.instance = new FlagStoreFactory();
                }
            }
        }
        return FlagStoreFactory.instance;
    }

    @Override
    public SessionBase createSession(StreamFactory resourcecontroller, RecordStore screendefinition,
                                                 ScrollState state) {
        return new FlagStore(resourcecontroller, screendefinition, state);
    }

    private FlagStoreFactory() {
    }

    private static FlagStoreFactory instance;
    private static Object lock = new Object();


}
