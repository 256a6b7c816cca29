package unnamed;

public interface LinkedNode extends Drawable2, RecordSink {
    RecordSink getNext();
    void setDepth(int depth);
}
