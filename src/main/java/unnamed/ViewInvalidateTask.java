/*
 * Defers a redraw: run invalidates the ImageItemView fixed at construction.
 */
package unnamed;

public class ViewInvalidateTask implements Invalidatable
{
    public final ImageItemView view;

    public ViewInvalidateTask(ImageItemView imageItemView) {
        view = imageItemView;
	}

    @Override
    public void run()
	{
        view.invalidate();
	}
}
