package unnamed;

/**
 * Menu item with a numeric kind and an icon render target.
 */
public interface MenuEntry
extends ItemState {
    public int getKind();

    public void setKind(int kind);

    public void setIcon(RenderTarget icon);

    public RenderTarget getIcon();

    public boolean isVisible();

    public boolean isEnabled();

    public void setEnabled(boolean enabled);

    /* Further names callers use: the id is the item index, the label the name, checked the
     * selected state, the style the kind. */

    public default int getId() {
        return getItemIndex();
    }

    public default String getLabel() {
        return getName();
    }

    public default boolean isChecked() {
        return isSelected();
    }

    public default void setStyle(int style) {
        setKind(style);
    }
}
