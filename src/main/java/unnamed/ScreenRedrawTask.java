package unnamed;

/**
 * Asks Screen to redraw the single screen given at construction.
 */
public class ScreenRedrawTask implements Invalidatable {
    public final Screen screen;
    
    public ScreenRedrawTask(Screen screen) {
        this.screen = screen;
    }
    
    @Override
    public void run() {
        Screen.requestRedraw(screen);
    }
}
