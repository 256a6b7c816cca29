package unnamed;

/**
 * A place popup form (PlaceInfoPanel): a FormScreen whose type tells which popup it is, with
 * the item focused first and the navigation and call buttons switched on or off.
 */
public interface Dialog extends FormScreen {
	void setInitialFocus(int index);

	void setNavigationEnabled(boolean enabled);

	void setCallEnabled(boolean enabled);
}
