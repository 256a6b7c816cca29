/*
 * Supplies a range controller and a timed-value scheduler.
 */
package unnamed;

public interface TileProvider {
    RangeController getRenderer2();

    TimedValueScheduler getFrame();
}
