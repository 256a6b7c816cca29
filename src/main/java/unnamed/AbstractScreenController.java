/*
 * Forms the base of screen controllers that sit under a parent RouteView, passing zoom, item,
 * waiting, close and refresh calls to parentListener when it is set, with zoom limited by a
 * priority threshold. Message and prompt methods build ListingView objects through the host's
 * AppContext2 and label them from its DataStore strings. They hand each listing to a FormScreen
 * looked up in the history SlotHolder, usually the second entry with the third as fallback. Key
 * input enters through handleEvent and is routed by handleInput by event type and code, and
 * several branches dispatch it to the parent cast to ViewStack. The history methods read and set
 * ScreenPage entries and consult isRestrictedScreen, which returns false here.
 */
package unnamed;

import java.util.Vector;

/**
 * Base screen controller. Zoom, item and refresh calls go to parentListener when it is set, and
 * listings are shown on a FormScreen taken from history.
 */
public abstract class AbstractScreenController implements RouteView, CellEditor {
   private static String ALLOWED_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!#$%&'*+-./=?^_{|}~";
   /**
    * Upper bound on priority: setZoom and setCellColors forward only when priority <= threshold,
    * so with the default 100 a priority of 101 or more is dropped; as a byte it cannot exceed 127.
    */
   public byte threshold = 100;
   /**
    * Receives forwarded calls; when it is null, the forwarding methods drop the call and indexOf2
    * answers 2.
    */
   public RouteView parentListener;
   public AppHost app;
   // Subclasses read the host under these names too
   public AppHost Services;
   public AppHost host;
   public SlotHolder history;
   // Subclasses read the history under this name too
   public SlotHolder Notifier;
   /**
    * Nothing in this class writes these two counters; they are only returned by their getters.
    */
   public int totalCount;
   public int currentIndex;
   /**
    * Attached as handler to listings that sendFormattedMessage builds past its early-return path,
    * when non-null.
    */
   public InputEventHandler extras;
   /**
    * Region index last stored by lookupPixelIndex and returned by getLocation; it stays 0 until a
    * lookup stores one.
    */
   private int pendingCode;

   /**
    * All three host fields get the same AppHost, and history comes from host.getConfig(), so host
    * must be non-null; history and Notifier then name one SlotHolder.
    */
   public AbstractScreenController(AppHost host) {
      this.app = host;
      this.Services = host;
      this.host = host;
      this.history = host.getConfig();
      this.Notifier = this.history;
   }

   public int getCurrentIndex() {
      return this.currentIndex;
   }

   public int getTotalCount() {
      return this.totalCount;
   }

   public void setThreshold(byte threshold) {
      this.threshold = threshold;
   }

   @Override
   public void setZoom(byte zoom, byte priority) {
      if(this.parentListener != null && priority <= this.threshold) {
         this.parentListener.setZoom(zoom, priority);
      }

   }

   @Override
   public void showAlternatives(int first, int second, Vector items) {
   }

   public void sendServiceRequest(int listType, String label, int[] itemIds, String[] itemTexts, InputEventHandler handler) {
      ListingView listing = this.app.getAppContext().createList(listType);
      this.app.getLeftPanel();
      listing.setLabel(label);

      // Ids and texts are paired up to the shorter array, so lengths 3 and 2 add two items.
      for(int index = 0; index < itemIds.length && index < itemTexts.length; ++index) {
         listing.addItem(this.app.getAppContext().newLabeledItem(itemIds[index], itemTexts[index]));
      }

      if(handler != null) {
         listing.setHandler(handler);
      }

      // Unlike the other listing methods, only the third history entry is tried, so the listing is
      // dropped unless that entry is a FormScreen.
      ScreenPage state = this.getHistory().getThird();
      if(state instanceof FormScreen) {
         ((FormScreen)state).showListing(listing);
      }

   }

   /**
    * Moves the progress by 20 per step, clamps it to 0..100 and mirrors it onto a FormScreen as
    * speed level/20 (0..5): level 70 with steps 2 gives 110, clamped to 100, speed 5; level 10
    * with steps -1 gives 0, speed 0. Without a host progress nothing changes, not even the
    * FormScreen.
    */
   public void adjustVolume(int steps, ScreenPage state) {
      Progress volume = this.app.getViewRoot();
      if(volume != null) {
         int level = volume.getProgress();
         level += steps * 20;
         if(level < 0) {
            level = 0;
         }

         if(level > 100) {
            level = 100;
         }

         volume.setProgress(level);
         if(state instanceof FormScreen) {
            ((FormScreen)state).setSpeed(level / 20, true);
         }

      }
   }

