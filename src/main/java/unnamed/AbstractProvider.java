package unnamed;

 // Lazily creates a single session and caches it until reset.
 public abstract class AbstractProvider implements SessionFactory {


  public volatile RecordedSampleSource cached; // cached item
  public Object monitor = new Object();


  // creates a new, uncached session
  public abstract RecordedSampleSource createSession(ItemSelection a_ctx, BufferOps a_api, TimedValueScheduler a_listener, SessionCallbacks a_player, RangeController a_opt, StatusListener a_service, ItemObserver a_payload);


  // returns the cached session, creating it on first use
  @Override
  public RecordedSampleSource createSession(ItemSelection a_ctx, BufferOps a_api, ServiceProvider a_hub) {
   if (cached == null) {
    synchronized (monitor) {
     // Checked again under monitor so concurrent first calls create one session; later hub
     // arguments are ignored while it is cached.
     if (cached == null) {
      cached = createSession(a_ctx, a_api, a_hub.getFrame(), a_hub.getOrigin(), a_hub.getRenderer2(), a_hub.getDataSource(), a_hub.getScroller());
     }
    }
   }
   return cached;
  }


  @Override
  public PlaybackState getConfig() {
   // A new config object on every call.
   return new SignalState();
  }


  @Override
  public void start() {
   // Drops the cache so the next createSession builds a fresh session.
   cached = null;
  }


 }
