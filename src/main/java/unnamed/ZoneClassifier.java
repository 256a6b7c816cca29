/*
 * Maps a coordinate pair to a zone number by testing fixed rectangles in order, returning 0, 1
 * (two latitude bands that meet at 0), 2, or Integer.MAX_VALUE when none matches.
 */
package unnamed;

public class ZoneClassifier {
	public static int classify(int lon, int lat) {

		int zone = -1;

		if(lat > -16698502 && lat < -3112334 && lon > 676865 && lon < 7571276) {
			zone = 0;
		}
		else if (lat > -1030361 && lat <= 0 && lon > 3353169 && lon < 7284510) {
			zone = 1;
		}
		else if (lat >= 0 && lat < 5572538 && lon > 3353169 && lon < 7284510){
			zone = 1;
		}
		else if (lat > 6762609 && lat < 15316465 && lon > 729703 && lon < 5618759){
			zone = 2;
		}
		else {
			zone = Integer.MAX_VALUE;
		}

		return zone;
	}
}
