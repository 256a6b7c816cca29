/*
 * A setting item of type 4 holding a title, editable text, a subtitle, an index and a selected
 * flag. setProperty handles the "text" name itself and passes every other name to BaseSetting.
 */
package unnamed;

public class EditableTextItem extends BaseSetting {
    private String title;

    private String text;

    private String subtitle;

    public int index;

    public boolean selected;

    public EditableTextItem() {
        // The inherited type field marks this item kind as 4.
        type = 4;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setProperty(String name, Object value) {
        // A null name is ignored entirely; "text" with a value that is not a String leaves text
        // unchanged.
        if (name != null) {
            if (name.equals("text")) {
                if (value instanceof String) {
                    this.text = (String) value;
                }
            } else
                super.setProperty(name, value);
        }
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getText() {
        return text;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setText(String text) {
        this.text = text;
    }
}
