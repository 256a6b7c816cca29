package unnamed;

/**
 * A counted, pooled object: count, limit and reset (IdKey, ScrollState2).
 */
public interface Tally {

	public int getCount();

	public void setCount(int code);

	public int getLimit();

	public void reset();
}
