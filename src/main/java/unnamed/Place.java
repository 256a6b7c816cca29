package unnamed;

/**
 * A place: name (destination), address parts, coordinates and flags, written to and read from a
 * DataStream; SavedPlace is the implementation. Several getters carry other names than their
 * fields: getQos and getRetries give latitude and longitude, getMimeType the full address.
 */
public interface Place {

	public void setRetained(boolean flag);

	public String getSubject();

	public void setPriority(byte b);

	// latitude
	public void setSize(int lat);

	public void setSubject(String s);

	public void setPayload(byte[] payload);

	public boolean isSameAs(Place other);

	// the place's name
	public String getMessageId();

	// longitude
	public void setQos(int lon);

	public void setDestination(String s);

	// writes the place into a record
	public void setProperties(DataStream record);

	public void setDuplicate(boolean flag);

	public void setExtra(byte[] extra);

	public String getReplyTo();

	public void setReplyTo(String s);

	public String getClientId();

	public void setClientId(String s);

	// latitude
	public int getQos();

	public void setTopic(String s);

	// longitude
	public int getRetries();

	public void setRouteKey(String s);

	public String getGroup();

	public void setGroup(String s);

	public String getUrl();

	public void setUrl(String s);

	public String getHost();

	public String getPath();

	public String getQuery();

	public void setQuery(String s);

	public byte getStatus();

	public boolean isActive();

	// the full address
	public String getMimeType();

	public byte[] getPayload();

	public byte[] getExtra();

	// the same values under the names the map callout uses
	public default int getCoordinateX() { return getQos(); }

	public default int getCoordinateY() { return getRetries(); }

	public default String getName() { return getMessageId(); }

	public default String getFallbackName() { return getSubject(); }

	public default String getAddress() { return getMimeType(); }

	public default String getArea() { return getHost(); }
}
