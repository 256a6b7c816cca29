/*
 * A Reporter that also exposes a count through getCount.
 */
package unnamed;

public interface CountProvider2
extends Reporter {
    public int getCount();
}
