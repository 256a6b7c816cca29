package unnamed;

public interface IndexCallback extends ModelBinder {
	/**
	 * Receives an index from whichever object holds this callback.
	 */
	void onIndex(int index);
}
