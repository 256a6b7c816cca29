/*
 * Pairs a display factory with an integer key and an index; matches(int) compares a number with
 * the key, and getIndex returns the index.
 */
package unnamed;

public class CandidateEntry
{
	public final DisplayFactory factory;
	private int key;
	private int index;
	

	public CandidateEntry(DisplayFactory _factory, int _key, int _index)
	{
		factory = _factory;
		key = _key;
		index = _index;
	}
	
	
	public int getIndex()
	{
		return this.index;
	}
	
	public boolean matches(int _num)
	{
		return _num == key;
	}
}