   @Override
   public void setCellColors(RenderContext context, byte zoom, byte priority) {
      if(this.parentListener != null && priority <= this.threshold) {
         this.parentListener.setZoom(zoom, priority);
      }

   }

   @Override
   public void setCellValue(RenderContext context, int value) {
   }

   @Override
   public void setCellPosition(RenderContext context, int row, int reason) {
      // Reason 12 only queries isOnline and discards the answer. Any other reason refreshes the
      // parent, which must then be non-null, and builds a one-item listing titled by string 40 for
      // reasons 3, 4 and 6 and by string 1053 otherwise.
      if(reason == 12) {
         this.app.isOnline();
      } else {
         this.parentListener.refresh();
         int messageId = 1053;
         if(reason == 3 || reason == 4 || reason == 6) {
            messageId = 40;
         }

         AppContext2 appContext = this.app.getAppContext();
         DataStore strings = this.app.getLeftPanel();
         ListingView listing = appContext.newListing(0, true, true);
         listing.setLabel(strings.getString(messageId));
         listing.addItem(appContext.newItem(9901, strings.getString(5), (RenderTarget)null, (RenderTarget)null));
         // The second history entry is preferred, and the third is the fallback. If neither is a
         // FormScreen, the listing is built but never shown.
         ScreenPage state = this.getHistory().getSecond();
         if(state == null) {
            state = this.getHistory().getThird();
         }

         if(state instanceof FormScreen) {
            ((FormScreen)state).showListing(listing);
         }
      }

   }

   @Override
   public boolean handleCellEvent(RenderContext context, int index, DataStream stream) {
      return false;
   }

   /**
    * Preconditions: textIds must be at least as long as itemIds, as must any non-null icon array.
    * Counters are added only for counts above 0 and setMode runs only for a mode above 0, so
    * handleInput's call with zeros and -1 yields a listing holding just its two items.
    */
   public void sendFormattedMessage(String message, int firstCount, int firstTotal, int extraCount, int extraTotal, int[] itemIds, int[] textIds, RenderTarget[] icons, RenderTarget[] selectedIcons, boolean option, int mode) {
      AppContext2 appContext = this.app.getAppContext();
      DataStore strings = this.app.getLeftPanel();
      ListingView listing = appContext.newListing(0, true, option);
      // A message containing string 15014 is shown with its first item only
      if(message.indexOf(strings.getString(15014)) >= 0) {
         listing.addItem(appContext.newItem(1027, strings.getString(textIds[0]), icons == null?null:icons[0], selectedIcons == null?null:selectedIcons[0]));
         listing.setLabel(message);
         ScreenPage state = this.getHistory().getSecond();
         if(state == null) {
            state = this.getHistory().getThird();
         }

         if(state instanceof FormScreen) {
            ((FormScreen)state).showListing(listing);
            // It returns only once the listing is shown. With no FormScreen, control
            // falls through and the counters and items below are added to this same listing.
            return;
         }
      } else {
         listing.setLabel(message);
      }

      if(firstCount > 0) {
         listing.addItem(appContext.newCounter(firstCount, firstTotal));
      }

      if(extraCount > 0) {
         listing.addExtra(appContext.newCounter(extraCount, extraTotal));
      }

      for(int index = 0; index < itemIds.length; ++index) {
         listing.addItem(appContext.newItem(itemIds[index], strings.getString(textIds[index]), icons == null?null:icons[index], selectedIcons == null?null:selectedIcons[index]));
      }

      if(this.extras != null) {
         listing.setHandler(this.extras);
      }

      if(mode > 0) {
         listing.setMode(mode);
      }

      ScreenPage state = this.getHistory().getSecond();
      if(state == null) {
         state = this.getHistory().getThird();
      }

      if(state instanceof FormScreen) {
         ((FormScreen)state).showListing(listing);
      }

   }

   @Override
   public void addItem(String label, int id, MenuEntry entry, InputEventHandler handler) {
      if(this.parentListener != null) {
         this.parentListener.addItem(label, id, entry, handler);
      }

   }

   @Override
   public void addCell(RenderContext context, int index) {
   }

   @Override
   public int indexOf2(RenderContext context, int index) {
      // Without a parent the answer is 2.
      return this.parentListener != null?this.parentListener.indexOf2(context, index):2;
   }

