package unnamed;

/**
 * Shows a Dialog2's suggestion list for its current text (queued by Dialog2.loadFrames).
 */
public class SuggestionRefresher implements Invalidatable {
	public final Dialog2 owner;

	public SuggestionRefresher(Dialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.showSuggestions(this.owner.getTitle(), true);
	}
}
