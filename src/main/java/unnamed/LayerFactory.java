package unnamed;

// creates layers and their panels
public interface LayerFactory {

    GameState createOverlay(int gridSize, int tileSize, int flag);

    RenderTarget createLabel(int gridSize, boolean uiMode, int tileSize);
}
