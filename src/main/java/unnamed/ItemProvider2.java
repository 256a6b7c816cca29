/*
 * Extends ScrollState with a listener setter, label and subtitle text, and row, header and footer
 * Vectors.
 */
package unnamed;

import java.util.Vector;

public interface ItemProvider2 extends ScrollState
{
	public void setItemListener(DataStream l);

	@Override
	void load();

	@Override
	void save();

	String getLabel();

	String getSubtitle();

	Vector getRows();

	Vector getHeaders();

	Vector getFooters();
}
