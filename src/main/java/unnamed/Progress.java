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
}
