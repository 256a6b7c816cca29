package unnamed;

/**
 * Implements the SessionStoreFactory interface and creates the models
 * that are used in this application; as the shared widget factory it also makes menu panels and
 * list items.
 */
public class RequestFactory extends NetworkRequestFactory implements SessionStoreFactory
{
   public static Object lock = new Object();
   private static volatile DialogItemFactory sharedFactory;

	/**
	 * Double-checked lazy singleton: the second null check inside the lock keeps two threads that
	 * both passed the first check from creating two instances.
	 */
	public static DialogItemFactory getInstance() {
		if (sharedFactory == null) {
			synchronized (lock) {
				if (sharedFactory == null) {
					sharedFactory = new RequestFactory();
				}
			}
		}
		return sharedFactory;
	}

	@Override
	public ItemSource createDialog(int height, AppContext2 parent, String[] panel) {
		return new ItemGroup(height, panel, context, parent);
	}

   /**
    * Each call returns a new store. Nothing is cached or shared between calls.
    */
   @Override
   public SettingsStore createSession(
                                    StreamFactory engine,
                                    StatusListener context,
                                    RecordStore owner,
                                    Delegating listener)
   {
      return new SettingsStore((RecordFactory) engine, context, owner, listener);
   }

   /**
    * Like createSession, a new store per call.
    */
   @Override
   public BitStore createRequest(RecordStore owner)
   {
      return new BitStore(owner);
   }

}
