package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class ImagePickerScreen extends AbstractScreenController implements TilePlacer, InputEventHandler, LifecycleHandler {
   public int index;
   public int count;
   public boolean closing;
   public boolean forward;
   private Vector pending = new Vector();
   private boolean busy = false;
   public ServerHost callback;
   public ItemSelectionView loader;

   public ImagePickerScreen(AppHost host, ServerHost callback) {
      super(host);
      this.callback = callback;
      this.loader = new ItemSelectionView(this, host, this);
   }

   private void handleResponse(RenderContext context, DataStream response) {
      if (response.getCapacity() > 0) {
         DataStream header = response.skip(0);
         long type = header.getLongAt(0);
         // The cast binds before the division, e.g. a field value of 10 gives count 5.
         this.count = (int)header.getLongAt(2) / 2;
         if (type == 187L) {
            // For type 187, every sub-stream of the header is queued; only whole pairs are moved
            // into the cache, and an odd leftover waits for the next response.
            for(int i = 0; i < header.getCapacity(); ++i) {
               DataStream entry = header.skip(i);
               this.pending.add(entry);
            }

            Hashtable cache = OrientationImageCache.getInstance().getCache();
            // Computed before this batch is cached: true when the cache held no more than index
            // entries.
            boolean alreadyCached = cache != null && cache.size() <= this.index;
            // Pending entries come in pairs of byte arrays
            int pairCount = this.pending.size() >> 1;
            if (pairCount > 0) {
               for(int pair = 0; pair < pairCount; ++pair) {
                  byte[] first = ((DataStream)this.pending.elementAt(0)).getBytes();
                  byte[] second = ((DataStream)this.pending.elementAt(1)).getBytes();
                  this.pending.remove(0);
                  this.pending.remove(0);
                  WidgetFactory widgets = this.app.getWidgetFactory();
                  OrientationImageCache.getInstance().addEntry(first, second);
               }
            }

            // Reloads the current page unless the cache was behind the index and the loader
            // already has an editor.
            int reload = !alreadyCached && this.loader.hasEditor() ? 0 : 1;
            this.parentListener.refresh();
            if (reload != 0) {
               super.setCellColors(context, (byte)5, (byte)100);
               this.loadCurrent();
            }
         }
      }

   }

   /**
    * Does nothing while closing or when count is 0. With an editor, an index one past the cache is
    * pulled back to the last cached entry.
    */
   private void loadCurrent() {
      if (!this.closing && this.count > 0) {
         if (this.loader.hasEditor()) {
            if (this.index == OrientationImageCache.getInstance().getCache().size()) {
               --this.index;
            }

            this.loader.removeEditor(this.index);
         } else {
            this.loader.buildItemRow(this, this.index);
         }
      }

   }

   /**
    * Returns to the empty state: no cache, index -1, count 0, closing, history cleared and no
    * alternatives shown.
    */
   private void reset() {
      OrientationImageCache.getInstance().clear();
      this.index = -1;
      this.count = 0;
      this.closing = true;
      this.app.getHistory().flush();
      this.parentListener.showAlternatives(this.currentIndex, 0, (Vector)null);
   }

   @Override
   public void place(int column, int row, RouteView view) {
      this.parentListener = view;
      this.currentIndex = row;
      this.closing = false;
      if (OrientationImageCache.getInstance().getCache() == null) {
         this.loader.showProgress(this.app.getStrings().getString(7256), -101, view, this);
         this.app.getScaleBar().createCatalog(this.app, this.callback, this).getColumnCount();
      } else {
         this.loadCurrent();
      }

   }

   @Override
   public void setCellColors(RenderContext context, byte foreground, byte background) {
   }

   @Override
   public void setCellValue(RenderContext context, int value) {
      context.getLevel();
      super.setCellColors(context, (byte)1, (byte)100);
      String note = context.getNote();
      int[] ids = new int[]{9901};
      int[] kinds = new int[]{7};
      this.loader.showStringAt(note, ids, kinds);
   }

   @Override
   public void setCellPosition(RenderContext context, int position, int code) {
      super.setCellColors(context, (byte)1, (byte)100);
      // Code 12 is swallowed while online.
      if (code != 12 || !this.app.isOnline()) {
         super.setCellPosition(context, position, code);
      }

   }

   @Override
   public boolean isActive() {
      // With count 5 this is true for index 0 to 3; isVisible holds at 4, and isEnabled holds for
      // 1 to 4.
      return this.index >= 0 && this.index < this.count - 1;
   }

   @Override
   public boolean handleCellEvent(RenderContext context, int id, DataStream message) {
      int command = (int)message.getLongAt(1);
      boolean handled;
      // Only field 2 equal to 64 with command 522 is treated as a page response.
      if ((int)message.getLongAt(2) == 64 && command == 522) {
         this.handleResponse(context, message);
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   @Override
   public boolean handleEvent(Event event) {
      boolean handled;
      if (super.handleCommonEvent(event)) {
         handled = true;
      } else {
         int code = event.getCode();
         // Phase 4 events are never handled.
         if (event.getWidth() == 4) {
            handled = false;
         } else {
            Hashtable cache;
            // 101 and 99 go back and reset at the first page; 100 goes forward; -101 and 102
            // reset.
            if (code != 101 && code != 99) {
               if (code == 100) {
                  this.forward = true;
                  cache = OrientationImageCache.getInstance().getCache();
                  if (cache != null && this.index < cache.size() - 1) {
                     ++this.index;
                     this.loadCurrent();
                  } else if (cache != null && cache.size() >= this.count) {
                     this.reset();
                  } else {
                     this.closing = false;
                     this.loader.showProgress(this.app.getStrings().getString(7256), -101, this.parentListener, this);
                  }

                  handled = true;
               } else if (code != -101 && code != 102) {
                  handled = false;
               } else {
                  this.reset();
                  handled = true;
               }
            } else {
               this.forward = false;
               if (this.index > 0) {
                  --this.index;
                  this.loadCurrent();
                  handled = true;
               } else {
                  this.reset();
                  handled = true;
               }
            }
         }
      }

      return handled;
   }

   @Override
   public boolean isVisible() {
      return this.index >= 0 && this.index == this.count - 1;
   }

   @Override
   public void clearHistory() {
      super.clearHistory();
      OrientationImageCache.getInstance().clear();
      this.index = -1;
      this.pending.removeAllElements();
   }

   @Override
   public void addCell(RenderContext context, int value) {
   }

   @Override
   public boolean isEnabled() {
      return this.index > 0 && this.index < this.count;
   }

   @Override
   public void onStart() {
      // The busy flag stops re-entry while the loader runs, and finally clears it even if the
      // loader throws.
      if (!this.busy) {
         this.busy = true;

         try {
            ++this.index;
            // Past the last cached entry, this shows the loading item instead of an editor.
            if (this.index >= OrientationImageCache.getInstance().getCache().size()) {
               this.loader.showProgress(this.app.getStrings().getString(7256), -101, this.parentListener, this);
            } else {
               this.loader.removeEditor(this.index);
            }
         } finally {
            this.busy = false;
         }
      }

   }

   @Override
   public void onStop() {
      if (!this.busy) {
         this.busy = true;

         try {
            --this.index;
            this.loader.removeEditor(this.index);
         } finally {
            this.busy = false;
         }
      }

   }

   @Override
   public void onReset() {
      this.reset();
   }
}
