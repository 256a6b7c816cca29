/*
 * A Runnable that, when run, invalidates the given FocusImageView so that it redraws.
 */
package unnamed;

public class ViewRefresher implements Runnable
{

    public final FocusImageView view;

    public ViewRefresher(FocusImageView view)
    {
        super();
        this.view = view;
    }

    @Override
    public void run()
    {
        view.invalidate();
    }
}
