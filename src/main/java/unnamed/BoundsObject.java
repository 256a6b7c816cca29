package unnamed;

/**
 * The placeholder quad of a map tile still loading (type 22): its four screen corners, drawn as
 * the outline 1, 2, 4, 3 so that corners 1 and 4 are opposite.
 */
public class BoundsObject extends OptionRecord {
	public int x1, y1, x2, y2, x3, y3, x4, y4;

	@Override
	public int getCount() {
		return 22;
	}
}
