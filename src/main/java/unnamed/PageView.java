package unnamed;

/**
 * The view a script page viewer (ScriptPageViewer) shows its pages in (RouteTouchHandler): it shows
 * the page on top, redraws, gives its size for resolving pages, and shows the scripts' messages.
 */
public interface PageView {
	/** Shows the page items; id is the page title's hash, encoding the page's text encoding. */
	void showPage(MenuModel items, int id, String encoding);

	void refresh();

	int getViewWidth();

	int getViewHeight();

	/** A script message (System.showMsg type 0, System.showErrorMsg with its type). */
	void setVariable(String message, int type);

	/** A script confirmation (System.showConfirm): the question and its two answers; true for the first. */
	boolean assignVariable(String message, String yes, String no);
}
