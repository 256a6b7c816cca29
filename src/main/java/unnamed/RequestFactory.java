package unnamed;

/**
 * Implements the RequestFactory3 interface and creates the models
 * that are used in this application.
 */
public class RequestFactory implements RequestFactory3
{
   public static Object lock = new Object();

   /**
    * Each call returns a new store. Nothing is cached or shared between calls.
    */
   @Override
   public SettingsStore createSession(
                                    RecordFactory engine,
                                    Mode context,
                                    RecordStore owner,
                                    Delegating listener)
   {
      SettingsStore notifier;

      notifier = new DefaultSettingsStore(engine, context, owner, listener);

      return (notifier);
   }

   /**
    * Like createSession, a new store per call.
    */
   @Override
   public BitStore createRequest(RecordStore owner)
   {
      BitStore tileModel;

      tileModel = new DefaultBitStore(owner);

      return (tileModel);
   }

}
