package unnamed;

/**
 * A position with a minimum and maximum, plus reset and update steps.
 */
public interface ScrollState {
    int getPosition();

    void setPosition(int i);

    int getMax();

    void setMax(int i);

    int getMin();

    void setMin(int i);

    void reset();

    void update();
}
