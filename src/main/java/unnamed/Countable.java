/*
 * Adds to Reporter a count() method that returns an int.
 */
package unnamed;

public interface Countable extends Reporter {
    public int count();
}
