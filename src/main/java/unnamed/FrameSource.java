package unnamed;

/**
 * An animated marker image: frames of one texture, one shown at a time.
 */
public interface FrameSource extends Reporter {
	MapViewState getTexture();

	int getDepth();

	int getFrameCount();

	void setFrame(int frame);

	int getWidth();

	int getHeight();

	int getFlags();

	boolean isLoaded();
}
