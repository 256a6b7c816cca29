/*
 * Builds a ScrollState from a RecordStore and a StreamFactory.
 */
package unnamed;

public interface ItemFactory
{
    public ScrollState create(RecordStore rs, StreamFactory factory);
}
