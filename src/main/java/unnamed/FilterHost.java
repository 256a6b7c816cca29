/*
 * Declares callbacks to set an item at a position and to read or write text.
 */
package unnamed;

public interface FilterHost {
	public void setItem(int pos, ShapeSink list);

	public String getText();

	public void setText(String item, boolean autoTrim);
}
