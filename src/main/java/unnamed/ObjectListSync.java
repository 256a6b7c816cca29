package unnamed;

import java.util.Vector;

/**
 * <p>
 * Request handler that exchanges record lists with the server and keeps the
 * lists it receives.
 * </p>
 */
public class ObjectListSync  extends AbstractConnection implements ItemCollector{
	private Vector pending = new Vector();
	private Vector ownList = new Vector();
	private Vector otherList = new Vector();
	private Vector addedList = new Vector();
	private Vector removedList = new Vector();
	private Vector sentList = new Vector();
	private Vector receivedList = new Vector();
	private Vector changedList = new Vector();
	private long firstId;
	private long secondId;

	public ObjectListSync(AppHost context, ServerHost profile,
			CellEditor listener) {
		super(context, profile, listener);
	}

	/**
	 * Splits the items of a list by their mode, walking the list from its end.
	 */
	private void splitByType(Vector list, Vector mandatory, Vector absolute,
			Vector manual) {

		// Walking from the end puts items in each output list in reverse input order. Items with a
		// mode other than 1, 2 or 3 are dropped.
		for (int index = list.size() - 1; index >= 0; index--) {
			RecordInfo item = (RecordInfo) list.elementAt(index);
			if (item.getMode() == 1)
				mandatory.addElement(item);
			else if (item.getMode() == 3)
				absolute.addElement(item);
			else if (item.getMode() == 2)
				manual.addElement(item);
		}
	}

	/**
	 * Reads the records held in a stream into a vector.
	 *
	 * @param vector
	 * 			receives the records
	 * @param stream
	 * 			holds the records
	 */
	private void readItems(Vector vector, DataStream stream) {

		// Records are appended to what the vector already holds. Only refresh empties these lists.
		if (stream == null || stream.getCapacity() <= 0)
			return;

		int index = 0;
		while (index < stream.getCapacity()) {
			DataStream process = stream.skip(index);
			vector.addElement(client.getMenu().createGroup(process,
					client.getToolbar(), client.getEntryProvider()));
			++index;
		}
	}

	/**
	 * <p>
	 * Writes a given list of objects into a specified data stream with a numeric
	 * identifier.
	 * </p>
	 *
	 * @param items list of objects to be written into stream
	 * @param stream
	 *  receives the written list
	 * @param identifier
	 *  written in front of the list
	 */
	private void writeItems(Vector items, DataStream stream, int identifier) {

		// A null or empty list writes nothing, not even its identifier, so the receiver sees no
		// section for it.
		if (items == null || items.size() <= 0)
			return;

		DataStream list = client.getSkin().createStream();
		stream.append(list);
		list.putLong(identifier);

		for (int count = 0; count < items.size(); ++count) {
			DataStream process = client.getSkin().createStream();
			((AddressFolder)
					items.elementAt(count)).setPayload(process);
			list.append(process);
		}
	}

	private Vector linkedItems = new Vector();
	private Vector linkedGroups = new Vector();
	private void findByKey(DataStream stream) {

		// An empty or null stream returns before the vectors are replaced, so the previous links
		// stay. Entries tagged 199 become records, 195 become objects, and other tags are ignored.
		if (stream == null || stream.getCapacity() <= 0)
			return;

		linkedItems = new Vector();
		linkedGroups = new Vector();

		int index = -1;
		while (++index < stream.getCapacity()) {
			DataStream process = stream.skip(index);
			if (process.getLongAt(0) == 199) {
			    RecordInfo record = client.getMenu().createGroup(process,
			            client.getToolbar(), client.getEntryProvider());
				linkedItems.addElement(record);
			} else if (process.getLongAt(0) == 195) {
				AddressFolder user = client.getMenu().createLayout(process);
			    
				linkedGroups.addElement(user);
			}
		}
	}

	private Vector sortedItems = new Vector();

	/**
	 * Replaces the sorted items with the records held in a stream.
	 *
	 * @param stream
	 * 			holds the records
	 */
	private void readSorted(DataStream stream) {

		// Unlike findByKey, this clears first, so an empty response leaves sortedItems empty.
		sortedItems = new Vector();

		if (stream == null || stream.getCapacity() <= 0)
			return;

		int index = -1;
		while (++index < stream.getCapacity()) {
			RecordInfo item = client.getMenu().createGroup(stream.skip(index),
					client.getToolbar(), client.getEntryProvider());
			sortedItems.addElement(item);
		}
	}

