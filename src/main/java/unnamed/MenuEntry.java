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
}
