/*
 * Job that shows loading, prepares the app, and then either prompts when the session is not ready
 * or processes pending controller entries. processPending resets each controller slot whose offset
 * is 997 and only refreshes the handler when any changed. Otherwise it activates the controller,
 * resumes the session, offers region and locale alternatives, pauses the session and checks
 * connectivity. cancel only sets a flag that later steps check, so a running task stops at the
 * next check rather than at once.
 */
package unnamed;

import java.util.Vector;

public class ReconnectTask implements Playable {
   private AppHost session;
   /**
    * Set true when run starts and false only when run takes the processPending path, not the
    * prompt path.
    */
   private boolean running;
   private boolean cancelled;
   private AbstractSearchScreen handler;
   public String label;

   public ReconnectTask(AppHost session, AbstractSearchScreen handler) {
      this.session = session;
      this.handler = handler;
   }

   @Override
   public void cancel() {
      this.cancelled = true;
   }

   @Override
   public boolean isCancelled() {
      return this.cancelled;
   }

   public void processPending() {
      boolean changed = false;
      RangeController controller = this.session.getRenderer2();
      if(controller != null) {
         controller.reset();
         // 997 marks an entry that has to be reset
         if(this.handler.paused && controller.getOffset(1) == 997) {
            controller.setPosition(1);
            changed = true;
         }

         if(this.handler.ready && controller.getOffset(2) == 997) {
            controller.setPosition(2);
            changed = true;
         }

         if(controller.getOffset(3) == 997) {
            controller.setPosition(3);
            changed = true;
         }

         if(controller.getOffset(4) == 997) {
            controller.setPosition(4);
            changed = true;
         }

         if(controller.getOffset(5) == 997) {
            controller.setPosition(5);
            changed = true;
         }

         if(controller.getOffset(10) == 997) {
            controller.setPosition(10);
            changed = true;
         }

         if(controller.getOffset(6) == 997) {
            controller.setPosition(6);
            changed = true;
         }

         if(controller.getOffset(7) == 997) {
            controller.setPosition(7);
            changed = true;
         }

         if(controller.getOffset(8) == 997) {
            controller.setPosition(8);
            changed = true;
         }

         if(controller.getOffset(9) == 997) {
            controller.setPosition(9);
            changed = true;
         }

         if(controller.getOffset(11) == 997) {
            controller.setPosition(11);
            changed = true;
         }
      }

      // When any slot was reset, only a refresh happens on this pass; the resume, the alternatives
      // and the connectivity check are skipped.
      if(changed) {
         this.handler.refresh();
      } else {
         if(controller != null) {
            controller.setActive(true);
         }
         // Each session step is skipped once cancel has been called.
         if(!this.cancelled) {
            this.session.onResume();
         }

         if(!this.cancelled) {
            String selectedRegion;
            Vector values = new Vector();
            SessionStore store = this.session.getRenderer();
            String region = store.getString((byte)0, (byte)5);
            String locale = store.getString((byte)0, (byte)4);
            // Without a stored locale, the default locale is used and its region replaces any
            // stored region.
            if(locale == null || locale.length() == 0) {
               locale = CarrierRegion.DEFAULT_LOCALE;
               region = CarrierRegion.getInstance().getRegionOfLocale(locale);
            }

            // An empty stored region is derived from the locale instead.
            if(region != null && region.length() != 0) {
               selectedRegion = region;
            } else {
               selectedRegion = CarrierRegion.getInstance().getRegionOfLocale(locale);
            }

            // The values go in order region, then locale, and the session is paused after they are
            // shown.
            values.addElement(selectedRegion);
            values.addElement(locale);
            this.handler.parentListener.showAlternatives(this.handler.currentIndex, 9, values);
            this.session.onPause();
         }

         // Runs on this path even when the task was cancelled.
         this.handler.checkConnectivity(false);
      }

   }

   @Override
   public void run(int workerIndex) {
      this.running = true;
      if(!this.cancelled) {
         this.session.showLoading();
      }

      // Preparation runs whether or not the task was cancelled.
      this.handler.app.prepare();
      if("NII".equalsIgnoreCase(CarrierBuild.device.brand) && "NII_Opus_One".equalsIgnoreCase(ResolutionMatcher.getInstance().screenSize)) {
         if (this.handler instanceof UpdatePromptScreen) ((UpdatePromptScreen) this.handler).checkOldVersion("");
      }

      if(!this.cancelled) {
         this.session.hideLoading();
      }

      // A null session counts as ready, so it falls through to processPending.
      if(this.session != null?!this.session.isReady(false):false) {
         String message = this.session.getLeftPanel().getString(65);
         int[] commands = new int[]{9903, 9902};
         // The prompt leaves running set, because only the other branch clears it.
         this.handler.view.showStringAt(message, commands, new int[]{41, 2});
      } else {
         if(!this.cancelled) {
            this.processPending();
         }

         this.running = false;
      }

   }
}
