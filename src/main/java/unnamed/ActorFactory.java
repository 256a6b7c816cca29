/*
 * Lazily created singleton factory: createSession hands all seven arguments, in the same order, to
 * a new DialAnimator. getType always reports 2.
 */
package unnamed;

public class ActorFactory
        extends AbstractProvider {

    private static SessionFactory instance;

    /**
     * Not synchronized; the first caller creates the instance and later calls return that same
     * object.
     */
    public static SessionFactory getInstance() {
        if (instance == null) {
            instance = new ActorFactory();
        }
        return instance;
    }

    @Override
    public RecordedSampleSource createSession(ItemSelection gallery, BufferOps ops, TimedValueScheduler selectionHandler, SessionCallbacks callbacks, RangeController options, StatusListener pageHandler, ItemObserver navigationQueryFactory) {
        return new DialAnimator(gallery, ops, selectionHandler, callbacks, options, pageHandler, navigationQueryFactory);
    }

    /** Record 10012's number for this connector (ServiceLocator.getGpsSourceFactory). */
    public int getType() {
        return 2;
    }
}
