/*
 * Game state group that can also report a count.
 */
package unnamed;

public interface CountProvider extends GameStateGroup {
    public int getCount();
}
