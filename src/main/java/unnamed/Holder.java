package unnamed;

/**
 * Game state exposing one render target.
 */
public interface Holder extends GameState {
	
	RenderTarget getEntry();

	/* Its preferred size and its place, under the names the chart layouts use. */

	default int getTag() {
		return getWidth2();
	}

	default int getWeight() {
		return getHeight2();
	}

	default void setLeft(int margin) {
		setMarginLeft(margin);
	}

	default void setTop(int margin) {
		setMarginTop(margin);
	}

	default void setBottom(int margin) {
		setMarginBottom(margin);
	}

	/* The overlays reach the UI engine's (ServiceLocator.getAppContext) icons and anchors through here. */

	static RenderTarget loadIcon(int id, int flags) {
		return ServiceLocator.getAppContext().loadIcon(id, flags);
	}

	static int getLeftAnchor() {
		return ServiceLocator.getAppContext().getLeftAnchor();
	}

	static int getTopAnchor() {
		return ServiceLocator.getAppContext().getTopAnchor();
	}

	static int getAnchorLeft() {
		return getLeftAnchor();
	}

	static int getAnchorTop() {
		return getTopAnchor();
	}

	static int getLeftFlag() {
		return getLeftAnchor();
	}

	static int getTopFlag() {
		return getTopAnchor();
	}

	static int getAnchorBottom() {
		return ServiceLocator.getAppContext().getBottomAnchor();
	}

	static int getAnchorVCenter() {
		return ServiceLocator.getAppContext().getVCenterAnchor();
	}
}
