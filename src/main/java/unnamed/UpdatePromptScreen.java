/*
 * Screen that runs the account check at start: it opens the default screen when the stored number
 * matches the device, and otherwise clears the stored account and asks the server again. A Catalog
 * request sent by connectViaCellular answers through addCell on success or setCellValue and
 * setCellPosition on failure, and each of those reruns onPrefsChanged or shows a message dialog.
 * Registration goes through submitRegistration, which saves the number and pin and then logs them
 * through an EventTracker. Dialogs are shown on the focused screen or the active one, and their
 * buttons come back through handleEvent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;
import java.util.Vector;

public class UpdatePromptScreen extends BaseNavigationScreen {
   /**
    * While true, the first not-ready pass of onPrefsChanged only resets the menu and may request
    * the number; later passes go to handlePhoneNumber.
    */
   private boolean firstRun = true;
   /**
    * Set by addCell when a Catalog reply carries a description, which stops the first pass from
    * requesting the number.
    */
   public boolean messageReceived = false;
   /**
    * Set after a changed number has cleared the stored account, so the next changed-number pass
    * registers instead of resetting again; handlePhoneNumber clears it after submitting.
    */
   public boolean accountReset = false;
   /**
    * clearState writes this to session slot (3,9) only when it is non-null and differs from
    * savedSetting.
    */
   private String pendingSetting = null;
   private String savedSetting = null;

   public UpdatePromptScreen(LayerOptions progressListener, LocationInfo locationInfo, AppHost appContext, ServerHost screenStore, BlockEncoder mapStore, RecordStore preferenceStore, ItemSelection messageStore, ReadyCallback route) {
      super(progressListener, locationInfo, appContext, screenStore, mapStore, preferenceStore, messageStore, route);
      this.navigator = new ByteSettings(preferenceStore);
   }

   @Override
   public void resume() {
      // Pending actions take priority, then a successful StatusHolder response; only when both
      // fail is the screen finished and, depending on connection, the settings menu shown or
      // authentication completed.
      if(!this.checkPendingActions(true)) {
         if(!this.tryOpenListing(false)) {
            this.finishOnce();
            if(!this.isConnected()) {
               ((TaskMenuBuilder)this.view).addSettingsMenu();
            } else {
               this.onAuthenticated();
            }
         }

      }
   }

   /**
    * Error code 12 first attempts a reconnect. Codes 3, 4 and 6 show string 40 and every other
    * code string 1053, so code 4 shows text 40 and code 12 shows text 1053. The dialog's button
    * 1021 is handled in handleEvent.
    */
   public void sendStatusMessage(int type) {
      if(type == 12) {
         Services.retryConnection();
      }

      this.parentListener.refresh();
      if(type != 3 && type != 4 && type != 6) {
         type = 1053;
      } else {
         type = 40;
      }

      AppContext2 ui = Services.getUi();
      DataStore strings = Services.getStrings();
      this.session = ui.createListing(105, true, true);
      this.session.setMessage(strings.getText(type));
      ModelBinder button = ui.createButton(1021, strings.getText(3));
      this.session.addButton(button);
      // The dialog goes to the focused screen, or to the active one when nothing has focus, and
      // only if that screen is a FormScreen.
      ScreenPage focused = this.getHistory().getSecond();
      ScreenPage target = focused;
      if(focused == null) {
         target = this.getHistory().getThird();
      }

      if(target instanceof FormScreen) {
         ((FormScreen)target).showDialog(this.session);
      }

   }

   @Override
   public void setCellValue(RenderContext request, int status) {
      // A Catalog with status 16 reruns the account check; otherwise the error text goes to a
      // dialog when the current screen id is 10003, or to the view's own message area.
      request.reset();
      super.setCellColors(request, (byte)1, (byte)100);
      String message = request.getErrorMessage();
      if(request instanceof EntryStore && status == 1) {
         Services.getSessionStore().close();
      }

      // The cast requires the current view to be a FormScreen, or a ClassCastException is
      // thrown.
      FormScreen current = this.getHistory().getCurrent();
      if(request instanceof Catalog && status == 16) {
         this.onPrefsChanged(this.forceRefresh, true);
      } else if(10003 == current.getScreenId()) {
         this.sendTextMessage(message);
      } else {
         this.view.showStringAt(message, 1000, 7);
      }

   }

   @Override
   public void setCellPosition(RenderContext request, int status, int errorCode) {
      super.setCellColors(request, (byte)1, (byte)100);
      // When code 12 and the reconnect succeeds, the failure is ignored and nothing is shown.
      if(errorCode != 12 || !Services.retryConnection()) {
         if(request instanceof EntryStore && status == 1) {
            Services.getSessionStore().close();
         }

         if(request instanceof Catalog && status == 16) {
            this.checkConnectivity(this.forceRefresh);
         } else {
            this.sendStatusMessage(errorCode);
         }

      }
   }

   @Override
   public void submitWithSavedInfo(String pin) {
      this.submitRegistration(this.phoneNumber, pin, this.firstName, this.lastName, this.email);
   }

   @Override
   public void submitRegistration(String phoneNumber, String pin, String name, String tag, String extra) {
      // Name, tag and extra become "" when null; phone number and pin are passed as given.
      String safeName = name;
      if(name == null) {
         safeName = "";
      }

      String safeTag = tag;
      if(tag == null) {
         safeTag = "";
      }

      String safeExtra = extra;
      if(extra == null) {
         safeExtra = "";
      }

      this.reportLocation();
      DataStore strings = Services.getStrings();
      // A progress item with the view's cancel command is added before the request starts.
      this.parentListener.addItem(strings.getText(3059), -1, this.view.getCancelCommand(), this);
      Services.getSessionStore().putString((byte)1, (byte)0, phoneNumber);
      Services.getSessionStore().putString((byte)1, (byte)1, pin);
      Services.getSessionStore().putString((byte)3, (byte)15, safeName);
      Services.getSessionStore().putString((byte)3, (byte)16, safeTag);
      // A stored "0" in slot (1,2) is replaced with an empty string before the request.
      if("0".equals(Services.getSessionStore().getString((byte)1, (byte)2))) {
         Services.getSessionStore().putString((byte)1, (byte)2, "");
      }

      EventTracker tracker = Services.getRequests().createEventTracker(this.Services, this.server, this);
      // Only with hasExtra is extraText saved in slot (3,25) and sent; otherwise "" is sent in its
      // place.
      if(this.hasExtra) {
         Services.getSessionStore().putString((byte)3, (byte)25, this.extraText);
         tracker.logEventDetailed(phoneNumber, pin, safeName, safeTag, 0, 0, safeExtra, this.extraText, false);
      } else {
         tracker.logEventDetailed(phoneNumber, pin, safeName, safeTag, 0, 0, safeExtra, "", false);
      }

   }

   @Override
   public void onData(DataStream response) {
      // The reply is kept in the StatusHolder singleton, whose isSuccess is what tryOpenListing
      // returns.
      StatusHolder.getInstance().setResponse(response);
   }

   @Override
   public void onPrefsChanged(boolean force, boolean quiet) {
      this.forceRefresh = force;
      boolean phoneChanged = this.hasPhoneChanged();
      Services.prepare();
      long startTime = System.currentTimeMillis();
      Services.getSessionStore().isReady();
      // A ready store with the same number goes straight to the default screen; a forced check or
      // a store that is not ready takes the verification path.
      if(Services.getSessionStore().isReady() && !force) {
         if(phoneChanged) {
            if(this.accountReset) {
               this.handlePhoneNumber();
            } else {
               // the SIM number differs from the stored account: clear it and verify again
               Services.getSessionStore().setFlag(false);
               SessionStore store = Services.getSessionStore();
               store.putString((byte)3, (byte)5, "");
               store.putString((byte)3, (byte)4, "");
               this.accountReset = true;
               this.connectViaCellular();
            }
         } else {
            this.reportLocation();
            this.retryPending = false;
            this.openDefaultScreen();
         }
      } else {
         this.retryPending = true;
         if(this.firstRun) {
            this.view.resetMenu();
            this.firstRun = false;
            if(!this.messageReceived) {
               this.requestPhone();
            }
            return;
         }

         this.handlePhoneNumber();
      }

      long elapsed = System.currentTimeMillis() - startTime;
   }

   @Override
   public boolean handleEvent(TextCursor event) {
      // The anchor must be a FormScreen or null, or the cast throws.
      FormScreen anchor = (FormScreen)event.getAnchor();
      int type = event.getWidth();
      int commandId = event.getCommandId();
      event.getHeight();
      boolean handled;
      // Button 1021 with event type 1 or 54 shows alternative 5; command 105 with type 5 shows
      // alternative 1 with the open dialog, if any.
      if((type != 1 || commandId != 1021) && (type != 54 || commandId != 1021)) {
         if(commandId == 105 && type == 5) {
            Vector dialogs;
            if(this.session != null) {
               dialogs = new Vector();
               dialogs.add(this.session);
            } else {
               dialogs = null;
            }

            this.parentListener.showAlternatives(this.currentIndex, 1, dialogs);
            handled = true;
         } else {
            // The uninstall request is sent and the event still goes on to the switch below.
            if(commandId == 1029) {
               // uninstall the previous version of the app
               Uri uri = Uri.parse("package:com.fenvovel.app.android.niimx");
               Intent intent = new Intent("android.intent.action.DELETE", uri);
               ((Context)((DisplayFactory)Services.getUi()).getHostObject()).startActivity(intent);
            }

            // Type 1 or 54 with command 1022 restarts the cellular check; every other case,
            // including other commands of those types, falls through to the superclass.
            switch(type) {
            case 1:
            case 54:
               switch(commandId) {
               case 1022:
                  this.connectViaCellular();
                  return true;
               }
            default:
               handled = super.handleEvent(event);
            }
         }
      } else {
         this.parentListener.showAlternatives(this.currentIndex, 5, null);
         handled = true;
      }

      return handled;
   }

   @Override
   public boolean tryOpenListing(boolean refresh) {
      // The argument is not used; the result depends only on the last stored response.
      return StatusHolder.getInstance().isSuccess();
   }

   public void sendTextMessage(String message) {
      AppContext2 ui = Services.getUi();
      DataStore strings = Services.getStrings();
      this.session = ui.createListing(105, true, true);
      this.session.setMessage(message);
      ModelBinder button = ui.createButton(1021, strings.getText(3));
      this.session.addButton(button);
      ScreenPage focused = this.getHistory().getSecond();
      ScreenPage target = focused;
      if(focused == null) {
         target = this.getHistory().getThird();
      }

      if(target instanceof FormScreen) {
         ((FormScreen)target).showDialog(this.session);
      }

   }

   @Override
   public void checkConnectivity(boolean force) {
      this.onPrefsChanged(force, false);
   }

   @Override
   public void addCell(RenderContext request, int status) {
      // Only a Catalog with height 64 and status 16 is handled here; all other results go to the
      // superclass.
      if(!(request instanceof Catalog) || request.getHeight() != 64 || status != 16) {
         super.addCell(request, status);
      } else {
         super.setCellColors(request, (byte)5, (byte)100);
         this.refresh();
         String description = ((Catalog)request).getDescription();
         // A non-empty description becomes the pending number and marks a message as received.
         if(description != null && description.length() > 0) {
            this.messageReceived = true;
            this.pendingNumber = description;
         }

         this.checkConnectivity(this.forceRefresh);
      }

   }

   /**
    * Scans launcher activities for a fixed package name; a match counts when the session store is
    * open or a refresh is forced, and also enables the session store. If any match counts, a
    * removal prompt with button 1029 is shown.
    */
   public void checkOldVersion(String packageName) {
      PackageManager packageManager = ((Context)((DisplayFactory)Services.getUi()).getHostObject()).getPackageManager();
      Intent intent = new Intent("android.intent.action.MAIN", null);
      intent.addCategory("android.intent.category.LAUNCHER");
      List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
      boolean oldVersionFound = false;

      for(int index = 0; index < activities.size(); ++index) {
         if(activities.get(index).activityInfo.applicationInfo.packageName.equalsIgnoreCase("com.fenvovel.app.android.niimx")) {
            if(Services.getSessionStore().isClosed() && !this.forceRefresh) {
               oldVersionFound = false;
            } else {
               Services.getSessionStore().setEnabled(true);
               oldVersionFound = true;
            }
         }
      }

      if(oldVersionFound) {
         // the previous installation is still present: ask the user to remove it
         AppContext2 appContext = Services.getUi();
         DataStore dataStore = Services.getStrings();
         this.session = appContext.createListing(108, true, true);
         this.session.setTitle(appContext.getImage(20215));
         this.session.setMessage("La actualizaci\u00a8\u00aen de GuiaRuta se ha instalado correctamente. La instalaci\u00a8\u00aen de la versi\u00a8\u00aen anterior ya no es necesaria y debe ser eliminada para ahorrar memoria en su dispositivo.");
         ModelBinder button = appContext.createButton(1029, dataStore.getText(7));
         this.session.addButton(button);
         ScreenPage first = this.getHistory().getSecond();
         ScreenPage playbackControls = first;
         if(first == null) {
            playbackControls = this.getHistory().getThird();
         }

         if(playbackControls instanceof FormScreen) {
            ((FormScreen)playbackControls).showDialog(this.session);
         }

         // Blocks the calling thread for five seconds after showing the prompt.
         SystemClock.sleep(5000L);
      }

   }

   // the device's own number without a leading '+', cut to its last ten digits
   @Override
   public String getPhoneNumber() {
      // A missing line number becomes "". Example: "+441234567890" loses its '+' and is cut to
      // "1234567890".
      String number = ((TelephonyManager)((Context)((DisplayFactory)Services.getUi()).getHostObject()).getSystemService("phone")).getLine1Number();
      if(number == null) {
         number = "";
      }

      if(number.startsWith("+")) {
         number = number.substring(1);
      }

      String result = number;
      if(number.length() > 10) {
         result = number.substring(number.length() - 10);
      }

      return result;
   }

   @Override
   public boolean hasPhoneChanged() {
      // No saved number counts as changed, and no device number as unchanged. Numbers of different
      // length are unchanged when either contains the other, so saved "441234567890" and current
      // "1234567890" match; equal lengths must match exactly.
      String savedNumber = Services.getAccountStore().getString((byte)1, (byte)0);
      boolean changed;
      if(savedNumber == null || savedNumber.length() == 0) {
         changed = true;
      } else {
         String currentNumber = this.getPhoneNumber();
         if(currentNumber == null || currentNumber.length() <= 0 || currentNumber == "") {
            changed = false;
         } else if(currentNumber.length() != savedNumber.length()) {
            if(currentNumber.indexOf(savedNumber) == -1 && savedNumber.indexOf(currentNumber) == -1) {
               changed = true;
            } else {
               changed = false;
            }
         } else if(currentNumber.equals(savedNumber)) {
            changed = false;
         } else {
            changed = true;
         }
      }

      return changed;
   }

   public void clearState() {
      try {
         // Any exception while saving is swallowed, so a failed save leaves the old value.
         if(this.pendingSetting != null && !this.pendingSetting.equals(this.savedSetting)) {
            Services.getSessionStore().putString((byte)3, (byte)9, this.pendingSetting);
            Services.getSessionStore().close();
         }
      } catch (Exception ignored) {
         ;
      }

   }

   public void handlePhoneNumber() {
      String phoneNumber = this.getPhoneNumber();
      // Does nothing while pending actions exist; with a device number it registers with an empty
      // pin, otherwise it asks the user to validate the number.
      if(!this.checkPendingActions(false)) {
         if(!TextUtils.isEmpty(phoneNumber)) {
            this.submitRegistration(phoneNumber, "", this.firstName, this.lastName, this.email);
            this.clearState();
            this.accountReset = false;
         } else {
            this.validatePhone();
         }
      }

   }

   @Override
   public void onAuthenticated() {
      // The saved setting is written before the default screen opens.
      super.onAuthenticated();
      this.clearState();
      this.openDefaultScreen();
   }

   /**
    * The progress view cannot be cancelled and appears only on a FormScreen. Catalog
    * requests with status 16 come back through the completion, failure and error handlers, which
    * run the account check again.
    */
   @Override
   public void connectViaCellular() {
      DataStore strings = Services.getStrings();
      PlaybackControls progressView = Services.getUi().createPlayback(0, "");
      progressView.setTitle2(strings.getText(752));
      progressView.setEnabled(false);
      ScreenPage active = this.getHistory().getThird();
      if(active instanceof FormScreen) {
         ((FormScreen)active).showDialog(progressView);
      }

      Catalog request = Services.getRequests().createCatalog(this.Services, this.server, this);
      ((RequestHandler)request).refresh();
      request.getLimit();
   }
}
