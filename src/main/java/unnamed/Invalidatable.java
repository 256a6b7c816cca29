package unnamed;

/**
 * Component contract: count, height, key, sizing, children, values and enabled state.
 */
public interface Invalidatable {
    int getCount();

    int getHeight();

    String getKey();

    void onSizeChanged(int i, int i2);

    void addChild(Child child);

    int[] getValues();

    boolean isEnabled();

    void drawIfEnabled(RenderSink renderSink, int i, int i2);

    void setEnabled(boolean z);

    boolean isValid();
}
