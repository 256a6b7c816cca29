package unnamed;

/**
 * A plain map item made by the render factory: its four values are the box it was made with.
 */
public class SimpleConfigState extends OptionRecord {
	public SimpleConfigState(int x, int y, int z, int size) {
		setWidth(x);
		setHeight(y);
		setCount2(z);
		setIndex(size);
	}
}
