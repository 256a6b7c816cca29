/*
 * Setting of type 3 with public bounds and flags plus two strings. setProperty handles the
 * defaultString key itself and passes other keys to BaseSetting.
 */
package unnamed;

public class ItemSettings extends BaseSetting {
    public int minValue;
    public int maxValue;
    public int flags = 0;

    private String defaultString;
    private String extraString;

    public ItemSettings() {
        super.type = 3;
    }

    public String getDefaultString() {
        return defaultString;
    }

    public void setDefaultString(String value) {
        defaultString = value;
    }

    @Override
    public void setProperty(String key, Object object) {
        if (key == null)
            return;
        // A null key is ignored. A non-String value for defaultString is dropped without reaching
        // the base class.
        if (key.equals("defaultString")) {
            if (object instanceof String) {
                defaultString = (String) object;
            }
            return;
        }
        super.setProperty(key, object);
    }

    public String getExtraString() {
        return extraString;
    }

    public void setExtraString(String value) {
        extraString = value;
    }

}
