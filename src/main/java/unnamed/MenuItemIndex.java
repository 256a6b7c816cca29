/*
 * Builds a list of labels and a label-to-ItemInfo table from lines of the form title|label or
 * title|label|priority, taken from an OptionEntry's labels when it has values and from the given
 * lines otherwise.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class MenuItemIndex
{
    private Vector entries = new Vector();

    private Hashtable index = new Hashtable();

    public MenuItemIndex(OptionEntry options, String[] lines)
    {
        // An OptionEntry with values but no labels yields empty results, and the fallback lines
        // are then ignored.
        if ((options == null) || (options.getValues() == null) || (options.getValues().length == 0)) {
            if (lines != null) {
                parseEntries(lines);
            }
            return;
        }

        loadFromOptions(options);
    }

    private void loadFromOptions(OptionEntry options)
    {
        String[] lines = options.getLabels();
        if ((lines == null) || (lines.length == 0)) {
            return;
        }

        parseEntries(lines);
    }

    // Lines have the form "title|label" or "title|label|priority"
    private void parseEntries(String[] lines)
    {
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // Lines without '|' are skipped; a repeated label appears twice in entries while index
            // keeps the last ItemInfo.
            if (line.indexOf("|") != -1) {
                int firstDelim = line.indexOf("|");
                int secondDelim = line.indexOf("|", firstDelim + 1);
                String key = line.substring(0, firstDelim);

                ItemInfo info = new ItemInfo(this);
                info.title = key;
                String label;
                if (secondDelim != -1) {
                    label = line.substring(firstDelim + 1, secondDelim);
                    info.label = label;
                    String priority = line.substring(secondDelim + 1);
                    // Example: "Home|home|3" gives priority 3, but "a|b|c|d" makes "c|d" the
                    // priority text, which Integer.valueOf rejects with NumberFormatException.
                    info.priority = Integer.valueOf(priority);
                } else {
                    label = line.substring(firstDelim + 1);
                    info.label = label;
                    info.priority = -1;
                }

                entries.addElement(label);
                index.put(label, info);
            }
        }
    }

    public Vector getEntries()
    {
        return entries;
    }

    public Hashtable getIndex()
    {
        return index;
    }
}
