package unnamed;

/**
 * What the device offers beyond the basics. available: whether MenuInputHandler may offer the
 * opt-in/opt-out choice (-21/-22, which PreferenceScreen answers) instead of the plain notice.
 * Nothing in the code sets it, so it keeps its default, false: ActionDialog shows the same
 * notice with its choice branch compiled out.
 */
public class DeviceCapabilities {
	private static final DeviceCapabilities instance = new DeviceCapabilities();

	public boolean available;

	public static DeviceCapabilities getInstance() {
		return instance;
	}
}
