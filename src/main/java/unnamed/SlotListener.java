/*
 * Callback told when a slot is selected, with its playback state.
 */
package unnamed;

public interface SlotListener {
	public void onSlotSelected(PlaybackState cell);
}
