/*
 * Wraps a string in bold and font markup for HTML-style display, and its IntCallback entry point
 * sets the colour.
 */
package unnamed;

public class StyledText implements IntCallback {
    public final ApiFactory owner;
    private boolean bold;
    public boolean sizeSet, colorSet;
    private int fontSize, fontColor;
    private String text;

    public StyledText(ApiFactory refThis, String str) {
        this.owner = refThis;
        sizeSet = false;
        colorSet = false;
        text = str;
    }

    /**
     * Each value received replaces the colour and turns the colour attribute on.
     */
    @Override
    public void accept(int value) {
        fontColor = value;
        colorSet = true;
    }

    /**
     * The colour is written as a decimal int. For example, bold text "hi" with colour 255 becomes
     * the b tag, a font tag with color="255", then hi, then the closing b and font tags in that
     * order.
     */
    @Override
    public String toString() {
        StringBuffer prefix = new StringBuffer();
        StringBuffer suffix = new StringBuffer();
        if (bold) {
            prefix.append("<b>"); suffix.append("</b>");
        }
        if (sizeSet || colorSet) {
            prefix.append("<font");
            if (sizeSet)
                prefix.append(" size=\"").append(fontSize).append("\"");
            if (colorSet)
                prefix.append(" color=\"").append(fontColor).append("\"");
            prefix.append(">");
            suffix.append("</font>");
        }
        return prefix.append(text).append(suffix).toString();
    }
}
