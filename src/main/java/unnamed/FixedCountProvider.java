package unnamed;

/**
 * Count provider whose count is fixed when the holder is constructed.
 */
public class FixedCountProvider extends SlotValue implements CountProvider2 {
	private int	value2;

	public FixedCountProvider(int count) {
		value2 = count;
		// Sets the inherited index field; the count is kept separately in value2.
		index = 4;
	}
	
	@Override
	public int getCount() {
		return value2;
	}
}
