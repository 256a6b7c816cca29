/*
 * Holds two int values, a Vector and a Hashtable as public fields; toString joins all four with
 * spaces, using each collection's own toString.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class StatusBag {
	public int firstValue = 0;
	public int secondValue = 0;
	public Vector items;
	public Hashtable table;

	public StatusBag() {
		items = new Vector(4);
		table = new Hashtable();
	}

	@Override
	public String toString() {
		String res = new String();
		res += firstValue + " ";
		res += secondValue + " ";
		res += items + " ";
		res += table;
		return res;
	}
}
