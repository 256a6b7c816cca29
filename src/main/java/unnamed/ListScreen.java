/*
 * Contract for a list or text-field component: callers set its title, items, model, adapter, key,
 * paging and loading state, and drive a caret and suggestions for text entry.
 */
package unnamed;

import java.util.Vector;

public interface ListScreen extends GameState {

	public void setMode(int nbeans);

	public void setModel(TextMetrics context);

	public void setAdapter(ItemProvider route);

	public void setTitle(String title);

	public int getCount();

	public void setItems(Vector filterLabels);

	public void setPosition(int index);

	/**
	 * SuggestionCache.startLoad sets the key here before it queues a load, and its run calls
	 * refresh only while this list is still the focused one.
	 */
	public void setKey(String key);

	public void setPageSize(int current);

	public void setOffset(int offset);

	public void setLoading(boolean loading);

	public String getKey();

	public void setEnabled(boolean b);

	public String getTitle();

	public void refresh();

	public void setVisibleState(boolean visible);

	// Members below are what callers use besides the ones above (a text field with suggestions);
	// the default ones are the same operation under the name a caller uses.

	public String getText();

	public void setText(String text);

	public boolean isActive();

	public boolean hasFocus();

	public boolean isEditing();

	public boolean hasChanged();

	public void repaint();

	public void setSuggestion(String suggestion);

	public void setSuggestions(Vector suggestions);

	public void acceptSuggestion();

	public void setItemListener(AbstractScreenController listener);

	public void setFillWidth(boolean fill);

	public void setConstraints(int constraints);

	public void setMaxLines(int lines);

	public void setIcon(RenderTarget icon);

	public Toggleable getContainer();

	public int getFieldIndex();

	public int getCaret();

	public void setCaret(int position);

	public default void placeCaret(int position) {
		setCaret(position);
	}

	public default void setCaretPosition(int position) {
		setCaret(position);
	}

	public default void setStyle(TextMetrics style) {
		setModel(style);
	}
}
