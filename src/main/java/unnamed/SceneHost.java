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
}
