/*
 * Creates the container's range controller, session callbacks, state listener, progress and
 * reporter; AppContainer passes its singleton as the storage argument and record store 0 to
 * createReporter.
 */
package unnamed;

public interface ServiceFactory2 {


    RangeController createRangeController();


    SessionCallbacks createSessionCallbacks(Object callback);

    StateListener createStateListener(TileProvider storage, int appType);

    Progress createProgress(TileProvider storage);

    Reporter2 createReporter(TileProvider storage, RecordStore record);

}
