package unnamed;

import android.view.Surface;

/**
 * What the layouts need to know of the device: the display rotations in which a phone stands
 * upright, and whether its screen is one of the small (320x240, 400x240) ones.
 */
public class DeviceProfile {
	private static DeviceProfile instance;
	private final int[] portraitRotations = { Surface.ROTATION_0, Surface.ROTATION_180 };

	public static synchronized DeviceProfile getInstance() {
		if (instance == null) {
			instance = new DeviceProfile();
		}
		return instance;
	}

	/** The two rotation codes that give a portrait layout. */
	public int[] getDimensions() {
		return portraitRotations;
	}

	public boolean isCompact() {
		ResolutionMatcher screen = ResolutionMatcher.getInstance();
		return screen.is320x240(screen.screenMode) || screen.is400x240(screen.screenMode);
	}
}
