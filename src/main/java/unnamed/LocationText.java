package unnamed;

/**
 * Text for a map point that has no address (the map module's centre record): its coordinates as
 * the guidance screen writes them, string 2025 with the latitude and string 2026 with the
 * longitude, both in degrees with five decimals.
 */
public class LocationText {

	public static String describe(AppHost app) {
		// the page host's centre: getWidth() is the latitude, getX() the longitude
		PageHost map = app.getMapCanvas();
		DataStore lds = app.getLeftPanel();
		return lds.getString(2025) + " " + degrees(map.getWidth()) + "," + lds.getString(2026) + " " + degrees(map.getX());
	}

	// 1/100000 degrees to text: 4512345 gives "45.12345", -9913267 gives "-99.13267"
	private static String degrees(int value) {
		int abs = Math.abs(value);
		String fraction = Integer.toString(100000 + abs % 100000).substring(1);
		return (value < 0 ? "-" : "") + (abs / 100000) + "." + fraction;
	}
}
