package unnamed;

/**
 * A guidance item as a route session reports it: the next manoeuvre's name and label, distance,
 * duration, direction, its surface, category, time, index and whether it is active.
 */
public interface NavComponent {
	void setName(String name);

	void setLabel(String label);

	void setDistance(int distance);

	/** -1 when the duration is not known. */
	void setDuration(int duration);

	void setDirection(int direction);

	void setSurface(Surface surface);

	void setCategory(int category);

	void setTime(long time);

	void setIndex(int index);

	void setActive(boolean active);
}
