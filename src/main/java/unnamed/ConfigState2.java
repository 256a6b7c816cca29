/*
 * Entity contract for a configuration record with a label, five int values, a flags byte and a
 * short array, plus enabled and visible state and setters for style, mode, size and index.
 */
package unnamed;

public interface ConfigState2 extends Entity {
    void setStyle(Codec value);

    void setFlags(byte value);

    void setShorts(short[] values);

    int getFirstValue();

    boolean isEnabled();

    short[] getShorts();

    int getSecondValue();

    int getThirdValue();

    int getFourthValue();

    int getFifthValue();

    byte getFlags();

    void setCount2(int value);

    void setVisible(boolean value);

    void setMode(byte value);

    void setWidth(int value);

    void setHeight(int value);

    String getLabel();

    void setIndex(int value);
}
