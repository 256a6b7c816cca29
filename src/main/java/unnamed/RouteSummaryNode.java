package unnamed;

/**
 * A route summary node read from the server (GroupNode): numbers, a timestamp, a name, item
 * strings and the badges (ConfigSource) of its children.
 */
public interface RouteSummaryNode {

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

	/*
	 * The traffic screens read the node's seven numbers (longs 1 to 7) under these names. The
	 * code does not say which long is which; the order below is the order the screens show them:
	 * the route's number, the value on its scale (negative: no scale) and the scale's end, the
	 * trend (>0 up, <0 down), total and remaining distance, and the time. SideMenu/TurnListPage
	 * and RouteSummaryPanel read the same ones under their own names.
	 */
	public default int getNumber() { return getKind(); }

	public default int getValue() { return getSize(); }

	public default int getLimit() { return getRows(); }

	public default int getTrend() { return getColumns(); }

	public default int getTotalDistance() { return getPadding(); }

	public default int getRemainingDistance() { return getSpacing(); }

	public default int getTotalTime() { return getStyle(); }

	public default int getProgress() { return getValue(); }

	public default int getTotal() { return getLimit(); }

	public default int getChartMin() { return getValue(); }

	public default int getChartPoints() { return getLimit(); }

	public default int getChartMax() { return getTrend(); }

	public default int getStartValue() { return getTotalDistance(); }

	public default int getEndValue() { return getRemainingDistance(); }

	public default int getDuration() { return getTotalTime(); }

	// RouteSummaryPanel fills string 5008 with the time SideMenu gives it (getTime)
	public default long getSummary() { return getTime(); }
}
