package unnamed;

/**
 * The address-folder module as the module factory hands it out (AppModuleFactory
 * .createVoiceScreen); FolderPresenter is that module.
 */
public interface FolderScreen {
	/** Opens the folders page of the page type; the chosen place goes to the parent under index. */
	void start(int pageType, int index, RouteView parent);
}
