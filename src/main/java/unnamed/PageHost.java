package unnamed;

/**
 * Contract for a screen controller that hosts one ViewHandler page with its data and layer, and
 * reports its own position and size.
 */
public interface PageHost extends ScreenController
{
	public void 			setPage(ViewHandler p);
	public void 			setData(Object d);
	public void 			setLayer(GameConfig l, boolean force);
	public void				setListener(StateController listener);
	public void				setEnabled(boolean e);
	public int				resolveIndex(boolean forward);
	public void				setVisible(boolean b);
	public ViewHandler		getPage();
	public void				setSelected(boolean b);
	public void				reset();
	public boolean			isReady();
	public Object			getData();
	public boolean			isActive();
	public void				start();
	public void				stop();
	public void				release();
	public int				getWidth();
	public int				getHeight();
	public int				getX();
	public int				getY();
	public Settings			getStyle();
	public boolean			isEmpty();
	/** The size of the map view in pixels. */
	public int				getWidth6();
	public int				getHeight6();
	public default int		getViewWidth() { return getWidth6(); }
	public default int		getViewHeight() { return getHeight6(); }
	/** The map module restores the view height it saved (getViewHeight) with this. */
	public default void		setViewHeight(int height) { setHeight(height); }
	/** The zoom level the view shows (getY); paging through results keeps it. */
	public default int		getDefaultZoom() { return getY(); }
	/* While a position fix is awaited the view shows its corner icon, as NavigationScreen raises
	 * it with setEnabled while the position is lost. */
	public default void		setBusy(boolean busy) { setEnabled(busy); }
	/** Following the position ends any drag (and its marker). */
	public default void		setTracking(boolean tracking) { if (tracking) setSelected(false); }
	/** Moves the view's request to the world point under the view centre. */
	public void				updateCenter();
	/** The view shown over the map (the input view), when it is the main view. */
	public default MapAlertHost getActiveView() {
		return getInput() instanceof MapAlertHost ? (MapAlertHost) getInput() : null;
	}
}
