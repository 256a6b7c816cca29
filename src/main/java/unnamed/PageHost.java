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
}
