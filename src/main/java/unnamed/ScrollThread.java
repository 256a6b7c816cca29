package unnamed;

/**
 * Runs a fling on its own thread. Every 100 ms it dispatches a scroll event with the current
 * velocities, then decays them. It stops when both reach zero or the view's flinging flag is
 * cleared, for example by a new touch.
 */
public class ScrollThread extends Thread {
	public final GameView view;

	private int velocityX;

	private int velocityY;

	public ScrollThread(GameView view, int velocityX, int velocityY) {
		this.view = view;
		this.velocityX = velocityX;
		this.velocityY = velocityY;
	}

	@Override
	public void run() {
		view.flinging = true;

		view.controller.setPressedRect(null);

		OverlayView.getFlingTimer(view.controller).holdTicks(2000, true);

		do {
			if (!(velocityX != 0 || velocityY != 0)) {
				break;
			}

			try {
				Thread.sleep(100L);
			} catch (Exception e) {}

			if (!view.flinging) {
				velocityX = 0;
				velocityY = 0;
				break;
			}

			TextCursor event = OverlayView.getFlingEventFactory(view.controller)
					.createEvent(2, 2, OverlayView.getFlingEventFactory(view.controller).getKeyDown(), null);

			// A pan key event: the key goes in the argument slot, the deltas in x and y (the
			// drag-to-pan conversion of BoardView and MapRenderer uses the down key the same way).
			event.setX(velocityX);
			event.setY(velocityY);

			view.controller.dispatchEvent(event);
			int m;
			int n;
			// Slow the fling down by 20% along its main axis and scale the other axis alike
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				// The division is safe: this branch requires velocityX to be nonzero, and the
				// other branch is reached only with velocityY nonzero. Velocities 50 and 20 give m
				// 400 and n 80, then 40 and 16. Integer division drives small values to zero,
				// which ends the loop.
				m = velocityX * 10;
				m -= m * 20 / 100;
				n = m * 10 / velocityX;
				velocityX = (m / 10);
				velocityY = (velocityY * n / 100);
			} else {
				m = velocityY * 10;
				m -= m * 20 / 100;
				n = m * 10 / velocityY;
				velocityY = (m / 10);
				velocityX = (velocityX * n / 100);
			}
		} while(true);

		// Both loop exits lead here, so the flag is cleared when stepping ends.
		OverlayView.getFlingEndTimer(view.controller).refresh();

		view.flinging = false;
	}
}