   @Override
   public void removeCell(RenderContext context, int index) {
      if(this.parentListener != null) {
         this.parentListener.indexOf2(context, index);
      }

   }

   @Override
   public boolean isActive2() {
      return this.app.isReady();
   }

   /**
    * Forward requires a non-empty history, takes getFirst and makes it the third entry unless
    * isRestrictedScreen rejects its index, which never happens in this class; backward requires a
    * second entry. The result only reports whether that precondition held.
    */
   public boolean navigateHistory(boolean forward) {
      if(!forward) {
         if(this.history.getSecond() == null) {
            return false;
         }

         this.history.setSecond(this.history.getSecond());
      } else {
         if(this.history.count() <= 0) {
            return false;
         }

         ScreenPage state = this.history.getFirst();
         if(!this.isRestrictedScreen(state.getItemIndex())) {
            this.history.setThird(state);
         }
      }

      return true;
   }

   /**
    * Prompts always use mode 3 and fall back from the second to the third history entry, as
    * sendFormattedMessage does.
    */
   public void sendPrompt(String message, int listType) {
      ListingView listing = this.app.getAppContext().createList(listType);
      listing.setLabel(message);
      listing.setMode(3);
      ScreenPage state = this.getHistory().getSecond();
      if(state == null) {
         state = this.getHistory().getThird();
      }

      if(state instanceof FormScreen) {
         ((FormScreen)state).showListing(listing);
      }
   }

   /**
    * The point (0,0) succeeds at once and leaves pendingCode alone. Any other point is mapped to a
    * slot. Without icon entry 10 the result is just whether the slot is 0. With it, a slot of
    * Integer.MAX_VALUE fails, while any other slot's region index is saved in pendingCode and
    * written back under id 10.
    */
   public boolean lookupPixelIndex(int x, int y) {
      boolean found;
      if(x == 0 && y == 0) {
         found = true;
      } else {
         int slot = CarrierRegion.getInstance().toSlot(x, y);
         if(this.app.getIconSet().getById((short)10) == null) {
            found = slot == 0;
         } else {
            if(slot == Integer.MAX_VALUE) {
               return false;
            }

            this.pendingCode = CarrierRegion.getInstance().findIndex(slot);
            this.app.getIconSet().put((short)10, this.pendingCode);
            found = true;
         }
      }

      return found;
   }

   public boolean handleInput(TextCursor cursor) {
      int type = cursor.getWidth();
      int code = cursor.getCode();
      // The cast runs before the type is checked, so a parent that is not a ViewStack makes every
      // call throw; a null parent passes the cast but must not reach a dispatching branch.
      ViewStack flow = (ViewStack)this.parentListener;
      boolean handled;
      if(type == 1 && (code == 987654321 || code == 987654323 || code == 987654324 || code == 987654322)) {
         // Code 987654322 is intercepted while the zoom controller is ready and its renderer
         // exists but is inactive: a message with string 10200 offers items 987654326 and
         // 987654327 instead of dispatching.
         if(code == 987654322) {
            Controller controller = this.app.getZoomControl();
            Surface surface = controller.getRenderer();
            if(controller.isReady() && surface != null && !surface.isActive()) {
               this.sendFormattedMessage(this.app.getLeftPanel().getString(10200), 0, 0, 0, 0, new int[]{987654326, 987654327}, new int[]{7, 2}, null, null, false, -1);
               return true;
            }
         }

         flow.dispatchInput(cursor, this);
         handled = true;
      } else if(type == 3) {
         // The cast is unchecked, so the third entry must be a FormScreen or null.
         FormScreen player = (FormScreen)this.getHistory().getThird();
         if(player != null && player.isLoading()) {
            GameState item = player.getCurrentItem();
            if(item != null && item instanceof ViewListener && item.getItemIndex() == 10000) {
               player.closeDialog((ViewListener)item);
               return true;
            }
         }

         handled = false;
      } else if(type == 1 && code == 987654326) {
         // Choosing item 987654326 arrives here as type 1, is rewritten to 987654322 and
         // dispatched directly, so the renderer check above is not repeated.
         cursor.setCount(987654322);
         flow.dispatchInput(cursor, this);
         handled = true;
      } else if(type == 7) {
         // The select code counts as handled whatever the dispatch returns, while the back code
         // reports the parent's own result.
         if(code == this.app.getAppContext().getSelectCode()) {
            flow.dispatchInput(cursor, this);
            handled = true;
         } else if(code == this.app.getAppContext().getBackCode()) {
            handled = flow.dispatchInput(cursor, this);
         } else {
            handled = false;
         }
      } else if(type != 42 && type != 43) {
         handled = false;
      } else {
         // Types 42 and 43 step the volume up or down by one
         Progress volume = this.app.getViewRoot();
         // Unlike adjustVolume, this steps by one, applies no 0..100 clamp and leaves the
         // FormScreen speed alone.
         int level = volume.getProgress();
         if(type == 42) {
            volume.setProgress(level + 1);
         } else {
            volume.setProgress(level - 1);
         }

         handled = true;
      }

      return handled;
   }

