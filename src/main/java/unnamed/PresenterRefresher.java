/*
 * Task whose run advances the held FrameAnimation by one frame through showNextFrame.
 */
package unnamed;

public class PresenterRefresher implements Invalidatable {
	public final FrameAnimation animation;

	public PresenterRefresher(final FrameAnimation animation) {
		this.animation = animation;
	}

	@Override
	public void run() {
		this.animation.showNextFrame();
	}
}