	private DataStream buildAcceptMessage(long identifier, Vector routers,
			Vector gateways, Vector modems) {

		// Build the message to be sent
		DataStream message = client.getSkin().createStream();
		// Layout: 164, the identifier, then the 165, 167 and 166 sections. applyResponse reads
		// these back into pending, otherList and ownList.
		message.putLong(164);
		message.putLong(identifier);

		// Write routers objects
		writeItems(routers, message, 165);

		// Write gateways objects
		writeItems(gateways, message, 167);

		// Write modems objects
		writeItems(modems, message, 166);

		return message;
	}

	/**
	 * Reads the objects held in a stream into a vector.
	 *
	 * @param gateways
	 *  receives the objects
	 * @param stream
	 * 			holds the objects
	 */
	private void readObjects(Vector gateways, DataStream stream) {

		if (stream == null || stream.getCapacity() <= 0)
			return;

		int count = 0;
		while (count < stream.getCapacity()) {
			AddressFolder item = client.getMenu().createLayout(stream.skip(count));
			gateways.addElement(item);
			++count;
		}
	}

	/**
	 * <p>
	 * Writes a given list of objects into a specified data stream with a numeric
	 * identifier.
	 * </p>
	 *
	 * @param items list of objects to be written into stream
	 * @param stream
	 *  receives the written list
	 * @param identifier
	 *  written in front of the list
	 */
	private void writeObjects(Vector items, DataStream stream, int identifier) {

		if (items == null || items.size() <= 0)
			return;

		DataStream list = client.getSkin().createStream();
		stream.append(list);
		list.putLong(identifier);

		for (int index = 0; index < items.size(); ++index) {
			DataStream process = client.getSkin().createStream();
			((RecordInfo) items.elementAt(index))
					.load(client.getSkin(), process);

			list.append(process);
		}
	}

	private void applyUpdates(DataStream input) {

		if (input.getCapacity() > 0) {
			int index = -1;
			while (++index < input.getCapacity()) {
				int command = 0;

				// Retrieve current item from the stream
				DataStream stream = input.skip(index);

				// Check whether the item is null
				if (stream != null)
					// Extract command to be executed on stream
					command = (int) stream.getLongAt(0);
				else
					continue;

				// Responses to all three sent messages (111, 164, 112) are unpacked. Only 111 and
				// 112 also record the identifier in their second long.
				if (command == 111 || command == 164 || command == 112)
					applyResponse(stream);

				long identifier = stream.getLongAt(1);
				if (command == 111)
					firstId = identifier;
				else if (command == 112)
					secondId = identifier;
			}
		}

		boolean update = false;
		// && binds tighter than ||, so each pair is tested as "non-null and non-empty".
		if (sentList != null && sentList.size() > 0 || receivedList != null
				&& receivedList.size() > 0) {
			client.getStatusBar().mergeEntries(sentList, receivedList, true);
			update = true;
		}
		if (addedList != null && addedList.size() > 0 || removedList != null
				&& removedList.size() > 0) {
			client.getStatusBar().mergeEntries(addedList, removedList,
					false);
			update = true;
		}
		if (pending != null && pending.size() > 0
				|| ownList != null && ownList.size() > 0) {
			client.getStatusBar().mergeAddresses(pending, ownList);
			update = true;
		}

		// One commit covers all applied groups. The renderer is invalidated even when nothing was
		// applied.
		if (update == true)
			client.getStatusBar().save();

		client.getRenderer().invalidate();
	}

	private DataStream buildSyncMessage(long identifier, Vector mandatory,
			Vector absolute, Vector manual) {

		// Build the message to be sent
		DataStream message = client.getSkin().createStream();
		message.putLong(112);
		message.putLong(identifier);

		// Write mandatory objects
		writeObjects(mandatory, message, 108);

		// Write absolute objects
		writeObjects(absolute, message, 106);

		// Write manual objects
		writeObjects(manual, message, 107);
		return message;
	}

