/*
 * Indexed integer values with per-index limits and playback entries, added to the Timed and
 * Request contracts.
 */
package unnamed;

public interface ValueSlots extends Timed, Request
{

    public int getValue(int index);

    public void setValue(int index, int value);

    public void setEntries(int index, PlaybackState[] entries);
    
    public int getLimit(int index);
}
