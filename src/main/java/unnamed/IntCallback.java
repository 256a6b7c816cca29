/*
 * Callback that receives a single int value and redeclares toString.
 */
package unnamed;

public interface IntCallback {

	void accept(int v);

	@Override
	String toString();

}
