package unnamed;

/**
 * A stored record's ranking and timing fields (StoredRecord reads them from a type-192 node).
 */
public interface Handler2 {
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
}
