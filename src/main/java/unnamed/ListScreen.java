package unnamed;

import java.util.Vector;

/**
 * SuggestionCache calls setKey on this screen before a load, and refresh after the load if the
 * screen is focused.
 */
public interface ListScreen extends GameState {

	public void setMode(int nbeans);

	public void setModel(TextMetrics context);

	public void setAdapter(ItemProvider route);

	public void setTitle(String title);

	public int getCount();

	/**
	 * Takes label strings such as those from filterLabels.
	 */
	public void setItems(Vector filterLabels);

	public void setPosition(int index);

	public void setKey(String key);

	public void setPageSize(int current);

	public void setOffset(int offset);

	public void setLoading(boolean loading);

	public String getKey();

	public void setEnabled(boolean b);

	public String getTitle();

	public void refresh();

	public void setVisibleState(boolean visible);

}
