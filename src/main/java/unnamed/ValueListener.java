/*
 * Callback for a single int value change, delivered through onValueChanged.
 */
package unnamed;

public interface ValueListener 
{
	public void onValueChanged(int values);
}
