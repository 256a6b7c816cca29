package unnamed;

/**
 * A stored record's ranking and timing fields (StoredRecord reads them from a type-192 node).
 */
public interface RatingRecord {
	int getRank();

	void setRank(int rank);

	void setStartTime(long startTime);

	long getStartTime();

	void setSize(int size);

	long getEndTime();

	long getTimestamp();

	int getSize();

	// the rating (0..100) and the number of ratings under the names ItemSelectorScreen uses
	default int getAmount() { return getRank(); }

	default void setAmount(int amount) { setRank(amount); }

	default int getCount() { return getSize(); }

	default void setCount(int count) { setSize(count); }

	// ItemSelectorScreen pages through the reviews, one per rating, so their number is the count
	default int getLimit() { return getSize(); }

	default int getTotal() { return getLimit(); }

	/** The code the server answers a rating with (kept after the record's other longs). */
	void setOffset(int code);

	/** The record as stored bytes: the same type-192 node the constructor reads. */
	byte[] getData();
}
