package unnamed;

/**
 * The screen a task created by AppModuleFactory.createTask reports to (DialogPresenter hands
 * itself over). No caller reads a member of it.
 */
public interface TaskHost {
}
