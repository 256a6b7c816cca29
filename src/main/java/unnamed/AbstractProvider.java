package unnamed;

 // Lazily creates a single session and caches it until reset.
 public abstract class AbstractProvider implements SessionFactory {


  public RouteCallback2 cached; // cached item
  public Object monitor = new Object();


  // creates a new, uncached session
  public abstract RouteCallback2 createSessionWith(ItemSelection a_ctx, BufferOps a_api, SelectionListener2 a_listener, Player a_player, Options a_opt, StatusListener a_service, ItemObserver a_payload);


  // returns the cached session, creating it on first use
  @Override
  public RouteCallback2 createSession(ItemSelection a_ctx, BufferOps a_api, ServiceProvider a_hub) {
   if (cached == null) {
    synchronized (monitor) {
     // Checked again under monitor so concurrent first calls create one session; later hub
     // arguments are ignored while it is cached.
     if (cached == null) {
      cached = createSessionWith(a_ctx, a_api, a_hub.getSelectionListener(), a_hub.getPlayer(), a_hub.getOptions(), a_hub.getStatusListener(), a_hub.getItemObserver());
     }
    }
   }
   return cached;
  }


  @Override
  public AccountInfo getConfig() {
   // A new config object on every call.
   return new SignalState();
  }


  @Override
  public void start() {
   // Drops the cache so the next createSession builds a fresh session.
   cached = null;
  }


 }
