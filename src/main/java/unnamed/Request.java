package unnamed;

/**
 * Loads, counts and plays the samples of a slot into a PlaybackState array.
 */
public interface Request {

	public void load(int index, PlaybackState[] states);

	public void countSegments(int index, PlaybackState[] states);

	public void play(int index, PlaybackState[] states);
}
