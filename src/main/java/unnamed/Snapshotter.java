/*
 * Produces a GameState snapshot on request and can be reset.
 */
package unnamed;

public interface Snapshotter
{
    public GameState getSnapshot();

    public void reset();
}
