package unnamed;

/**
 * Shared static arrays; writing an element changes it for every reader.
 */
public interface SizeRanges {
	
	int[] FIRST_RANGE = {50, 264};
	int[] SECOND_RANGE = {9119, 29919};
	int[] THIRD_RANGE = {164, 31};

	/** Distance factors with 13 fraction bits: index 0 metric, index 1 imperial. */
	int[] wideRanges = SECOND_RANGE;
}
