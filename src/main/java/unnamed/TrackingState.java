package unnamed;

/**
 * ByteSource3 and Tally combined with settable code and badge arrays and a count.
 */
public interface TrackingState extends ByteSource3, Tally{
	void setCodes(ShortCodec[] codes);

	void setBadges(BadgeObject[] badges);

	int getCount();

	void setCount(int count);

	ShortCodec[] getCodes();

	BadgeObject[] getBadges();
}
