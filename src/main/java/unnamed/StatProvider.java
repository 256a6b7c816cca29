/*
 * Adds a score from two flags, a summary message, and maximum and current values.
 */
package unnamed;

public interface StatProvider extends RenderContext {

    int getScore(int flags, int flags2);

    Message getSummary2();

    int getMaximum();

    int getCurrent();
}
