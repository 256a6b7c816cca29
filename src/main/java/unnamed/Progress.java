package unnamed;

/**
 * The audio output (AudioRouteController): the route and the music volume; the volume controls
 * read and set the volume as the progress.
 */
public interface Progress {
    public default int getProgress() { return getVolume(); }

    public default void setProgress(int progress) { setVolumeClamped(progress); }

    public int getVolume();

    /** Volume code 0..4 (20 to 100 %); 2 keeps the volume. */
    public void setVolumeLevel(int level);

    /** Raw volume, clamped to the stream's range. */
    public void setVolumeClamped(int volume);

    public boolean isBluetoothOn();

    public void setRoute(int route);

    /**
     * The audio route (AudioRouteController): 1 is Bluetooth A2DP, 3 the loudspeaker, 4 any other.
     * The panels show image 42 beside their bar while it is 1.
     */
    public int getRoute();
}
