package unnamed;

/**
 * A route summary node read from the server (GroupNode): numbers, a timestamp, a name, item
 * strings and the badges (ConfigSource) of its children.
 */
public interface RouteInfo2 {

	public int getKind();

	public int getSize();

	public int getRows();

	public int getColumns();

	public int getPadding();

	public int getSpacing();

	public int getStyle();

	public long getTimestamp();

	public String getName();

	public String[] getItems();

	public ConfigSource[] getChildren();

	// the same members under the names the route screens use
	public default long getTime() { return getTimestamp(); }

	public default ConfigSource[] getConfigs() { return getChildren(); }

	public default ConfigSource[] getBadges() { return getChildren(); }
}
