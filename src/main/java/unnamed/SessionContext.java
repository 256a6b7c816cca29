/*
 * Contract giving a session's location, data source, settings, network and theme, creating
 * requests from a host and editor, and reporting online state.
 */
package unnamed;

public interface SessionContext {
    BlockEncoder getLocation();

    SessionListener createRequest(ServerHost preferenceStore, CellEditor cellEditor);

    StatusListener getDataSource();

    EventCallback getSettings();

    SessionFactory getNetwork();

    RecordedSampleSource getTheme2();

    boolean isOnline();
}
