/*
 * Keeps a listing and a scroll state in a record store. Key 213 holds the state as one long, and
 * key 59 holds a response stream. refresh reads both keys. bindRecord parses a response into
 * title, id, subtitle, extra and four parallel vectors, then writes the response back to key 59. A
 * null response while state is 1 removes key 59 instead, and close saves the state to key 213. The
 * ScrollState methods map mode to state, load and save to refresh and close, and limit to
 * position.
 */
package unnamed;

import java.util.Vector;

public class StateStore implements Listing, ScrollState {
   /**
    * FLAG_INDEX indexes the response's longs and the other constants index its strings, which is
    * why FLAG_INDEX and ID_INDEX can both be 1.
    */
   private static int FLAG_INDEX = 1;
   private static int TITLE_INDEX = 0;
   private static int ID_INDEX = 1;
   private static int SUBTITLE_INDEX = 2;
   private static int EXTRA_INDEX = 3;
   public boolean visible;
   public String id;
   public String title;
   private boolean enabled;
   private boolean loaded;
   private boolean available;
   private int state;
   private int position;
   private int count;
   private int total;
   private String extra;
   private String subtitle;
   /**
    * The four vectors run in parallel: one entry adds one element to each at the same index. The
    * getters return these live vectors.
    */
   public Vector values = new Vector();
   public Vector keys = new Vector();
   public Vector groups = new Vector();
   public Vector labels = new Vector();
   private StreamFactory store;
   private RecordStore connection;

   public StateStore(RecordStore connection, StreamFactory store) {
      this.store = store;
      this.connection = connection;
   }

   private void sendResponse(DataStream response) {
      if (response != null) {
         // Each write to the store is followed by close.
         this.connection.put(new Integer(59), response.toByteArray());
         this.connection.close();
      }

   }

   private void parseResponse(DataStream response) {
      if (response != null) {
         try {
            // reset keeps a re-parse from adding to old entries. title, id and visible are simply
            // overwritten.
            this.reset();
            this.visible = response.getLongAt(FLAG_INDEX) == 0L;
            this.title = response.getStringAt(TITLE_INDEX);
            this.id = response.getStringAt(ID_INDEX);
            // available reflects the state already loaded, which is why refresh reads key 213
            // before key 59.
            this.available = this.getState() == 1;
            // getPosition counts the strings. subtitle and extra stay null from reset when the
            // response is too short to hold them.
            if (response.getPosition() > SUBTITLE_INDEX) {
               this.subtitle = response.getStringAt(SUBTITLE_INDEX);
            }

            if (response.getPosition() > EXTRA_INDEX) {
               this.extra = response.getStringAt(EXTRA_INDEX);
            }

            // Entries come from the first nested stream.
            DataStream items = response.skip(0);
            if (items != null) {
               // Each entry has the form key|value[|group[|label]]
               for (int index = 0;
                     index < items.getPosition();
                     ++index) {
                  String entry = items.getStringAt(index);
                  // Tracing "a|b|c|d" gives key a, values b, groups c and labels d. "a|b" gives
                  // values b with an empty group and label. An entry with no "|" makes substring
                  // throw, which ends the loop at the catch below, keeping the entries read so
                  // far.
                  int firstSep = entry.indexOf("|");
                  String key = entry.substring(0, firstSep);
                  String rest = entry.substring("|".length() + firstSep);
                  int secondSep = rest.indexOf("|");
                  String value;
                  if (secondSep >= 0) {
                     value = rest.substring("|".length() + secondSep);
                     rest = rest.substring(0, secondSep);
                  } else {
                     value = "";
                  }

                  int thirdSep = value.indexOf("|");
                  String label;
                  if (thirdSep >= 0) {
                     label = value.substring("|".length() + thirdSep);
                     value = value.substring(0, thirdSep);
                  } else {
                     label = "";
                  }

                  this.keys.addElement(key);
                  this.values.addElement(rest);
                  this.groups.addElement(value);
                  this.labels.addElement(label);
               }
            }
         } catch (Exception ignored) {
         }
      }

   }

   private void clearRequest() {
      this.connection.remove(new Integer(59));
      this.connection.close();
   }

   private void reset() {
      this.available = false;
      this.keys.removeAllElements();
      this.values.removeAllElements();
      this.extra = null;
      this.subtitle = null;
      this.groups.removeAllElements();
      this.labels.removeAllElements();
   }

   @Override
   public int getState() {
      return this.state;
   }

   @Override
   public void setState(int state) {
      this.state = state;
   }

   @Override
   public void bindRecord(DataStream response) {
      // A non-null response marks the store loaded, is parsed and is persisted to key 59. A null
      // one clears key 59 only when state is 1, and otherwise does nothing.
      if (response != null) {
         this.loaded = true;
         this.parseResponse(response);
         this.sendResponse(response);
      } else if (this.getState() == 1) {
         this.available = false;
         this.clearRequest();
      }

   }

   @Override
   public int getCount() {
      return this.count;
   }

   @Override
   public void setCount(int count) {
      this.count = count;
   }

   @Override
   public int getPosition() {
      return this.position;
   }

   @Override
   public void setPosition(int position) {
      this.position = position;
   }

   @Override
   public void refresh() {
      byte[] data = this.connection.get(new Integer(213));
      if (data != null) {
         DataStream buffer = this.store.createFromBytes(data, 0);
         this.state = (int)buffer.getLongAt(0);
      }

      data = this.connection.get(new Integer(59));
      if (data != null) {
         DataStream response = this.store.createFromBytes(data, 0);
         // bindRecord writes these same bytes back to key 59.
         this.bindRecord(response);
      }

   }

   @Override
   public void close() {
      DataStream buffer = this.store.getBuffer();
      // Stores the state as a single long, the form refresh reads back with getLongAt(0).
      buffer.putLong((long)this.state);
      this.connection.put(new Integer(213), buffer.toByteArray());
      this.connection.close();
   }

   @Override
   public boolean isLoaded() {
      // Reports whether key 59 exists in storage; isSelectable instead reports the in-memory
      // loaded flag.
      return this.connection.get(new Integer(59)) != null;
   }

   @Override
   public String getTitle() {
      return this.title;
   }

   @Override
   public String getSubtitle() {
      // Returns the id field, not subtitle; getFooterText returns subtitle.
      return this.id;
   }

   @Override
   public Vector getItems() {
      return this.keys;
   }

   @Override
   public Vector getChildren() {
      return this.values;
   }

   @Override
   public boolean isSelectable() {
      return this.loaded;
   }

   @Override
   public boolean isExpanded() {
      return this.available;
   }

   @Override
   public boolean isVisible() {
      return this.visible;
   }

   @Override
   public Vector getSections() {
      return this.groups;
   }

   @Override
   public String getFooterText() {
      return this.subtitle;
   }

   /*
    * As the scroll state (ItemFactory's product for one carrier): the mode is the stored state
    * (key 213), load/save read and write it, the limit is the position.
    */
   @Override
   public int getMode() {
      return this.getState();
   }

   @Override
   public void setMode(int mode) {
      this.setState(mode);
   }

   @Override
   public void load() {
      this.refresh();
   }

   @Override
   public void save() {
      this.close();
   }

   @Override
   public int getLimit() {
      return this.getPosition();
   }

   @Override
   public void setLimit(int limit) {
      this.setPosition(limit);
   }

   @Override
   public int getTotal() {
      return this.total;
   }

   @Override
   public void setTotal(int total) {
      this.total = total;
   }
}
