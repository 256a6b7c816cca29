/*
 * Contract for a positioned control with expansion, offsets, reset and activity.
 */
package unnamed;

public interface RangeController {

	public void setPosition(int position);

	public boolean isExpanded();

	public int getOffset(int value);

	public void reset();

	void setActive(boolean b);

}
