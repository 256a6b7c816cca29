package unnamed;

/**
 * Lets one thread wait up to 8 seconds for cancel to be called from another.
 */
public class RouteWaiter implements Playable {
   private boolean signaled = false;
   private boolean waiting = false;
   private NavigationScreen owner = null;

   public RouteWaiter(NavigationScreen handler) {
      this.owner = handler;
   }

   @Override
   public void cancel() {
      synchronized(this) {
         // The flag is set under the same lock as wait. A cancel that comes before the wait is
         // still seen when the wait times out.
         this.signaled = true;
         this.notify();
      }
   }

   @Override
   public boolean isCancelled() {
      return this.signaled;
   }

   // Reports a failure to the owner when no signal arrives within eight seconds.
   @Override
   public void run(int workerIndex) {
      // The worker index is ignored. signaled is never reset, so after one cancel, later calls still wait
      // the full 8 seconds but never report failure.
      this.waiting = true;

      try {
         synchronized(this) {
            this.wait(8000L);
            if (!this.isCancelled()) {
               this.owner.onRouteFailed(0);
            }
         }
      } catch (Throwable throwable) {
      } finally {
         this.waiting = false;
      }

   }
}
