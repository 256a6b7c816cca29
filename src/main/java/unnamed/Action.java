package unnamed;

/**
 * A deferred UI action posted to the task runner.
 */
public interface Action extends Runnable {
}
