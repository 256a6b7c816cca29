/*
 * A setting of type 1 with a text label plus selected and visible flags.
 */
package unnamed;

public class NamedOption extends BaseSetting {
    public boolean selected;
    public boolean visible;
    private String label;

    public NamedOption() {
        type = 1;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }
}
