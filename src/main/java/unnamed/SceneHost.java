package unnamed;

import java.util.Vector;

public interface SceneHost extends Toggleable {
	public void setEnabledState(GameState state, boolean enabled);

	public void selectIndex(int index);

	public Object getPayload();

	public String getTitle();

	/**
	 * The items come back as a raw Vector, so callers cast each element.
	 */
	public Vector getItems();

	/** The row to show and select, as a restored list position (setIndex turns the page). */
	public default void setScrollIndex(int index) {
		setIndex(index);
	}

	/** A list without multiple selection is exclusive: its selection is shown. */
	public default void setMultiSelect(boolean multiple) {
		setExclusive(!multiple);
	}
}
