package unnamed;

public interface ItemObserver {
    void onItemRemoved(PlaybackState item);

    void onItemAdded(PlaybackState index);

    void onTimeChanged(long currentTime);
}
