package unnamed;

/**
 * A road label placed on a line (type 8): its text, drawn in a box at the point that its one
 * codec handle holds.
 */
public class FixedWidthType extends OptionRecord {
	public String text;

	@Override
	public int getCount() {
		return 8;
	}

	@Override
	public String getLabel() {
		return this.text;
	}

	@Override
	public void reset() {
		super.reset();
		this.text = null;
	}
}
