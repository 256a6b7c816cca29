package unnamed;

/**
 * Creates stores, sessions, surfaces, frame sources and controllers, and returns Countable
 * instances by type.
 */
public interface ComponentFactory9
{
	KeyValueStore createStore(RecordFactory _factory, RecordStore store);
	BoardState createBoardState(ComponentHost _componentHost);
	PlayerRecord createPlayerRecord();
	Surface createSurface(SessionFactory _factory);
	FrameSource createFrameSource(MapViewState state, int nAppContainer, int type, byte param1, int param2, int nLogo, boolean param3);

	CountProvider2 createCountProvider(int nAppContainer);
	NavSession createNavSession(PlaybackState _state, Surface _surface2);

	Controller createController(Codec _codec, ItemSelection _selection, ComponentHost _host);
	
	Countable getCountable(int type);
	
	void release();

}
