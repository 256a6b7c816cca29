package unnamed;

/**
 * Shows a SuggestionTextField's suggestion list for its current text (queued by SuggestionTextField.loadFrames).
 */
public class SuggestionRefresher implements Invalidatable {
	public final SuggestionTextField owner;

	public SuggestionRefresher(SuggestionTextField owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.showSuggestions(this.owner.getTitle(), true);
	}
}
