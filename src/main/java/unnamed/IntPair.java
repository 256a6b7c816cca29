/*
 * Holds two int values, both starting at zero, read through getters.
 */
package unnamed;

public class IntPair {
    private int first = 0;
    private int second = 0;

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
