package unnamed;

/**
 * Told about size changes, selection and incoming data responses.
 */
public interface RegistrationModule {
	public void onChange(int newWidth, int newHeight, RouteView mapModel);

	public void onSelect(ServerHost baseClient);

	public void onData(DataStream response);
}
