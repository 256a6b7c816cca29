package unnamed;

/**
 * Holds a fixed level that count() returns; index is always 1.
 */
public class LevelItem extends SlotValue implements Countable {
	private int level;

	public LevelItem(int errLvl) {
		this.level = errLvl;
		this.index = 1;
	}

	@Override
	public int count() {
		return this.level;
	}
}
