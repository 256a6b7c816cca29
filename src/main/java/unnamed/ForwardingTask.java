package unnamed;

/**
 * Invalidatable whose run only asks SuggestionTextField to redraw the held target.
 */
public class ForwardingTask implements Invalidatable {

    public final SuggestionTextField target;

    public ForwardingTask(SuggestionTextField aTarget) {
        target = aTarget;
    }

    @Override
    public void run() {
        target.refreshView();
    }
}
