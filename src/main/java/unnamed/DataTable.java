package unnamed;

/**
 * The multi-step action dialog as the factory hands it out: opened with a command, an index, an
 * action and a step, it caches the items of each step by index and reports through the listener.
 * ActionDialog is the implementation.
 */
public interface DataTable {
	void open(int cmd, int offset, int action, int step, RouteView listener);

	Object getItem(int index);

	void setItem(int scope, int index, Object data);

	void setItemAt(int index, Object data);

	int getAction();

	void onClose();

	void onCellClick(RenderContext request, int status);
}
