package unnamed;

public class StartupListener implements ReadyCallback {

    private AppHost screen;

    public StartupListener(AppHost scr) {
        screen = scr;
    }

    /**
     * The cache listener is registered before the theme receives the cache, which is then
     * disabled.
     */
    @Override
    public void onReady() {
        LocationCache.getInstance().registerListener();
        screen.getTheme2().setLocationCache(LocationCache.getInstance());
        screen.getTheme2().setEnabled(false);
    }
}
