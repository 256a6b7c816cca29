/*
 * Deferred task that, when run, asks its SuggestionTextField to show suggestions for empty text
 * with the flag set to false.
 */
package unnamed;

public class ClearSearchAction implements Invalidatable {
    public final SuggestionTextField owner;

    public ClearSearchAction(SuggestionTextField owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showSuggestions("", false);
    }
}
