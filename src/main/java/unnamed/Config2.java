package unnamed;

import java.util.Vector;

/**
 * Bag of text fields plus count, style, level, priority and timeout. getLevel has no setter here,
 * and setPriority has no level counterpart, so level and priority may be separate values.
 */
public interface Config2
{
	public void setAlbum(final String p0);
	
	public void setSuffix(String p0);
	
	public void setCount(int p0);
	
	public byte getStyle();
	
	public void setStyle(byte p0);
	
	/**
	 * Returns a Config2 for the given position; this interface does not say whether that is this
	 * instance or another.
	 */
	public Config2 withPosition(int p0);
	
	public long getTimeout();
	
	public void setLabel(String p0);
	
	public DataStream convert(DataStream p0);
	
	public String getPrefix();
	
	public void setGenre(String p0);
	
	public void setTitle(String p0);
	
	public void setTimeout(long p0);
	
	public String getTitle();
	
	public String getHeader();
	
	public String getComment();
	
	public byte getLevel();
	
	public void setPriority(byte p0);
	
	public void setDescription(String p0);
	
	public void setHeader(String p0);
	
	public String getUrl();
	
	public void setUrl(String p0);
	
	public String getSuffix();
	
	public String getLabel();
	
	public void setComment(String p0);
	
	public byte getPriority();
	
	public void setPrefix(String p0);
	
	public void setArtist(String p0);
	
	public String getPath();
	
	public void setPath(String p0);
	
	public int getCount();
	
	public String getAlbum();
	
	public String getGenre();
	
	public String getArtist();
	
	public String getDescription();
	
	public void setItems(Vector p0);

	public void setHint(String p0);

	public void setNote(String p0);

	// sets the name that getTitle returns
	public void setTag(String p0);

	// the same members under the names the contact screens use
	public default long getId() { return getTimeout(); }

	public default String getName() { return getTitle(); }

	public default void setName(String name) { setTag(name); }

	public default byte getType() { return getStyle(); }

	public default DataStream writeTo(DataStream sink) { return convert(sink); }

	// A contact's two addresses as the contact list tests them (RouteListScreen.hasContact and
	// hasWebLinks, whose entries -7 and -8 choose mode 1 and 2): the home address's street, city
	// and region, then the work address's, as ContactLoader fills them (ConfigRecord reads them
	// back under these getters).
	public default String getEmail() { return getArtist(); }

	public default String getHomePhone() { return getAlbum(); }

	public default String getWorkPhone() { return getGenre(); }

	public default String getWebsite() { return getPath(); }

	public default String getHomePage() { return getLabel(); }

	public default String getFeedUrl() { return getDescription(); }
}
