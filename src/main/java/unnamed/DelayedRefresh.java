/*
 * Runs a delayed rebuild of a view from a host's state. The constructor registers the task with
 * the host and marks the host ready. run waits up to delayMillis on the shared lock, then, holding
 * the scene's lock, clears the view's items and the host's players. It feeds the host's frame, x,
 * angle and a row offset derived from its max health into the view's sampler, then adds the host
 * to the scene as a record. Cancellation is checked after the wait and between these steps.
 */
package unnamed;

import java.util.Vector;

public class DelayedRefresh extends StoppableTask {
   private Vector pending = new Vector();
   public GameConfig host;
   public GameEngine view;
   public long delayMillis;
   public boolean forced;

   /**
    * Registration happens here, so the host holds this task before run is ever called.
    */
   public DelayedRefresh(GameConfig host,
      GameEngine view, long delayMillis, boolean forced) {
      this.host = host;
      this.view = view;
      this.delayMillis = delayMillis;
      this.forced = forced;
      host.setSettings(this);
      host.setReady(true);
   }

   @Override
   public void run(int workerIndex) {
      super.paused = true;

      try {
         // stopped is checked again inside the lock, so a stop that lands between this check and
         // taking the lock does not lead to a full wait; wait releases the lock and returns on
         // timeout or notify.
         if (this.delayMillis > 0L && !super.stopped) {
            synchronized(super.lock) {
               if (!super.stopped) {
                  super.lock.wait(this.delayMillis);
               }
            }
         }

         if (this.isCancelled()) {
            return;
         }

         ZoomTables zoomTables = this.view.getZoomTables();
         // All clearing and re-adding happens under the scene lock, so other holders of that lock
         // never see a half-rebuilt scene.
         synchronized(this.view.getScene()
            .getLock()) {
            long startTime = System.currentTimeMillis();
            this.view.items.removeAllElements();
            this.host.getPlayers()
               .removeAllElements();
            int frame = this.host.getFrame();
            int x = this.host.getX();
            this.host.isAnimated();
            // maxHealth is mapped to a zoom step, and that step to a row offset.
            int rowOffset = zoomTables.getRowOffset(
               zoomTables.getStep(this.host.getMaxHealth())
            );
            int angle = this.host.getAngle();
            // isCancelled() is checked between steps so the rebuild can be abandoned partway.
            if (this.isCancelled()) {
               return;
            }

            SampleSource sampler = this.view.getSampler();
            sampler.writePair(frame, x);
            sampler.seek(angle);
            sampler.setPosition(rowOffset);
            sampler.reset();
            if (this.isCancelled()) {
               return;
            }

            this.view.getScene()
               .addRecord(this.host, this.forced);
            long elapsed = System.currentTimeMillis() - startTime;
         }
      } catch (Throwable t) {
         t.printStackTrace();
      }

      super.paused = false;
   }
}
