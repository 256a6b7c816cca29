package unnamed;

/**
 * Clears the search by calling updateAndShow with an empty string and false.
 */
public class ClearSearchAction implements Invalidatable {
    public final SuggestionPopup owner;

    public ClearSearchAction(SuggestionPopup owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        SuggestionPopup.updateAndShow(owner, "", false);
    }
}
