/*
 * Action that, when run, passes its stored card view to CardView.refreshView.
 */
package unnamed;

public class CardViewRunnable implements Action {

	public final CardView cardView;
	
	public CardViewRunnable(CardView cardView) {
		this.cardView = cardView;
	}
	
	@Override
	public void run() {
		CardView.refreshView(cardView);
	}

}
