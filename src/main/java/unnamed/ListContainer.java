package unnamed;

import java.util.Vector;

/**
 * A group of map items (segment type 9) drawn together; its bounds are the box around all of
 * them.
 */
public class ListContainer extends OptionRecord implements VectorSource {
	private Vector items;

	@Override
	public int getCount() {
		return 9;
	}

	public void setItems(Vector items) {
		this.items = items;
	}

	@Override
	public Vector getVector() {
		return this.items;
	}

	public void setMinX(int x) {
		setWidth(x);
	}

	public void setMinY(int y) {
		setHeight(y);
	}

	public void setMaxX(int x) {
		setCount2(x);
	}

	public void setMaxY(int y) {
		setIndex(y);
	}

	@Override
	public void reset() {
		super.reset();
		this.items = null;
	}
}
