package unnamed;

/**
 * Invalidatable whose execute only asks SuggestionPopup to redraw the held target.
 */
public class ForwardingTask implements Invalidatable {

    public final SuggestionPopup target;

    public ForwardingTask(SuggestionPopup aTarget) {
        target = aTarget;
    }

    @Override
    public void execute() {
        SuggestionPopup.redraw(target);
    }
}
