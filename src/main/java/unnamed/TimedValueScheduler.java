package unnamed;

/**
 * Callbacks for selecting, changing and clearing a TimedValue item.
 */
public interface TimedValueScheduler {
    void onItemSelected(TimedValue item);

    void onItemChanged(TimedValue item);

    void onCleared();
}
