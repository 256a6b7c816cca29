package unnamed;

public class StateStoreFactory implements ItemFactory {
   private static volatile StateStoreFactory instance;
   private static Object lock = new Object();

   private StateStoreFactory() {
   }

   /**
    * Double-checked creation: only the first caller builds the instance under the lock, and later
    * calls return it without locking.
    */
   public static StateStoreFactory getInstance() {
      if (instance == null) {
         synchronized (lock) {
            if (instance == null) {
               instance = new StateStoreFactory();
            }
         }
      }

      return instance;
   }

   @Override
   public ScrollState create(
      RecordStore store, StreamFactory serializer) {
      return new StateStore(store, serializer);
   }
}
