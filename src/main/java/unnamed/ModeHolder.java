/*
 * Keeps one byte mode and, in setStyle, hands each held sample with that mode to an encoder while
 * holding the inherited lock, setting each slot to -1 afterwards. The other overrides return fixed
 * values or do nothing.
 */
package unnamed;

public class ModeHolder extends SampleSource2 {
    private byte mode3 = (byte)126;

    @Override
    public int getCount() {
        return 18;
    }

    @Override
    public void setFlags(byte mode) {
        this.mode3 = mode;
    }

    @Override
    public void setStyle(Codec encoder) {
        // The mode is read once before the loop, so every sample in one pass is encoded with the
        // same mode.
        byte mode = this.getMode();
        Object object = this.lock;
        synchronized (object) {
            if (this.samples != null) {
                for (int i = this.samples.length - 1; i >= 0; i--) {
                    encoder.encodePair(this.samples[i], mode);
                    this.samples[i] = -1;
                }
            }
        }
    }

    @Override
    public int getFirstValue() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setLevel(byte level) {
        this.mode3 = level;
    }

    public byte getMode() {
        return this.mode3;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public void setVisible(boolean enabled) {
    }
}
