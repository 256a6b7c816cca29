/*
 * Holds a long id and an int code that the Tally methods set and read back. Equality and hash use
 * only the id, so keys with the same id match whatever their codes.
 */
package unnamed;

public class IdKey implements Tally
{
	private long id;
	private int code;

	public IdKey()
	{
	}

	@Override
	public int getCount()
	{
		return 11;
	}

	@Override
	public void setCount(int code)
	{
		this.code = code;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	@Override
	public int getLimit()
	{
		return code;
	}

	public long getId()
	{
		return id;
	}

	@Override
	public void reset()
	{
		// Clears only the id; the code set through setCount stays.
		id = 0;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o instanceof IdKey)
		{
			return ((IdKey) o).getId() == id;
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		// The cast keeps the low 32 bits, so ids that differ only above bit 31 share a hash but
		// still differ under equals.
		return (int) id;
	}
}
