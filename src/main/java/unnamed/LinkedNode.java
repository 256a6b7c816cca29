package unnamed;

public interface LinkedNode extends Drawable2, RecordSink {
    RecordSink getNext();
    void setDepth(int depth);

    /** The component is its own snapshot. */
    default GameState getSnapshot() {
        return this;
    }

    /** A view: refreshed as a Drawable2 (laid out again). */
    default void refresh() {
        Drawable2.super.refresh();
    }
}
