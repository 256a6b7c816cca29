/*
 * Holds a buffer of short samples and its counters behind the ConfigState2 accessors, several of
 * which map onto fields with other names. setWidth sets sampleCount, setHeight sets startOffset,
 * setCount sets status, and setFlags and setMode both write channel. reset clears the buffer,
 * channel and counters but leaves status and lock as they are.
 */
package unnamed;

public abstract class SampleSource2 implements ConfigState2 {
    public short[] samples;
    public int sampleCount;
    public int startOffset;
    public int endOffset;
    public int loopCount;
    /**
     * Starts at -2, is set through setCount and is read back through getLimit.
     */
    public int status = -2;
    public byte channel;
    public Object lock = new Object();

    @Override
    public void setCount(int status) {
        this.status = status;
    }

    @Override
    public void setShorts(short[] s) {
        // Only this buffer write takes lock, and getShorts reads the field without it.
        synchronized (lock) {
            samples = s;
        }
    }

    @Override
    public short[] getShorts() {
        return samples;
    }

    @Override
    public void setFlags(byte flags) {
        this.channel = flags;
    }

    @Override
    public byte getFlags() {
        return channel;
    }

    @Override
    public int getLimit() {
        return status;
    }

    @Override
    public void setCount2(int endOffset) {
        this.endOffset = endOffset;
    }

    @Override
    public void setMode(byte mode) {
        this.channel = mode;
    }

    @Override
    public void reset() {
        channel = 0;
        samples = null;
        startOffset = sampleCount = loopCount = endOffset = 0;
    }

    @Override
    public void setWidth(int width) {
        this.sampleCount = width;
    }

    @Override
    public void setHeight(int height) {
        this.startOffset = height;
    }

    @Override
    public void setIndex(int loopCount) {
        this.loopCount = loopCount;
    }

    @Override
    public int getSecondValue() {
        return sampleCount;
    }

    @Override
    public int getThirdValue() {
        return startOffset;
    }

    @Override
    public int getFourthValue() {
        return endOffset;
    }

    @Override
    public int getFifthValue() {
        return loopCount;
    }

}
