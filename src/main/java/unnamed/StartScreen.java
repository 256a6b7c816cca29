/*
 * The first navigation screen: it decides, from session record 253 and the connection state,
 * whether to open the main screen, resubmit a saved registration, prompt for a phone number or go
 * to cellular connection. resume takes the short path when nothing is pending; onPrefsChanged runs
 * the full check and is re-entered by checkConnectivity and by event 1007 on form 10008.
 * handleEvent maps form and event codes to alternative screens through parentListener.
 */
package unnamed;

import java.util.Vector;

public class StartScreen extends BaseNavigationScreen {
   private boolean busy = false;

   public StartScreen(LayerOptions map, LocationInfo stats, AppHost services, ServerHost prefs, BlockEncoder altPrefs, RecordStore track, ItemSelection dispatcher, ReadyCallback arrived) {
      super(map, stats, services, prefs, altPrefs, track, dispatcher, arrived);
      // Both are replaced after the superclass constructor; the view gets this screen as both its
      // second and third arguments.
      this.navigator = new ByteSettings(track);
      this.view = new RouteLayerFactory(services, this, this);
   }

   @Override
   public void resume() {
      // Either check returning true means that path has taken over, so nothing else runs.
      if (!this.checkPendingActions(true) && !this.tryOpenListing(false)) {
         this.finishOnce();
         if (!this.isConnected()) {
            ((TaskMenuBuilder)this.view).addSettingsMenu();
         } else {
            this.onAuthenticated();
         }

      }
   }

   /**
    * The account is ready (at the start, or once the registration took the line's number): the
    * flow opens the main screen, as the check does for a loaded session (onPrefsChanged) and as
    * UpdatePromptScreen goes on.
    */
   @Override
   public void onAuthenticated() {
      super.onAuthenticated();
      this.openDefaultScreen();
   }

   @Override
   public void onData(DataStream value) {
      // Data arriving while the mode settings are not a Listing is dropped.
      if (this.app.getModeSettings() instanceof Listing) {
         Listing listing = (Listing)this.app.getModeSettings();
         listing.bindRecord(value);
      }

   }

   @Override
   public void onPrefsChanged(boolean targetOffset, boolean isAirplaneOn) {
      // Kept as forceRefresh; when true it keeps the flow off the loaded-session paths below.
      this.forceRefresh = targetOffset;
      this.app.prepare();
      long startTime = System.currentTimeMillis();
      if (!this.checkPendingActions(this.app.getSessionStore().isLoaded() && !targetOffset)) {
         // Record 253 holds a long then a string: no record leads to clearState, a long of 0
         // resubmits the saved string, any other value runs the full check.
         DataStream codeStore = this.app.getSessionStore().get(253);
         if (codeStore != null) {
            if (codeStore.getLongAt(0) == 0L) {
               this.submitWithSavedInfo(codeStore.getStringAt(0));
            } else {
               this.hasPhoneChanged();
               if (this.app.getSessionStore().isLoaded() && !targetOffset) {
                  this.reportLocation();
                  this.retryPending = false;
                  byte[] data = null;
                  boolean isLandline = false;
                  boolean hasDepartureTime = false;
                  if (!this.codeVerified && !isLandline) {
                     data = ScreenManager.instance.getView(21).get(new Integer(0));
                     // True only for exactly one byte equal to 255, with & 255 undoing sign
                     // extension: {(byte)0xFF} gives true, {1} or any two-byte array gives false.
                     hasDepartureTime = data.length == 1 && (data[0] & 255) == 255;
                  }

                  // isLandline is false here, so the default screen opens unless that one-byte
                  // value was found without a verified code, which sends the flow to
                  // connectViaCellular.
                  if (!isLandline && !hasDepartureTime || this.codeVerified) {
                     if (!isLandline || !this.codeVerified) {
                        this.openDefaultScreen();
                     } else {
                        String systemNumber = this.getPhoneNumber();
                        String storedNumber = this.app.getSessionStore().getString((byte)1, (byte)0);
                        if (storedNumber != null && storedNumber.equalsIgnoreCase(systemNumber)) {
                           this.openDefaultScreen();
                        } else {
                           this.app.getSessionStore().setEnabled(false);
                           this.app.getSessionStore().save();
                           this.parentListener.showAlternatives(this.currentIndex, 10, null);
                           this.checkConnectivity(this.forceRefresh);
                        }
                     }
                  } else {
                     this.connectViaCellular();
                  }
               } else {
                  this.retryPending = true;
                  // Switches to cellular and returns early only when no phone is pending, the
                  // airplane flag is off and the network state is offline.
                  if (!this.hasPendingPhone && !isAirplaneOn && this.app.getNetworkState().isOffline()) {
                     this.connectViaCellular();
                     return;
                  }

                  if (!this.checkPendingActions(false)) {
                     String promptTitle = CarrierRegion.DEFAULT_REGION;
                     String promptMessage = CarrierRegion.DEFAULT_LOCALE;
                     Vector prompt = new Vector();
                     prompt.addElement(promptTitle);
                     prompt.addElement(promptMessage);
                     this.parentListener.showAlternatives(this.currentIndex, 9, prompt);
                     String number = this.getPhoneNumber();
                     // A non-empty number is registered at once with an empty second argument;
                     // otherwise the number goes to validatePhone first.
                     if (number != null && !"".equalsIgnoreCase(number)) {
                        this.submitRegistration(number, "", this.firstName, this.lastName, this.email);
                     } else {
                        this.validatePhone();
                     }
                  }
               }

               long endTime = System.currentTimeMillis();
               long elapsed = endTime - startTime;
            }
         } else {
            this.clearState();
         }
      }
   }

