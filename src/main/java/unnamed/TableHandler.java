/*
 * Applies itself to a Hashtable of targets, and can reset.
 */
package unnamed;

import java.util.Hashtable;

public interface TableHandler {
    void apply(Hashtable targets);

    void reset();
}
