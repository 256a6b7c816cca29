package unnamed;

/**
 * Reads a route the server sends (reply 202) into a route schedule. The original byte format is
 * not in the code; this reads the program's own record encoding (TxNodeFactory.createFromBytes):
 * the route node's values are id and timestamp, and each child is one row with the values kind,
 * length, speed, name key, label key, flag, mode, start time and direction (1 = reversed), its
 * string the row's name, and its bytes the section ids, four bytes each (as parseCell reads a
 * layer's shape ids).
 */
public class TrackPath {

	public static MapViewState fromBytes(byte[] bytes, BufferOps ops) {
		DataStream node = ((BaseFactory) TxNodeFactory.getInstance()).createFromBytes(bytes, 0);
		if (node == null)
			return null;
		RouteStateFactory factory = DefaultServiceFactory.getInstance();
		MapViewState route = factory.createMapViewState();
		if (node.getSize() > 0)
			route.setId((int) node.getLongAt(0));
		if (node.getSize() > 1)
			route.setTimestamp(node.getLongAt(1));
		AddressFormListener[] rows = new AddressFormListener[node.getCapacity()];
		for (int i = 0; i < rows.length; i++) {
			DataStream r = node.skip(i);
			AddressFormListener row = factory.createAddressFormListener();
			row.setFlags((byte) value(r, 0));
			row.setIndex((int) value(r, 1));
			row.setWidth((int) value(r, 2));
			row.setLength((int) value(r, 3));
			row.setPosition((int) value(r, 4));
			row.setLevel((byte) value(r, 5));
			row.setPriority((byte) value(r, 6));
			if (row instanceof ParamSet) {
				((ParamSet) row).setStartTime((int) value(r, 7));
				((ParamSet) row).setReversed(value(r, 8) == 1);
			}
			if (r.getPosition() > 0)
				row.setName(r.getStringAt(0));
			byte[] idents = r.getBytes();
			int[] ids = new int[idents == null ? 0 : idents.length >> 2];
			for (int k = 0; k < ids.length; k++)
				ids[k] = ops.readIntAt(idents, k * 4);
			row.setRange(ids);
			rows[i] = row;
		}
		route.setEntries(rows);
		return route;
	}

	/** Value i of the row, or 0 when the row has fewer values. */
	private static long value(DataStream row, int i) {
		return i < row.getSize() ? row.getLongAt(i) : 0;
	}
}
