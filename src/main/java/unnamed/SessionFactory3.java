package unnamed;

public class SessionFactory3 implements ViewFactory2 {

    /**
     * The second null check under the lock keeps two threads that both saw null from creating two
     * instances.
     */
    public static SessionFactory3 getInstance() {
        if (SessionFactory3.instance == null) {
            synchronized (lock) {
                if (SessionFactory3.instance == null) {
                    SessionFactory3.instance = new SessionFactory3();
                }
            }
        }
        return SessionFactory3.instance;
    }

    @Override
    public SessionBase createSession(ResourceFactory2 resourcecontroller, RecordStore screendefinition,
                                                 ScrollState state) {
        return new FlagStore(resourcecontroller, screendefinition, state);
    }

    private SessionFactory3() {
    }

    private static SessionFactory3 instance;
    private static Object lock = new Object();


}
