package unnamed;

import android.text.TextUtils;

public class SearchInputPanel extends UpdatePromptScreen {
   public SearchInputPanel(ProgressListener listener, LocationInfo location, Context3 context, ActivityHost host, ActivityHost secondHost, ChunkStore store, Handler3 handler, ResultCallback callback) {
      super(listener, location, context, host, secondHost, store, handler, callback);
   }

   /**
    * Unless already handled, existing input is restored without searching and marked unchanged.
    * Empty input falls back to the default text from settings and starts a search.
    */
   @Override
   public void restoreInput() {
      String text = this.getInputText();
      if(!this.isHandled(false)) {
         if(!TextUtils.isEmpty(text)) {
            this.setQuery(text, "");
            this.textChanged = false;
         } else {
            this.setTextAndSearch(this.controller.getSettings().getDefaultText());
         }
      }
   }

   /**
    * A null text becomes empty.
    */
   public void setTextAndSearch(String text) {
      if(text == null) {
         text = "";
      }

      this.searchRequested = true;
      this.inputField.setText(text, this.searchRequested);
   }
}