   @Override
   public boolean handleEvent(TextCursor event) {
      FormScreen eventSource = (FormScreen)event.getAnchor();
      int eventType = event.getWidth();
      int eventCode = event.getCode();
      event.getHeight();
      boolean handled;
      // Checked before the form title, so 1021 with type 1 or 54, or 105 with type 5, leads to
      // alternative 5 on any form.
      if (eventType == 1 && eventCode == 1021 || eventType == 54 && eventCode == 1021 || eventCode == 105 && eventType == 5) {
         this.parentListener.showAlternatives(this.currentIndex, 5, null);
         handled = true;
      } else if (eventSource.getTitle2() == 10008) {
         // This and 1002 below both lead to alternative 1; 1002 matches any event type.
         if ((eventType == 54 || eventType == 1) && eventCode == 1008) {
            this.parentListener.showAlternatives(this.currentIndex, 1, null);
            return true;
         }

         if ((eventType == 54 || eventType == 1) && eventCode == 1007) {
            // Rewrites record 253 with a long of 1 and the old string, saves it and reruns
            // onPrefsChanged, which then takes the full check instead of resubmitting; record 253
            // must already exist.
            DataStream previousRecord = this.app.getSessionStore().get(253);
            DataStream store = this.app.getRecordFactory().create();
            store.putLong(1L);
            store.putString(previousRecord.getStringAt(0));
            this.app.getSessionStore().put(253, store);
            this.app.getSessionStore().save();
            this.onPrefsChanged(this.forceRefresh, this.codeVerified);
            return true;
         }

         if (eventType == 1 && eventCode == 1003) {
            this.parentListener.showAlternatives(this.currentIndex, 8, null);
            return true;
         }

         // Consumed with no action, so the superclass never sees it.
         if (eventType == 1 && eventCode == 1004) {
            return true;
         }

         if (eventCode == 1002) {
            this.parentListener.showAlternatives(this.currentIndex, 1, null);
            return true;
         }

         handled = super.handleEvent(event);
      } else if (eventSource.getTitle2() == 10005) {
         if (eventType == 1 && eventCode == 1001) {
            this.handleCodeEntry(eventSource);
            return true;
         }

         // On this form 1003 leads to alternative 1, not 8 as on form 10008.
         if (eventType == 1 && eventCode == 1003) {
            this.parentListener.showAlternatives(this.currentIndex, 1, null);
            return true;
         }

         if (eventType == 1 && eventCode == 1004) {
            this.app.getLocationTracker().start();
            this.parentListener.refresh();
            return true;
         }

         handled = super.handleEvent(event);
      } else {
         handled = super.handleEvent(event);
      }

      return handled;
   }

   @Override
   public void checkConnectivity(boolean isAirplaneOn) {
      // Passes its argument as onPrefsChanged's forced-refresh flag and false as the airplane
      // flag.
      this.onPrefsChanged(isAirplaneOn, false);
   }

   public void clearState() {
      this.requestPhone();
      DataStore store = this.app.getStrings();
      PlaybackControls nav = this.app.getAppContext().createPlayback(0, "");
      nav.setTitle2(store.get(3058));
      nav.setEnabled(false);
      ScreenPage current = this.getHistory().getCurrent();
      // The phone request always runs, but the dialog titled by string 3058 opens only when the
      // current page is a FormScreen.
      if (current instanceof FormScreen) {
         ((FormScreen)current).openDialog(nav);
      }

   }

   @Override
   public String getStatusText() {
      DataStore store = this.app.getStrings();
      // Message 3013 while phoneNumber has fewer than 10 characters, e.g. nine, and null from 10
      // on; phoneNumber must not be null.
      return this.phoneNumber.length() < 10 ? store.get(3013) : null;
   }
}
