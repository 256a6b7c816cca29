package unnamed;

public class ViewRefresher implements Invalidatable
{

    public final RefreshableView view;

    public ViewRefresher(RefreshableView view)
    {
        super();
        this.view = view;
    }

    @Override
    public void invalidate()
    {
        // Forwards directly to the wrapped view.
        view.invalidate();
    }
}
