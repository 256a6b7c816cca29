/*
 * A SaveSlot that keeps a list of IndexedLabel entries whose indices point to tables in the store
 * reached through schema. The reading constructor restores a header of three longs and one string,
 * and readFrom adds each child stream as a table. writeTo writes the same header followed by one
 * saved table per entry, and registerKeys loads each entry's table again. Reading and writing must
 * keep the header fields in the same order.
 */
package unnamed;

import java.util.Vector;

public class KeyedList extends SaveSlot {
    public final PageResourceCache schema;
    public Vector entries;

    public KeyedList(PageResourceCache store, int columnIndex, int rowIndex) {
        super(store, columnIndex, rowIndex);
        entries = new Vector();
        schema = store;
    }

    public KeyedList(PageResourceCache store, DataStream data) {
        super(store);
        entries = new Vector();
        schema = store;

        if (data == null) {
            return;
        }

        // Header layout is long 0 column, long 1 row, long 2 timestamp and string 0 name, the same
        // order that writeTo uses.
        columnIndex = (int) data.getLongAt(0);
        rowIndex = (int) data.getLongAt(1);
        timestamp = data.getLongAt(2);
        name = data.getStringAt(0);
        readFrom(data);
    }

    public void registerKeys() {
        for (int i = 0; i < entries.size(); i++) {
            IndexedLabel label = (IndexedLabel) entries.elementAt(i);
            PageResourceCache.getStore(schema).loadTable(label.index);
        }

    }

    @Override
    public void writeTo(DataStream data) {
        data.putLong((long) columnIndex);
        data.putLong((long) rowIndex);
        data.putLong(timestamp);
        data.putString(name);

        for (int i = 0; i < entries.size(); i++) {
            IndexedLabel label = (IndexedLabel) entries.elementAt(i);
            data.addChild(PageResourceCache.getStore(schema).saveTable(label.index));
        }

    }

    public void readFrom(DataStream data) {
        if (data != null) {
            // A child that is null, or that has no string at position 0, is skipped, so the reread
            // list can hold fewer entries than getCapacity().
            for (int i = 0; i < data.getCapacity(); i++) {
                DataStream childData = data.skip(i);
                if (childData != null) {
                    String key = childData.getStringAt(0);
                    if (key != null) {
                        int index = PageResourceCache.getStore(schema).addTable(childData);
                        IndexedLabel label = new IndexedLabel(index, key);
                        entries.addElement(label);
                    }
                }
            }
        }
    }
}