	private void applyResponse(DataStream resp) {
		int index = -1;
		while (++index < resp.getCapacity()) {
			int command = 0;

			// Retrieve current item from the stream
			DataStream stream = resp.skip(index);

			// Skip null or empty items
			if (stream != null && stream.getCapacity() > 0)
				// Extract command to be executed on stream
				command = (int) stream.getLongAt(0);
			else
				continue;

			// Section codes not listed here are skipped.
			switch (command) {

			case 108:
				readItems(addedList, stream);
				break;
			case 107:
				readItems(removedList, stream);
				break;

			case 109:
				readItems(receivedList, stream);
				break;
			case 110:
				readItems(sentList, stream);
				break;

			case 116:
				readItems(changedList, stream);
				break;

			case 166:
				readObjects(ownList, stream);
				break;
			case 167:
				readObjects(otherList, stream);
				break;
			case 165:
				readObjects(pending, stream);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Vector getPendingItems() {
		// Getters return the live vectors, not copies. Later responses append to them and refresh
		// empties them in place.
		return ownList;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Vector getActiveItems() {
		return addedList;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Vector getExpiredItems() {
		return removedList;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Vector getFinishedItems() {
		return receivedList;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getLastUpdateTime() {
		return firstId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getNextUpdateTime() {
		return secondId;
	}


	@Override
	public int update(long identifier, Vector mandatory, Vector absolute, Vector manual) {

		// Only the mandatory and absolute arguments are split by mode. Each produces its own three
		// groups for the sync and update messages.
		Vector mandatory1 = new Vector();
		Vector absolute1  = new Vector();
		Vector manual1  = new Vector();
		splitByType(mandatory, mandatory1, absolute1, manual1);

		Vector mandatory2 = new Vector();
		Vector absolute2  = new Vector();
		Vector manual2  = new Vector();
		splitByType(absolute, mandatory2, absolute2, manual2);

		Vector routers = new Vector();
		Vector gateways = new Vector();
		Vector modems = new Vector();

		Vector list = client.getStatusBar().getAddresses();
		for (int index = 0; index < list.size(); index++) {
			AddressFolder item = (AddressFolder) list.elementAt(index);
			// Kinds 1, 2 and 3/4/7 go to routers, gateways and modems. Objects of any other kind
			// are not sent.
			if (item.getKind() == 1)
				routers.addElement(item);
			else if (item.getKind() == 2)
				gateways.addElement(item);
			else if (item.getKind() == 3 || item.getKind() == 7 || item.getKind() == 4)
				modems.addElement(item);		
		}

		// Build sync message
		DataStream dataMessage = buildSyncMessage(identifier,
				mandatory1, absolute1, manual1);
		
		// Build accept message
		DataStream syncMessage = buildAcceptMessage(identifier,
				routers, gateways, modems);
		
		// Build update message
		DataStream updateMessage = buildUpdateMessage(identifier,
				mandatory2, absolute2, manual2);


		// Build the request that carries the three messages.
		byte[] request = createRecordDefault(413, null,
				new DataStream[] { dataMessage, updateMessage, syncMessage }, null, 0)
				.toByteArray();

		sendRequest(1, request, this, 413);

		// Always returns 0. The outcome arrives later through processPacket as request 413.
		return 0;
	}

	private DataStream buildUpdateMessage(long identifier, Vector active,
			Vector pending, Vector cancelled) {

		// Build the message to be sent
		DataStream message = client.getSkin().createStream();
		message.putLong(111);
		message.putLong(identifier);

		writeObjects(active, message, 110);

		writeObjects(pending, message, 116);

		writeObjects(cancelled, message, 109);
		return message;
	}

	@Override
	public int processPacket(DataStream output, int input) {

		int request, status;
		// Extract the request type from the response.
		request = (int) output.getLongAt(1);

		// Extract the status of the response.
		status = (int) output.getLongAt(2);

		switch (request) {
		case 411:
			super.status = status;
			readSorted(output);
			break;
		case 412:
			super.status = status;
			findByKey(output);
			break;			
		case 413:
			super.status = status;
			applyUpdates(output);
			break;
		default: {
		}
		}

		return 0;
	}

	/**
	 * Reimplements the reset to ensure that the internal lists are cleared.
	 */
	@Override
	public void refresh() {
		super.refresh();
		// Lists are cleared in place rather than replaced, so vectors handed out by the getters
		// see the clearing.
		pending.removeAllElements();
		ownList.removeAllElements();
		otherList.removeAllElements();
		addedList.removeAllElements();
		removedList.removeAllElements();
		sentList.removeAllElements();
		receivedList.removeAllElements();
		changedList.removeAllElements();
		linkedItems.removeAllElements();
		linkedGroups.removeAllElements();
		sortedItems.removeAllElements();
		firstId = 0;
		secondId = 0;
	}

	/**
	 * @return the items
	 */
	@Override
	public Vector getItems() {
		return pending;
	}	

	/**
	 * @return the items
	 */
	@Override
	public Vector getOverlays() {
		return sentList;
	}
}
