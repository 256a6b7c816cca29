/*
 * Screen controller that keeps a stack of child entries for back navigation. push adds entries.
 * The pop methods remove the top, optionally clear its own history, and can tell the newly exposed
 * controller to navigateHistory. navigateHistory and peek act on whatever is on top. Input that is
 * not handled locally climbs the parentListener chain through dispatchInput.
 */
package unnamed;

import java.util.Stack;

public class ViewStack extends AbstractScreenController {
   /**
    * Holds plain Objects; the methods that test instanceof skip any entry that is not an
    * AbstractScreenController, or return null for it.
    */
   public Stack history2;
   public ViewStack parent;

   public ViewStack(AppHost context, ViewStack parent) {
      super(context);
      this.history2 = new Stack();
      this.parent = parent;
   }

   @Override
   public void clearHistory() {
      // Clears each child controller's own history before all entries are dropped.
      if(this.history2 != null && this.history2.size() > 0) {
         for(int index = 0; index < this.history2.size(); ++index) {
            Object entry = this.history2.elementAt(index);
            if(entry instanceof AbstractScreenController) {
               ((AbstractScreenController)entry).clearHistory();
            }
         }

         this.history2.removeAllElements();
      }

   }

   /**
    * Returns true as soon as this stack or an ancestor handles the event; parentListener is cast
    * to ViewStack for the upward call.
    */
   public boolean dispatchInput(Event event, AbstractScreenController source) {
      boolean handled = this.handleInput(event, source);
      boolean result;
      if(!handled) {
         if(this.parentListener != null) {
            result = ((ViewStack)this.parentListener).dispatchInput(event, source);
         } else {
            result = false;
         }
      } else {
         result = handled;
      }

      return result;
   }

   /**
    * Returns false here, so events pass up to the parent.
    */
   public boolean handleInput(Event event, AbstractScreenController source) {
      return false;
   }

   public boolean isEmpty() {
      return this.history2.empty();
   }

   public boolean goBack(boolean forward) {
      return this.popAndNotify(forward, true);
   }

   /**
    * Clears the histories of all entries below the top, then leaves only the top. With one entry
    * the loop body never runs and the stack is rebuilt around that same element.
    */
   public void keepTop() {
      if(this.history2 != null && this.history2.size() > 0) {
         int index = 0;

         while(true) {
            if(index >= this.history2.size() - 1) {
               Object top = this.history2.peek();
               this.history2.removeAllElements();
               this.history2.push(top);
               break;
            }

            Object entry = this.history2.elementAt(index);
            if(entry instanceof AbstractScreenController) {
               ((AbstractScreenController)entry).clearHistory();
            }

            ++index;
         }
      }

   }

   @Override
   public boolean navigateHistory(boolean forward) {
      boolean result;
      // An empty stack reports false, and a top that is not a controller counts as handled (true).
      if(this.history2 != null && this.history2.size() > 0) {
         Object top = this.history2.peek();
         if(top instanceof AbstractScreenController) {
            result = ((AbstractScreenController)top).navigateHistory(forward);
         } else {
            result = true;
         }
      } else {
         result = false;
      }

      return result;
   }

   public boolean popAndNotify(boolean forward, boolean notify) {
      return this.popTo(forward, notify, true);
   }

   /**
    * Returns true only when, after the pop, the new top is a ViewStack or a controller whose own
    * history is non-empty. For example, popping [A, B] where A has an empty history returns false
    * and A is not notified.
    */
   public boolean popTo(boolean forward, boolean notify, boolean clear) {
      boolean result;
      if(this.history2.size() > 0) {
         Object entry = this.history2.pop();
         if(entry instanceof AbstractScreenController) {
            AbstractScreenController removed = (AbstractScreenController)entry;
            if(clear) {
               removed.clearHistory();
            }
         }

         resolved: {
            result = false;
            if(this.history2.size() > 0) {
               entry = this.history2.peek();
               if(entry instanceof AbstractScreenController) {
                  AbstractScreenController top = (AbstractScreenController)entry;
                  if(!(top instanceof ViewStack) && top.getHistory().size() <= 0) {
                     break resolved;
                  }

                  if(notify) {
                     top.navigateHistory(forward);
                  }

                  result = true;
                  break resolved;
               }
            }

            result = false;
         }
      } else {
         result = false;
      }

      return result;
   }

   public void pop() {
      if(this.history2 != null && this.history2.size() > 0) {
         this.history2.pop();
      }

   }

   public AbstractScreenController peek() {
      AbstractScreenController result;
      if(this.history2 != null && this.history2.size() > 0) {
         Object top = this.history2.peek();
         if(top instanceof AbstractScreenController) {
            result = (AbstractScreenController)top;
         } else {
            result = null;
         }
      } else {
         result = null;
      }

      return result;
   }

   public void push(Object entry) {
      this.history2.push(entry);
   }

   public void resetTo(boolean forward) {
      if(this.history2 != null && this.history2.size() > 0) {
         // Pops and clears everything above the bottom entry, then tells that entry to navigate.
         // Every entry is cast to AbstractScreenController without an instanceof check.
         while(this.history2.size() > 1) {
            ((AbstractScreenController)this.history2.pop()).clearHistory();
         }

         ((AbstractScreenController)this.history2.peek()).navigateHistory(forward);
      }

   }
}
