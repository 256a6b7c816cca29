/*
 * Tally whose count is fixed at 14. setCount stores a separate limit that getLimit returns, and
 * reset leaves that limit unchanged.
 */
package unnamed;

public class ScrollState2 implements Tally
{
	public int current;
	public int peak;
	public int total;
	private int limit;
	
	@Override
	public int getCount()
	{
		return 14;
	}
	
	@Override
	public void setCount(int length)
	{
		this.limit = length;
	}
	
	@Override
	public int getLimit()
	{
		return this.limit;
	}
	
	
	@Override
	public void reset()
	{
		// Only the three public counters are zeroed here.
		this.current = 0;
		this.peak = 0;
		this.total = 0;
	}
}
