/*
 * Contract for a board state that adds playback states onto surfaces, looks up indexes by value
 * and exposes its contents as int arrays and a grid.
 */
package unnamed;

public interface BoardState {
    public int findIndex(int value, PlaybackState state);

    public void setRoot(DataStream target);

    public void addWithFlag(PlaybackState state, boolean flag,
                                       Surface surface);

    public int[] getIndexes();

    public int[] getCounts();

    public int[] getOffsets();

    public int[][] getGrid();

    public void clear();

    public int size();
}
