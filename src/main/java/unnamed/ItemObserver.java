package unnamed;

public interface ItemObserver {
    void onItemRemoved(PlaybackState item);

    void onItemAdded(PlaybackState index);

    void onTimeChanged(long currentTime);

    // the same under the name NavigationScreen uses
    default void setTimestamp(long currentTime) {
        onTimeChanged(currentTime);
    }
}
