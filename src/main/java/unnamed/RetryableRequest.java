package unnamed;

import android.content.Context;

public class RetryableRequest extends PopupBubble {
   public RetryableRequest(String text, RenderTarget leftTarget, RenderTarget rightTarget, TextMetrics metrics, int style, Context context, AppContext2 ui) {
      super(text, leftTarget, rightTarget, metrics, style, context, ui);
   }

   /**
    * Type 2 events never reach the superclass and are consumed only when their height equals the
    * focus id. Every other event goes to the superclass, whose result is returned.
    */
   @Override
   public boolean handleEvent(TextCursor event) {
      boolean handled = false;
      if(event.getWidth() == 2) {
         if(event.getHeight() == AppContext.getSelectKey()) {
            handled = this.retryRequest(event);
         }
      } else {
         handled = super.handleEvent(event);
      }

      return handled;
   }

   /**
    * Rewrites the event as type 54 aimed at the owner and reports it as not handled.
    */
   public boolean retryRequest(TextCursor event) {
      event.setX(-1);
      event.setTarget(this);
      event.setTarget(this.getOwner());
      event.setWidth(54);
      return false;
   }
}
