package unnamed;

/**
 * The address-folder module as the module factory hands it out (AppModuleFactory
 * .createVoiceScreen); FolderPresenter is that module.
 */
public interface FolderScreen {
}
