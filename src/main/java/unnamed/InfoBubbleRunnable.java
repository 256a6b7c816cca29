package unnamed;

/**
 * Action that redraws the bubble it was built with, and its root, through InfoBubbleView.invalidateRootOf.
 */
public class InfoBubbleRunnable implements Action {

	public final InfoBubbleView infoBubble;
	
	public InfoBubbleRunnable(InfoBubbleView infoBubble) {
		this.infoBubble = infoBubble;
	}
	
	@Override
	public void run() {
		InfoBubbleView.invalidateRootOf(infoBubble);
	}

}
