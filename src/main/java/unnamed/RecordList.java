/*
 * Holds a header string and a list of item strings read from a DataStream.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class RecordList {

    private String header;
    public Vector items;
    public Hashtable attributes;
    public Hashtable lookup;
    public boolean modified = false;
    public Hashtable mapping;

    public void addItem(String item) {
        if (items == null) {
            items = new Vector<>();
        }
        items.addElement(item);
    }

    public void readItems(DataStream stream) {
        if (stream != null) {
            header = stream.getStringAt(0);
            // Index 0 became the header, so items come from 1 to getPosition() - 1, appended to
            // any already present; a null stream changes nothing.
            for (int i = 1; i < stream.getPosition(); i++) {
                addItem(stream.getStringAt(i));
            }
        }
    }
}
