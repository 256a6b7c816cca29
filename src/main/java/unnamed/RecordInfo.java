package unnamed;

import java.util.Vector;

/**
 * A stored favourite or recent record: its name, type and status, a timestamp, the place
 * (Message) or settings it stands for, and its entries; PlaceRecord is the implementation.
 */
public interface RecordInfo {

	public void setEnabled(boolean selected);

	public boolean isSameAs(RecordInfo other);

	public long getTimestamp();

	public String getName();

	public void setOwner(Message message);

	public Vector getEntries();

	public PlaceItem getSettings();

	public String getLabel();

	public String getKey();

	// The optional string a record carries after its items (PlaceRecord.extra): the received
	// addresses' subtitle.
	public String getSubtitle();

	// What the subtitle ends with: no field of the record holds it, so it is empty.
	public default String getLevel() { return ""; }

	// sets the record type
	public void setIndex(int type);

	// writes the record into buffer
	public void load(StreamFactory factory, DataStream buffer);

	public Message getOwner();

	public void setTimestamp(long timestamp);

	// sets the status
	public void setMode(int status);

	public void setName(String name);

	public void setEntries(Vector items);

	public void setSettings(PlaceItem settings);

	// status
	public byte getMode();

	// record type
	public byte getFlags();

	public boolean isEnabled();
	// the attached place's settings, and the record's own place
	public default PlaceItem getPlace() { return getSettings(); }
	public default Message getLocation() { return getOwner(); }
	// the parent whose address NavMenuScreen falls back on is the settings source
	public default PlaceItem getParent() { return getSettings(); }

	// A temporary record (MapNavigationModule's map-centre plate) holds a temporary point.
	public void setTemporary(boolean temporary);

	public boolean isTemporary();

	// The point the map module hands on becomes the record's place (the points are places, see
	// AppHost.getPointFactory); a temporary record's place gets priority 6, the temporary
	// point RouteSelectScreen builds for an origin.
	public default void setPoint(RoutePoint point) {
		Message place = (Message) point;
		if (isTemporary()) {
			place.setPriority((byte) 6);
		}
		setOwner(place);
	}
}
