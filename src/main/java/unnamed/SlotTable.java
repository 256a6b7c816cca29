/*
 * A fixed table of 500 DataStream slots. add fills the first empty slot and returns its index, or
 * -1 when every slot is full, and get and remove take that index. Indexes outside 0 to 499 return
 * null or false, and size counts the occupied slots.
 */
package unnamed;

public class SlotTable {

	private int size = 0;
	private DataStream[] slots = new DataStream[500];
	
	public int add(DataStream frame) {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == null) {
				slots[i] = frame;
				size++;
				return i;
			}
		}
		return -1;
	}
	
	public DataStream get(int number) {
		if (number < 0 || number >= slots.length) {
			return null;
		}
		return slots[number];
	}
	
	public boolean clear() {
		for (int i = 0; i < slots.length; i++) {
			slots[i] = null;
		}
		size = 0;
		return true;
	}

	public boolean remove(int number) {
		if (number < 0 || number >= slots.length) {
			return false;
		}
		slots[number] = null;
		size--;
		return true;
	}
	
}
