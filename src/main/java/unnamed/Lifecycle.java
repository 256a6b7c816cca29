/*
 * Contract for a unit that is started, updated with an int and asked whether it is running.
 */
package unnamed;

public interface Lifecycle {
    void start();

    void update(int i);

    boolean isRunning();
}
