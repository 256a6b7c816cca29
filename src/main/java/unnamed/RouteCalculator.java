/*
 * Contract for one route calculation over mode, endpoints, time, streams, waypoints and options.
 */
package unnamed;

public interface RouteCalculator {
    int calculate(int mode, String start, String end, long time, DataStream output, DataStream callback, PlaybackState[] waypoints, int options);

}
