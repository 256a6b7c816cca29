package unnamed;

/**
 * A progress dialog: title, artist line, progress and volume, a track model and soft-key slots.
 * It is a screen view, whose model is its event listener.
 */
public interface PlaybackControls extends ViewListener, ScreenPage {
    void setVolume(int position);
    void setProgress(int value);
    void setTitle2(String title);

    void setTrack(ModelBinder binder);

    void setArtist(String artist);

    void setEnabled(boolean isPlaying);

    default void setTitle(String title) {
        setTitle2(title);
    }
    /** The dialog's icon frame (setVolume): -1 is the wait animation (ActionDispatcher's addItem). */
    default void setCloseCode(int frame) {
        setVolume(frame);
    }
}
