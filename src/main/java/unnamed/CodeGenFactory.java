/*
 * An abstract factory contract for the app's components: most creators take the same main host,
 * parent set and parent editor, while both buildStream overloads and createRecordStore take a
 * StreamFactory instead. The three default methods only forward to abstract creators with
 * unchanged arguments, so an implementation supplies the abstract methods and gets the
 * screen-facing names without extra code.
 */
package unnamed;

public interface CodeGenFactory {
	/**
	 * The dirty flag is the only input beyond the usual three among these creators; it goes
	 * straight to the implementation.
	 */
	KeyIndex createKeyIndex(
			AppHost main,
			ServerHost parentSet,
			CellEditor parentEditor, boolean dirty);
	
	ListModel createListModel(
			AppHost main,
			ServerHost parentSet,
			CellEditor parentEditor);
	
	DataStream buildStream(
			StreamFactory parentFact,
			int portLen,
			String[] portPattern,
			DataStream[] ports,
			DataStream[] retPorts,
			PlaybackState[] props,
			int index,
			PlaybackState link
	);
	
	/**
	 * Differs from the overload above only in having no retPorts array.
	 */
	DataStream buildStream(
			StreamFactory parentFact,
			int portLen,
			String[] portPattern,
			DataStream[] ports,
			PlaybackState[] props,
			int index,
			PlaybackState link
	);
	
	StringTables createRecordStore(StreamFactory parentFact);
	
	SessionListener createSessionListener(
			AppHost main,
			ServerHost parentSet,
			CellEditor parentEditor);
	
	LayoutContext createItemMeasurer(
			AppHost main,
			ServerHost parentSet,
			CellEditor parentEditor);
	
	StatProvider createStatProvider(
			AppHost main,
			ServerHost parentSet,
			CellEditor parentEditor);
	
	RouteResultSet createRouteResultSet(
			AppHost main,
			ServerHost parentSet,
			CellEditor parentEditor);
	
	EventTracker createEventTracker(
			AppHost main,
			ServerHost parentSet,
			CellEditor parentEditor);
	
	EntryStore createEntryStore(
			AppHost main,
			ServerHost parentSet,
			CellEditor parentEditor);
	
	GameData createGameData(
			AppHost main,
			ServerHost parentSet,
			CellEditor parentEditor);

	ItemCollector createItemCollector(
			AppHost main,
			ServerHost parentSet,
			CellEditor parentEditor);
	
	Catalog createCatalog(
			AppHost main,
			ServerHost parentSet,
			CellEditor parentEditor);

	/** The catalog request under the preferences screen's name (ServiceStub). */
	ServiceStub createPreferenceService(
			AppHost main,
			ServerHost parentSet,
			CellEditor parentEditor);
	
	SelectableSource createHandler(
			AppHost main,
			ServerHost parentSet,
			CellEditor parentEditor);
	
	RouteCalculator createRouteCalculator(
			AppHost main,
			ServerHost parentSet,
			CellEditor parentEditor);

	CloudTransfer createCloudTransfer(
			AppHost main,
			ServerHost parentSet,
			CellEditor parentEditor);

	Track createTrack(
			AppHost main,
			ServerHost parentSet,
			CellEditor parentEditor);

	// the same under the names the screens use
	default RouteCalculator createCalculator(AppHost main, ServerHost parentSet, CellEditor parentEditor) {
		// Overriding createRouteCalculator changes what this returns too, since it forwards all
		// three arguments unchanged.
		return createRouteCalculator(main, parentSet, parentEditor);
	}

	/**
	 * Forwards to createTrack, so both names always yield whatever createTrack builds.
	 */
	default Track createRouteTask(AppHost main, ServerHost parentSet, CellEditor parentEditor) {
		return createTrack(main, parentSet, parentEditor);
	}

	// the street at a point: the address lookup's coordinate request (ListPanel.notifyCoordinates)
	default ListModel createStreetSearch(AppHost main, ServerHost parentSet, CellEditor parentEditor) {
		// Returns createListModel's result directly; no street-specific setup happens here.
		return createListModel(main, parentSet, parentEditor);
	}
}
