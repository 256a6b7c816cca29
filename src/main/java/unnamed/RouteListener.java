package unnamed;

import java.util.Vector;

/**
 * The step-by-step route screen as the route flow starts it: with a step list, with one step,
 * or with a whole route (RouteStepController).
 */
public interface RouteListener {
	void start(int mode, int index, Vector steps, int requestId, ShapeSink listener, boolean hasDestination);

	void startWithStep(int mode, PlaceItem step, SerializableData location, int requestId, ShapeSink listener);

	void startWithRoute(int mode, RecordInfo route, int requestId, ShapeSink listener);

	void setRoute(RecordInfo route);
}
