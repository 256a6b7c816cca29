/*
 * Implements ConfigState2 as a no-op. Every setter discards its argument, and every overridden
 * getter returns 0, false or null, so reading back never reflects what was set.
 */
package unnamed;

public class EmptyMediaListener implements ConfigState2 {
    @Override
    public void setMode(byte b) {
    }

    @Override
    public byte getFlags() {
        return 0;
    }

    @Override
    public int getFirstValue() {
        return 0;
    }

    @Override
    public short[] getShorts() {
        // Returns null, not an empty array, so a caller that indexes the result must check for
        // null first; getLabel likewise returns null.
        return null;
    }

    @Override
    public void setIndex(int i) {
    }

    @Override
    public void setHeight(int i) {
    }

    @Override
    public int getSecondValue() {
        return 0;
    }

    @Override
    public void setStyle(Codec codec) {
    }

    @Override
    public int getFourthValue() {
        return 0;
    }

    @Override
    public void setLevel(byte i) {
    }

    @Override
    public void setWidth(int i) {
    }

    @Override
    public void setVisible(boolean z) {
    }

    @Override
    public void setFlags(byte b) {
    }

    @Override
    public int getFifthValue() {
        return 0;
    }

    @Override
    public void reset() {
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public void setShorts(short[] sArr) {
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getThirdValue() {
        return 0;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public int getLimit() {
        return 0;
    }

    @Override
    public void setCount(int i) {
    }

    @Override
    public void setCount2(int i) {
    }

    /**
     * Unlike the other getters, this returns a fixed non-zero value, 3, whatever setters were
     * called before.
     */
    public int getSize() {
        return 3;
    }
}
