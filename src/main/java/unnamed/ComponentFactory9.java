/*
 * Declares factories for stores, board state, player records, surfaces, frame sources, count
 * providers, navigation sessions and controllers, plus getCountable and release. Each default
 * method below is an alias that passes its arguments unchanged to one abstract method, so an
 * implementer supplies only the abstract ones and every alias follows them.
 */
package unnamed;

public interface ComponentFactory9
{
	KeyValueStore createStore(RecordFactory _factory, RecordStore store);
	BoardState createBoardState(ComponentHost _componentHost);
	PlayerRecord createPlayerRecord();
	Surface createSurface(SessionFactory _factory);
	/**
	 * createFrame and build pass all seven arguments on in this same order, so a change to this
	 * signature must also be made in both of them.
	 */
	FrameSource createFrameSource(MapViewState state, int row, int distance, byte kind, int eventType, int value, boolean ready);

	CountProvider2 createCountProvider(int nAppContainer);
	NavSession createNavSession(PlaybackState _state, Surface _surface2);

	Controller createController(Codec _codec, ItemSelection _selection, ComponentHost _host);
	
	Countable getCountable(int type);
	
	/**
	 * clear() forwards here with no other work.
	 */
	void release();

	/* Further names callers use for the members above. */

	default Surface create(SessionFactory factory) {
		// create, obtainSurface and createSession all return whatever createSurface returns for
		// the same factory.
		return createSurface(factory);
	}

	default Surface obtainSurface(SessionFactory factory) {
		return createSurface(factory);
	}

	default Surface createSession(SessionFactory factory) {
		return createSurface(factory);
	}

	default NavSession createRouteSession(PlaybackState state, Surface surface) {
		return createNavSession(state, surface);
	}

	default FrameSource createFrame(MapViewState state, int row, int distance, byte kind, int eventType, int value, boolean ready) {
		return createFrameSource(state, row, distance, kind, eventType, value, ready);
	}

	default FrameSource build(MapViewState state, int row, int distance, byte kind, int eventType, int value, boolean ready) {
		return createFrameSource(state, row, distance, kind, eventType, value, ready);
	}

	default Countable createCount(int type) {
		return getCountable(type);
	}

	/** A route marker overlay of the map state is a Countable of that type. */
	default Countable createMarker(int type) {
		return getCountable(type);
	}

	default CountProvider2 createCounter(int nAppContainer) {
		return createCountProvider(nAppContainer);
	}

	default void clear() {
		release();
	}
}
