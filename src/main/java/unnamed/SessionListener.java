package unnamed;

import java.util.Vector;

/**
 * The map data session: map, tile, level and viewport requests and their pending results
 * (SessionChannel).
 */
public interface SessionListener {

	public int post(long module, RouteView callback);

	public int sendBatch(Message stack, int version, int limit, boolean asc, PlaybackState[] sorts, int stateCount, RouteView callback);

	public int sendPair(Message stack, Message stack2, int version, int limit, RouteView tList);

	public int sendPairWith(Message stack, Message stack2, int version, int limit, boolean needCount, PlaybackState[] sorts, int stateCount, RouteView tList);

	public DataStream fetch(MapViewState map, int indexY, int indexX);

	public void select(int i);

	public void sendLong(int profile, int y1, int x2, int y2, long counter, RouteView callback);

	public void sendAbs(int x1, int y1, int x2, int y2, Message message, int value, RouteView callback);

	public void sendNames(int x1, int y1, int x2, int y2, String[] names, long value, RouteView callback);

	public void sendNamesAbs(int x1, int y1, int x2, int y2, String[] names, Message message, int value, RouteView callback);

	public void confirm(int fs, RouteView callback);

	public void sendList(int sequenceid, Vector ves, PlaybackState[] sorts, int limit, RouteView callback);

	public void setFlag(int aid, boolean inBasket, RouteView callback);

	public void sendIds(int sequenceid, int[] values, PlaybackState[] sorts, int limit, RouteView callback);

	public void sendFull(Surface skin, int widthInTiles, int heightInTiles, int width2, int height2, String[] names, PlaybackState[] states, int stateCount, RouteView callback);

	public void sendShort(Surface skin, int widthInTiles, int heightInTiles, String[] names, PlaybackState[] states, int stateCount, RouteView callback);

	public void findByKey(DataStream oos);

	public boolean check(int version, int mark, int count, RouteView tList);

	public void reset4();

	public DataStream getData2();

	public Vector getList();

	public MapViewState[] getHms();

	public int getCount4();

	public int getTotal();

	public MapViewState getCurrent();

	public DataStream load(MapViewState map, int indxSecond, int indxFirst);

	public void close();

	public void sendFullAlt(Surface skin, int widthInTiles, int heightInTiles, int width2, int height2, String[] names, PlaybackState[] states, int stateCount, RouteView callback);

	public boolean verify(int caseVal, int indexType, int countType, RouteView tList);

	public void flush();

	public void finish();

	// inherited from AbstractConnection
	public void refresh();

	public void reset();

	public byte[] getPayload();

	// the same members under the names the track loader and map screens use
	public default MapViewState[] getMaps() { return getHms(); }

	public default MapViewState getSelectedMap() { return getCurrent(); }

	public default int getSelectedIndex() { return getCount4(); }

	public default Vector getResults() { return getList(); }

	public default DataStream getPendingControl() { return getData2(); }

	public default int getResultType() { return getTotal(); }

	public default void clearPendingControl() { flush(); }

	public default void saveState() { close(); }

	public default void restoreState() { reset4(); }

	public default void applyControl(DataStream control) { findByKey(control); }

	public default void refreshView() { finish(); }

	public default void cancelAll() { refresh(); }

	public default DataStream loadRange(MapViewState map, int second, int first) { return load(map, second, first); }

	public default DataStream loadPrefetch(MapViewState map, int y, int x) { return fetch(map, y, x); }

	public default boolean requestPrefetch(int version, int mark, int count, RouteView callback) { return check(version, mark, count, callback); }

	public default boolean requestRange(int caseVal, int indexType, int countType, RouteView callback) { return verify(caseVal, indexType, countType, callback); }

	public default void requestEntry(int id, RouteView callback) { confirm(id, callback); }

	public default int requestLongEntry(long id, RouteView callback) { return post(id, callback); }

	public default void requestAddressEntry(int x1, int y1, int x2, int y2, Message place, int value, RouteView callback) { sendAbs(x1, y1, x2, y2, place, value, callback); }

	public default int requestAddressPair(Message from, Message to, int version, int limit, RouteView callback) { return sendPair(from, to, version, limit, callback); }

	public default void requestNamedAddressEntry(int x1, int y1, int x2, int y2, String[] names, Message place, int value, RouteView callback) { sendNamesAbs(x1, y1, x2, y2, names, place, value, callback); }

	public default void requestNamedEntry(int x1, int y1, int x2, int y2, String[] names, long value, RouteView callback) { sendNames(x1, y1, x2, y2, names, value, callback); }

	public default void requestTimedEntry(int x1, int y1, int x2, int y2, long value, RouteView callback) { sendLong(x1, y1, x2, y2, value, callback); }

	public default void requestToggleEntry(int id, boolean on, RouteView callback) { setFlag(id, on, callback); }

	public default void requestArrayEntry(int id, int[] values, PlaybackState[] states, int limit, RouteView callback) { sendIds(id, values, states, limit, callback); }

	public default void requestList(int id, Vector items, PlaybackState[] states, int limit, RouteView callback) { sendList(id, items, states, limit, callback); }

	public default void requestTextEntry(Surface skin, int w, int h, int w2, int h2, String[] names, PlaybackState[] states, int count, RouteView callback) { sendFull(skin, w, h, w2, h2, names, states, count, callback); }

	// clears the earlier results first
	public default void requestRemoveTextEntry(Surface skin, int w, int h, int w2, int h2, String[] names, PlaybackState[] states, int count, RouteView callback) { sendFullAlt(skin, w, h, w2, h2, names, states, count, callback); }

	public default void requestShortTextEntry(Surface skin, int w, int h, String[] names, PlaybackState[] states, int count, RouteView callback) { sendShort(skin, w, h, names, states, count, callback); }

	public default int requestRoute(Message to, int version, int limit, boolean asc, PlaybackState[] states, int count, RouteView callback) { return sendBatch(to, version, limit, asc, states, count, callback); }

	public default int requestRouteVia(Message from, Message to, int version, int limit, boolean needCount, PlaybackState[] states, int count, RouteView callback) { return sendPairWith(from, to, version, limit, needCount, states, count, callback); }
}
