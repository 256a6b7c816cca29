package unnamed;

/**
 * Supplies the renderer options and the selection frame.
 */
public interface TileProvider {
    Options getRenderer2();

    SelectionListener2 getFrame();
}
