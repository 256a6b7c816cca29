/*
 * Declares eleven getters, each handing out one dependency of a distinct type, so a component
 * reaches all of them through one host.
 */
package unnamed;

public interface ComponentHost {
    MapRenderEngine getTheme();

    StatusListener getDataSource();

    SessionFactory getNetwork();

    RecordedSampleSource getTheme2();

    ComponentFactory9 getInput();

    BufferOps getDisplay();

    BoardState getCache();

    ZoomTables getNetwork2();

    SessionStore getRenderer();

    DisplayController getStorage();

    ValueSlots getAudio();
}
