package unnamed;

import java.util.Vector;

/**
 * A server-driven listing (title, subtitle, items, sections) that the start-up flow fills from a
 * reply record, with its state, count and position.
 */
public interface Listing {
	int getState();

	void setState(int state);

	void bindRecord(DataStream response);

	int getCount();

	void setCount(int count);

	int getPosition();

	void setPosition(int position);

	void refresh();

	void close();

	boolean isLoaded();

	String getTitle();

	String getSubtitle();

	Vector getItems();

	Vector getChildren();

	boolean isSelectable();

	boolean isExpanded();

	boolean isVisible();

	Vector getSections();

	String getFooterText();
}
