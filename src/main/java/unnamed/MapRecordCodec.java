/*
 * Converts a keyed table to and from a DataStream record tagged 263. decode fills the hashtable
 * from the record's strings and appended parts and sets hasData; encode writes the same keys back
 * in matching order, but only when hasData is set, and otherwise returns null. Keys 1, 3 and 5 are
 * stored as Double; key 8 holds a Vector of ConfigRecord.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class MapRecordCodec extends KeyedTable {

    // No initializer: decode() sets it while the super constructor runs, before any initializer.
    private boolean hasData;

    public MapRecordCodec(DataStream store) {
        super(store);
    }

    @Override
    public DataStream encode(StreamFactory callbacks) {

        DataStream result = null;

        if (hasData) {

            result = callbacks.getBuffer();

            // The key order 2, 1, 4, 3, 6, 5, 7, then the optional 9, matches decode's string
            // indexes 0 to 7, so a decoded table encodes back to the same layout.
            result.putLong(263L);
            result.putString(getStringOrEmpty(2));
            result.putString(getStringOrEmpty(1));
            result.putString(getStringOrEmpty(4));
            result.putString(getStringOrEmpty(3));
            result.putString(getStringOrEmpty(6));
            result.putString(getStringOrEmpty(5));
            result.putString(getStringOrEmpty(7));

            if (getString(9) != null)
                result.putString(getStringOrEmpty(9));

            if (getValue(8) instanceof Vector) {

                Vector list = (Vector) getValue(8);

                for (int i = 0; i < list.size(); ++i) {

                    ConfigRecord settings = (ConfigRecord) list.elementAt(i);
                    DataStream part = callbacks.getBuffer();
                    settings.writeTo(part);
                    result.append2(part);
                }
            }
        }

        return result;
    }


    @Override
    public void decode(Hashtable target, DataStream buffer) {

        // A null buffer or another tag leaves target untouched and hasData false, so a later
        // encode returns null.
        if (buffer == null || buffer.getLongAt(0) != 263L)
            return;

        hasData = true;

        String text = buffer.getStringAt(0);

        target.put(boxKey(2), text);
        // Double.valueOf throws NumberFormatException on non-numeric text, so strings 1, 3 and 5
        // must hold numbers.
        target.put(boxKey(1), Double.valueOf(buffer.getStringAt(1)));
        target.put(boxKey(4), buffer.getStringAt(2));
        target.put(boxKey(3), Double.valueOf(buffer.getStringAt(3)));
        target.put(boxKey(6), buffer.getStringAt(4));
        target.put(boxKey(5), Double.valueOf(buffer.getStringAt(5)));
        target.put(boxKey(7), buffer.getStringAt(6));

        // Key 9 is read only when getPosition exceeds 7; encode writes that eighth string only
        // when key 9 is non-null.
        if (buffer.getPosition() > 7) {
            target.put(boxKey(9), buffer.getStringAt(7));
        }

        Vector list = new Vector();
        // Each index below count is read with skip(i) and wrapped as a ConfigRecord; when count is
        // zero, an empty Vector is still stored under key 8.
        int count = buffer.getCapacity();

        if (count > 0) {

            for (int i = 0; i < count; ++i) {

                DataStream part = buffer.skip(i);
                ConfigRecord settings = new ConfigRecord(part);
                list.addElement(settings);
            }
        }

        target.put(boxKey(8), list);
    }

}
