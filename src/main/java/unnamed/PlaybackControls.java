package unnamed;

public interface PlaybackControls extends ViewListener {
    void setVolume(int position);
    void setProgress(int value);
    void setTitle2(String title);

    void setTrack(ModelBinder binder);

    void setArtist(String artist);

    void setEnabled(boolean isPlaying);
}
