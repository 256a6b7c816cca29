/*
 * Dropdown for a comma-separated list of contacts. The text after the last comma is the part being
 * typed, the selection is matched against contact titles or numbers, and choosing an entry
 * replaces that last part with the contact's title, its formatted number and a trailing comma.
 * Rows are drawn as ContactRowView.
 */
package unnamed;

import android.content.Context;

public class PhoneNumberListPanel extends EditableDropdown {

    public PhoneNumberListPanel(String id, String title, int x, int y,
            int width, String value, int minChars, boolean allowEdit,
            int visibleRows, int height, Context context, AppContext2 resources) {
        super(id, title, x, y, width, value, minChars, allowEdit, visibleRows, height, context, resources);
    }

    public PhoneNumberListPanel(String id, String title, int x, int y,
            int width, String value, int minChars, boolean allowEdit,
            int visibleRows, Context context, AppContext2 resources) {
        super(id, title, x, y, width, value, minChars, allowEdit, visibleRows, context, resources);
    }

    public static String formatPhoneFor(PhoneNumberListPanel panel, Config2 config) {
        return panel.formatPhoneNumber(config);
    }

    // Numbers of at least seven digits are shown as "(123-456-7890)"
    private String formatPhoneNumber(Config2 config) {
        String s = "";
        // Any style other than 0 returns "".
        if (config.getStyle() == 0) {
            String prefix = config.getPrefix();
            s = prefix;
            // Example: "5551234567" becomes "(555-123-4567)" and "1234567" becomes "(123-456-7)";
            // shorter prefixes are returned unchanged.
            if ((prefix != null) && (prefix.length() >= 7)) {
                s = new StringBuffer().append("(").append(prefix.substring(0, 3)).append("-").append(prefix.substring(3, 6)).append("-").append(prefix.substring(6)).append(")").toString();
            }
        }
        return s;
    }

    // Replaces the part after the last comma with the selected entry
    private String buildLabel(Config2 config) {
        // Example: title "Ann,Bo" and contact Bob with number 5551234567 give
        // "Ann,Bob(555-123-4567),".
        String title = getTitle();
        String configTitle = config.getTitle();
        String label = formatPhoneNumber(config);
        StringBuffer result = new StringBuffer();
        int comma = title.lastIndexOf(",");
        if (comma >= 0) {
            result.append(title.substring(0, comma + 1));
        }
        result.append(configTitle);
        if (label != null) {
            result.append(label);
        }
        result.append(",");
        return result.toString();
    }

    @Override
    public TextCellView createItem(int index, boolean selected, Context context)
    {
        return new ContactRowView(this, index, (Config2)items.elementAt(index), selected, context);
    }

    @Override
    public void loadFrames()
    {
        setKey( buildLabel((Config2)scheduleUpdate() ));
    }

    @Override
    public Object scheduleUpdate()
    {
        // Returns null when no valid item is selected.
        if ((items != null) && (selectedIndex2 >= 0) && (selectedIndex2 < items.size())) {
            return items.elementAt(selectedIndex2);
        }
        return null;
    }

    @Override
    public String updateCompletion()
    {
        // Example: "Ann,Bo" gives "Bo", "Ann," gives "", and text without a comma is returned
        // whole.
        String value = getTitle();
        int comma = value.lastIndexOf(",");
        if (comma >= 0) {
            if (comma == value.length() - 1) {
                value = "";
            } else {
                value = value.substring(comma + 1);
            }
        }
        return value;
    }

    @Override
    public int getRowHeight()
    {
        return metrics.getAscent() + 25;
    }

    @Override
    public void syncSelectionWithText()
    {
        // The first match wins: titles containing a comma match when they start with the current
        // completion, and other titles must equal it by title or by number. With no match
        // selectedIndex2 keeps its old value.
        for (int i = 0; i < items.size(); i++) {
            Config2 config = (Config2)items.elementAt(i);
            String name = config.getTitle();
            String number = config.getPrefix();
            if (name.indexOf(",") != -1) {
                if (name.startsWith(updateCompletion())) {
                    selectedIndex2 = i;
                    return;
                }
            } else if ((name.equals(updateCompletion())) || (number.equals(updateCompletion()))) {
                selectedIndex2 = i;
                return;
            }
        }
    }
}
