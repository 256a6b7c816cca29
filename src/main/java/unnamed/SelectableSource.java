package unnamed;

/**
 * A server reply handler that holds the node the user picked from a result list.
 */
public interface SelectableSource extends RenderContext {
	DataStream getSelected();
}
