/*
 * Search screen built on UpdatePromptScreen that reacts to an entered phone number. A non-empty
 * number is submitted with the stored name and email fields. An empty one instead puts a
 * session-store string into the destination view in manual-entry mode.
 */
package unnamed;

import android.text.TextUtils;

public class SearchInputPanel extends UpdatePromptScreen {
   public SearchInputPanel(LayerOptions listener, LocationInfo location, AppHost context, ServerHost host, BlockEncoder secondHost, RecordStore store, ItemSelection handler, ReadyCallback callback) {
      super(listener, location, context, host, secondHost, store, handler, callback);
   }

   @Override
   public void handlePhoneNumber() {
      String text = this.getPhoneNumber();
      // Does nothing while checkPendingActions(false) returns true.
      if(!this.checkPendingActions(false)) {
         if(!TextUtils.isEmpty(text)) {
            this.submitRegistration(text, "", this.firstName, this.lastName, this.email);
            this.accountReset = false;
         } else {
            this.setTextAndSearch(this.app.getSessionStore().getString((byte)1, (byte)0));
         }
      }
   }

   public void setTextAndSearch(String text) {
      // Null becomes empty, so showDestination never receives null.
      if(text == null) {
         text = "";
      }

      this.manualEntry = true;
      this.view.showDestination(text, this.manualEntry);
   }
}
