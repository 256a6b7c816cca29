/*
 * A grid slot record (column, row, time, name and type) that writes itself to a DataStream and can
 * be rebuilt from one; the reading constructor takes the values in the order writeTo writes them:
 * three longs, a string, then a type entry.
 */
package unnamed;

public class SaveSlot 
{
	public final PageResourceCache owner;
	
	public int columnIndex;
	public int rowIndex;	
	
	public long timestamp;	

    public String name;
    public int typeId;	

	public SaveSlot(PageResourceCache owner)
	{
		this.owner = owner;
	}
	
	public SaveSlot(PageResourceCache owner, int columnIndex, int rowIndex)
	{
		this.owner = owner;
		
		this.columnIndex = columnIndex;
		this.rowIndex = rowIndex;
		
		// Only this constructor stamps the current time; the owner-only one leaves the other
		// fields at their defaults.
		timestamp = System.currentTimeMillis();	
	}
	
	public SaveSlot(PageResourceCache owner, DataStream reader)
	{
		this.owner = owner;
		
		columnIndex = (int)reader.getLongAt(0);
		rowIndex = (int)reader.getLongAt(1);
		timestamp = reader.getLongAt(2);
		
		name = reader.getStringAt(0);
		typeId = PageResourceCache.getStore(owner).toTypeId(reader.skip(0));	
	}
	
	public void writeTo(DataStream writer)
	{
		writer.putLong(columnIndex);
		writer.putLong(rowIndex);
		writer.putLong(timestamp);
		
		writer.putString(name);
		writer.putEntry(PageResourceCache.getStore(owner).fromTypeId(typeId));
	}
}
