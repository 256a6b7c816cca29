/*
 * Describes a catalog of records: adding requests with entry and group vectors, merging lists,
 * lookups by name or DataStream key, filling caller-supplied arrays, and getters for counts,
 * paging limits, text, flags, mode, state and owner or key streams.
 */
package unnamed;

import java.util.Vector;

public interface Catalog {

	public int addRequest(RecordInfo group, Vector entries, Vector groups);

	public int findByName(String name);

	public int mergeLists(Vector list1, Vector list2);

	public int findByKey(DataStream key);

	public int fillArrays(int[] nArray, String[] sArray);

	public int fillNames(String[] list);

	public int getCount2();

	public DataStream getFirstKey();

	public DataStream getSecondKey();

	public int getRowCount(); public int getColumnCount(); 
	
	public int getPageCount();

	public int getOffset2();

	public int getLimit();

	public String getTitle2();

	public String getDescription();

	public int getFlags();

	public int getMode();

	public int getState();

	public DataStream getOwner();

	public int getCapacity();

	// cancels the lookups in flight (the handler's refresh)
	public void refresh();
}
