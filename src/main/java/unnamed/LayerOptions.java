package unnamed;

/**
 * The check screens make before a server job: configure(showUi, mode, listener) starts it (the
 * listener hears the outcome), isReady says whether the job may go ahead now. Callers use the
 * further names below for configure.
 */
public interface LayerOptions {
	void configure(boolean showUi, int mode, RouteView listener);

	boolean isReady();

	default void setFrame(boolean showUi, int mode, RouteView listener) {
		configure(showUi, mode, listener);
	}

	default void prepare(boolean showUi, int mode, RouteView listener) {
		configure(showUi, mode, listener);
	}

	default void apply(boolean showUi, int mode, RouteView listener) {
		configure(showUi, mode, listener);
	}

	default void showPrompt(boolean showUi, int mode, RouteView listener) {
		configure(showUi, mode, listener);
	}
}
