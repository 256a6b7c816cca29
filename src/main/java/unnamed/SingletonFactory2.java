package unnamed;

public class SingletonFactory2 implements ItemFactory {
   private static volatile SingletonFactory2 instance;
   private static Object lock = new Object();

   private SingletonFactory2() {
   }

   /**
    * Double-checked creation: only the first caller builds the instance under the lock, and later
    * calls return it without locking.
    */
   public static SingletonFactory2 getInstance() {
      if (instance == null) {
         synchronized (lock) {
            if (instance == null) {
               instance = new SingletonFactory2();
            }
         }
      }

      return instance;
   }

   @Override
   public ScrollState create(
      RecordStore store, ResourceFactory2 serializer) {
      return new StateStore(store, serializer);
   }
}
