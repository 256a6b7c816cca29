package unnamed;

/**
 * A server reply handler that holds the node the user picked from a result list.
 */
public interface SelectableSource extends RenderContext {
	DataStream getSelected();

	// sends the request node: detach ahead of the queue, attach in turn
	void detach(DataStream request);

	void attach(DataStream request);
}
