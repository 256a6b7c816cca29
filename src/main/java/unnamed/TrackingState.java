package unnamed;

/**
 * ByteSource3 and Tally combined with settable code and badge arrays and a count.
 */
public interface TrackingState extends ByteSource3, Tally{
	void setCodes(ShortCodec[] codes);

	void setBadges(ConfigSource[] badges);

	int getCount();

	void setCount(int count);

	ShortCodec[] getCodes();

	ConfigSource[] getBadges();
	/** The coordinate size of the decoded page, -1 when it failed to decode. */
	int getStatus();
}
