/*
 * Listener callback that receives a Vector of alternatives with an index and a count.
 */
package unnamed;

import java.util.Vector;

public interface ResultListener2 extends Listener {
	public void showAlternatives(int index, int count, Vector alternatives);
}
