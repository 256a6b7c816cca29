/*
 * Lazily created single instance whose create method returns a new CounterStore over the given
 * store and pool on each call.
 */
package unnamed;

 public class SingletonFactory implements ItemFactory {


  private static volatile SingletonFactory me = null;
  private static Object lock = new Object();


  public static SingletonFactory getInstance() {
   if (me == null) {
    synchronized (lock) {
     // Checked again under the lock so that threads which waited do not build a second instance.
     if (me == null) {
      me = new SingletonFactory();
     }
    }
   }
   return me;
  }


  private SingletonFactory() {
   super();
  }


  @Override
  public ScrollState create(RecordStore a_store, StreamFactory a_pool) {
   return new CounterStore(a_store, a_pool);
  }


 }
