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
}
