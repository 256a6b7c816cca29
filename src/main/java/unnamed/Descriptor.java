/*
 * Exposes an id, a timestamp and a name for an item.
 */
package unnamed;

public interface Descriptor {
    int getId();

    long getTimestamp();

    String getName();
}
