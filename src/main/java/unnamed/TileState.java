/*
 * An option record of count 26 holding values, start and end coordinates, and a reversed flag that
 * starts true.
 */
package unnamed;

public class TileState extends OptionRecord
{
	public int[] values;
	public int startX;
	public int startY;
	public int endX;
	public int endY;
	public boolean reversed;

	public TileState()
	{
		reversed = true;
	}

	@Override
	public int getCount()
	{
		return 26;
	}
}
