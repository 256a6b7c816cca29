package unnamed;

/**
 * Invalidatable whose run only asks Dialog2 to redraw the held target.
 */
public class ForwardingTask implements Invalidatable {

    public final Dialog2 target;

    public ForwardingTask(Dialog2 aTarget) {
        target = aTarget;
    }

    @Override
    public void run() {
        target.refreshView();
    }
}
