package unnamed;

public interface LinkedNode extends RefreshableView, RecordSink {
    RecordSink getNext();
    void setDepth(int depth);

    /** The component is its own snapshot. */
    default GameState getSnapshot() {
        return this;
    }

    /** A view: refreshed as a RefreshableView (laid out again). */
    default void refresh() {
        RefreshableView.super.refresh();
    }
}
