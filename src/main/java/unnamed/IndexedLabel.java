/*
 * Pairs an integer index with a text string in two public fields.
 */
package unnamed;

public class IndexedLabel {
    public int index;
    public String text;

    public IndexedLabel(int index, String text) {
        this.index = index;
        this.text = text;
    }
}
