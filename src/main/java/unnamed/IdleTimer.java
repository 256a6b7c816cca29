/*
 * A TimedValue that reports the shared static 12-second timeout and the time it was last started.
 * startTimer records the time and, when the map is running but not ready, updates it and hands
 * this timer to the frame; unregister and setDeadline both refresh a ready map and report a change
 * to the frame.
 */
package unnamed;

public class IdleTimer implements TimedValue {
   public static int timeoutMillis = 12000;
   /**
    * Stays -1 until startTimer or setTimestamp sets it.
    */
   private long lastTime = -1L;

   private void stopTimer() {
      MapRenderEngine map = AppContainer.getInstance().getMapView();
      if (map.isReady()) {
         map.refresh();
      }

   }

   public void startTimer() {
      MapRenderEngine map = AppContainer.getInstance().getMapView();
      this.lastTime = System.currentTimeMillis();
      if (map.isRunning() && !map.isReady()) {
         map.update();
         AppContainer.getInstance().getFrame().onItemSelected(this);
      }

   }

   @Override
   public void setTimestamp(long value) {
      this.lastTime = value;
   }

   public void unregister() {
      this.stopTimer();
      AppContainer.getInstance().getFrame().onItemChanged(this);
   }

   @Override
   public void setDeadline(long value) {
      this.stopTimer();
      AppContainer.getInstance().getFrame().onItemChanged(this);
   }

   @Override
   public long getTimestamp() {
      return (long)timeoutMillis;
   }

   @Override
   public long getElapsed() {
      return this.lastTime;
   }
}
