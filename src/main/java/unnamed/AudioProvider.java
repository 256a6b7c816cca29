package unnamed;

/**
 * Loads the voice prompt table of the current language into the app (AudioAssetLoader).
 */
public interface AudioProvider {
	void start();
}
