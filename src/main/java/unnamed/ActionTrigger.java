package unnamed;

/**
 * An action handed to the task runner: running it dispatches the action.
 */
public interface ActionTrigger extends Runnable {
    void dispatchAction();

    @Override
    default void run() {
        dispatchAction();
    }
}
