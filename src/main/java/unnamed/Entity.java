package unnamed;

/**
 * A decoded map item kept in the segment pools: Tally's getCount() is its type code (the code the
 * segment factory builds it for), and the level is the one its samples are encoded with.
 */
public interface Entity extends Tally {
	void setLevel(byte level);

	/**
	 * The type code that renderers and screens switch on.
	 */
	default byte getType() {
		return (byte) getCount();
	}
}
