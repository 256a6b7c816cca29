package unnamed;

/**
 * Told the new level when the level setting (setting 11) changes on the settings screen.
 */
public interface LevelListener {
	void setLevel(int level);
}