   /** The input handling every screen shares (handleInput), for events that are key cursors. */
   public boolean handleCommonEvent(Event event) {
      return event instanceof TextCursor && this.handleInput((TextCursor)event);
   }

   /** A key cursor event; screens that handle their own keys override this. */
   public boolean handleEvent(TextCursor cursor) {
      return this.handleInput(cursor);
   }

   /** The event handler entry (InputEventHandler) of every screen: key cursors go to handleEvent. */
   public boolean handleEvent(Event event) {
      return event instanceof TextCursor && this.handleEvent((TextCursor)event);
   }

   public boolean isRestrictedScreen(int index) {
      return false;
   }

   /**
    * Succeeds only when history is non-empty and has a second entry. With restore and reopen it
    * first calls itself with both false, which only calls getFirst and getSecond, then makes
    * previous the third entry unless restricted. With restore alone previous is written back as
    * the second entry, and with neither nothing is set.
    */
   public boolean popHistory(boolean restore, boolean reopen) {
      boolean result;
      if(this.history.count() > 0) {
         this.history.getFirst();
         ScreenPage previous = this.history.getSecond();
         if(previous != null) {
            if(restore && reopen) {
               this.popHistory(false, false);
               if(!this.isRestrictedScreen(previous.getItemIndex())) {
                  this.history.setThird(previous);
               }
            } else if(restore) {
               this.history.setSecond(previous);
            }

            result = true;
            return result;
         }
      }

      result = false;
      return result;
   }

   public void clearHistory() {
      this.history.clear();
   }

   /**
    * Back navigation is popHistory with restore only, so it returns false when there is no second
    * entry.
    */
   public boolean goBack() {
      return this.popHistory(true, false);
   }

   @Override
   public void refresh() {
      if(this.parentListener != null) {
         this.parentListener.refresh();
      }

   }

   public void applyLocaleSetting() {
      SessionStore session = this.app.getRenderer();
      // The locale read from session record (0,4) must be non-null, since equals is called on it;
      // the session is closed only after the icon set is updated.
      String locale = session.getString((byte)0, (byte)4);
      session.getString((byte)0, (byte)5);
      // Record 1 is set to 1 only for the en_GB locale
      if(!locale.equals("en_GB")) {
         this.app.getIconSet().putValue((short)1, 0);
      } else {
         this.app.getIconSet().putValue((short)1, 1);
      }

      session.close();
   }

   public SlotHolder getHistory() {
      return this.history;
   }

   /** The id of the view this screen shows (its top history entry), or -1. */
   public int getScreenId() {
      ScreenPage state = this.history.getThird();
      return state == null ? -1 : state.getItemIndex();
   }

   /** The id of the first screen on the stack, or -1. */
   public int getRoot() {
      FormScreen root = this.history.getRootScreen();
      return root == null ? -1 : root.getItemIndex();
   }

   /** The region index that lookupPixelIndex found last. */
   public int getLocation() {
      return this.pendingCode;
   }

   /** The mode of the view this screen shows; subclasses with their own mode override it. */
   public int getMode() {
      ScreenPage state = this.history.getThird();
      return state instanceof FormScreen ? ((FormScreen)state).getMode() : 0;
   }

   /** Shows this screen's view again, refreshing it first when asked. */
   public void show(boolean refresh) {
      if(refresh) {
         this.refresh();
      }

      ScreenPage state = this.history.getSecond();
      if(state instanceof FormScreen) {
         this.history.show((FormScreen)state);
      }
   }

   @Override
   public void close() {
      if(this.parentListener != null) {
         this.parentListener.close();
      }
   }

   @Override
   public void showWaiting(String text, int id, MenuEntry entry, RouteView source) {
      if(this.parentListener != null) {
         this.parentListener.showWaiting(text, id, entry, source);
      }
   }

   @Override
   public void onCellRemoved(RenderContext context, int index) {
      this.removeCell(context, index);
   }

   public RouteView getListener() {
      return this.parentListener;
   }
}
