/*
 * A BaseSetting of type 2 that holds a text value along with an index and a count. setProperty
 * handles only the "text" key and hands every other key to BaseSetting.
 */
package unnamed;

public class TextSetting extends BaseSetting {
    private String text;
    private int count;
    private int index;

    public TextSetting() {
        type = 2;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setProperty(String appId, Object flags) {
        // A null key is ignored completely, and a "text" value that is not a String is dropped
        // rather than passed to the base class.
        if (appId != null) {
            if (appId.equals("text")) {
                if (flags instanceof String) {
                    this.text = (String) flags;
                }
            } else {
                super.setProperty(appId, flags);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getText() {
        return text;
    }

    public void setCount(int i) {
        this.count = i;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
