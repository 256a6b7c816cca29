/*
 * An OptionRecord whose getCount always reports 2, whatever the record holds.
 */
package unnamed;

public class TwoCountNode extends OptionRecord
{
	@Override
	public int getCount() {
		return 2;
	}
}
