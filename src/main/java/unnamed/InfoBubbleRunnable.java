package unnamed;

/**
 * Action that passes the bubble it was built with to InfoBubbleView.handleAction.
 */
public class InfoBubbleRunnable implements Action {

	public final InfoBubbleView infoBubble;
	
	public InfoBubbleRunnable(InfoBubbleView infoBubble) {
		this.infoBubble = infoBubble;
	}
	
	@Override
	public void run() {
		InfoBubbleView.handleAction(infoBubble);
	}

}
