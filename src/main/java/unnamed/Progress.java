package unnamed;

/**
 * Progress counter with a settable maximum and incremental updates.
 */
public interface Progress {
    public int getProgress();

    public void setProgress(int progress);

    public int getMax();

    public void setMax(int max);

    public void increment(int amount);

    public boolean isComplete();

    /**
     * The audio route (AudioRouteController): 1 is Bluetooth A2DP, 3 the loudspeaker, 4 any other.
     * The panels show image 42 beside their bar while it is 1.
     */
    public int getRoute();
}
