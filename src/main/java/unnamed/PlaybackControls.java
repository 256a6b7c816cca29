package unnamed;

/**
 * A progress dialog: title, artist line, progress and volume, a track model and soft-key slots.
 */
public interface PlaybackControls extends ViewListener {
    void setVolume(int position);
    void setProgress(int value);
    void setTitle2(String title);

    void setTrack(ModelBinder binder);

    void setArtist(String artist);

    void setEnabled(boolean isPlaying);

    default void setTitle(String title) {
        setTitle2(title);
    }
}
