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

	// A contact's email, phones and web links: no field of the record holds them (ContactLoader
	// fills only the home and work addresses), so they are null and the route list offers no
	// contact or web entry.
	public default String getEmail() { return null; }

	public default String getHomePhone() { return null; }

	public default String getWorkPhone() { return null; }

	public default String getWebsite() { return null; }

	public default String getHomePage() { return null; }

	public default String getFeedUrl() { return null; }
}
