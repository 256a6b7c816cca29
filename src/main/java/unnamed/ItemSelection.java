package unnamed;

import java.util.Vector;

/**
 * A queue of Playable tasks run by a pool of workers, first in first out unless set to lifo.
 */
public interface ItemSelection {
	int prepend(Playable resource);

	void setLifo(boolean enabled);

	boolean isIdle();

	void cancel(Playable item);

	void clear();

	void start();

	int append(Playable resource);

	void stop();

	Vector getPending();

	default void add(Playable task) {
		append(task);
	}

	default int post(Playable task) {
		return append(task);
	}

	default int submit(Playable task) {
		return append(task);
	}
	default int enqueue(Playable task) {
		return append(task);
	}
	default void cancelAll() {
		clear();
	}

	default boolean isStopped() {
		return isIdle();
	}
}
