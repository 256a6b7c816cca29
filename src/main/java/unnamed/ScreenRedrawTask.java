package unnamed;

/**
 * Asks GameBoardView to redraw the single board view given at construction.
 */
public class ScreenRedrawTask implements Invalidatable {
    public final GameBoardView screen;
    
    public ScreenRedrawTask(GameBoardView screen) {
        this.screen = screen;
    }
    
    @Override
    public void run() {
        GameBoardView.requestRedraw(screen);
    }
}
