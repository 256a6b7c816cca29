/*
 * Mutable PlaybackState whose fields are set one by one, in bulk through setRange, or copied from
 * another state. Several getters return differently named fields: getWidth returns radius,
 * getHeight speed, getSpeed width, getRotation height, getAlpha offsetX and getScale offsetY.
 * copyFrom reads through those same getters, so each value lands back in its matching field.
 * setRange derives offsetX and offsetY from height and radius, and readTimestamp combines the
 * offsets back into height.
 */
package unnamed;

public class SignalState implements PlaybackState
{
    public byte kind;
    public boolean flagged;
    public int offsetX;
    public int offsetY;
    public long timestamp;
    public int width;
    public int height;
    public int speed;
    public int radius;
    public int origin;
    public boolean enabled;
    public int index;
    public int timeout;
    public long createdAt;
    public byte mode;
    
    public SignalState() {
    	// Defaults are mode -1, origin Integer.MIN_VALUE, index -1 and timeout 30, with createdAt
    	// set to the construction time.
    	this.mode = -1;
        this.origin = Integer.MIN_VALUE;
        this.index = -1;
        this.timeout = 30;
        this.kind = 0;
        this.flagged = false;
        this.createdAt = System.currentTimeMillis();
    }
    
    @Override
    public int getIndex() {
        return this.index;
    }
    
    @Override
    public long readTimestamp(final BufferOps buffer) {
        // Not a pure read: height is overwritten with the value combined from the two offsets, and
        // that value is returned widened to long.
        this.height = buffer.combine(this.offsetX, this.offsetY);
        return (long)this.height;
    }
    
    @Override
    public void setTag(final byte b) {
        this.kind = b;
    }
    
    @Override
    public void setIndexValue(final int index) {
        this.index = index;
    }
    
    @Override
    public void setOffset(final long timestamp) {
        this.timestamp = timestamp;
    }
    
    /**
     * Resets createdAt to now and stores all range values before computing the offsets.
     */
    @Override
    public void setRange(final long timestamp, final int speed, final int width, final int height, final int radius, int origin, final int index, final BufferOps buffer) {
        this.createdAt = System.currentTimeMillis();
        this.timestamp = timestamp;
        this.speed = speed;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.origin = origin;
        // Zero or negative origins are normalized to -1. For example, 0 becomes -1 while 5 stays
        // 5.
        if (this.origin <= 0) {
            this.origin = -1;
        }
        this.index = index;
        // This must come after height and radius are assigned, because computeOffsets reads both.
        this.computeOffsets(buffer);
        this.enabled = true;
    }
    
    @Override
    public void setSource(final DataStream stream) {
        // Writes seven values in the order timestamp, speed, width, height, radius, kind, index.
        // Origin, the offsets, the flags, mode, timeout and createdAt are not written.
        stream.putLong(this.timestamp);
        stream.putLong((long)this.speed);
        stream.putLong((long)this.width);
        stream.putLong((long)this.height);
        stream.putLong((long)this.radius);
        stream.putLong((long)this.kind);
        stream.putLong((long)this.index);
    }
    
    @Override
    public void copyFrom(final PlaybackState playbackState) {
        // Each getter on the source returns the field this assignment targets; for example,
        // getHeight yields the source's speed. With a SignalState source, all fifteen fields are
        // copied.
        this.createdAt = playbackState.getDuration();
        this.timestamp = playbackState.getTimestamp();
        this.speed = playbackState.getHeight();
        this.width = playbackState.getSpeed();
        this.height = playbackState.getRotation();
        this.radius = playbackState.getWidth();
        this.index = playbackState.getIndex();
        this.offsetX = playbackState.getAlpha();
        this.offsetY = playbackState.getScale();
        this.enabled = playbackState.isLocked();
        this.origin = playbackState.getFrameCount();
        this.mode = playbackState.getFlags();
        this.timeout = playbackState.getOpacity();
        this.flagged = playbackState.isPlaying();
        this.kind = playbackState.getTag();
    }
    
    @Override
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
    
    @Override
    public byte getTag() {
        return this.kind;
    }
    
    @Override
    public void setVisible(final boolean flagged) {
        this.flagged = flagged;
    }
    
    @Override
    public void setMark(final byte mode) {
        this.mode = mode;
    }
    
    public void computeOffsets(final BufferOps buffer) {
        // offsetX comes from shifting height by radius, and offsetY from the reverse shift of the
        // same inputs.
        this.offsetX = (int)buffer.shiftLong((long)this.height, this.radius);
        this.offsetY = (int)buffer.shiftLongBack((long)this.height, this.radius);
    }
    
    @Override
    public void setLength(final int radius) {
        // Sets radius, which getWidth returns.
        this.radius = radius;
    }
    
    @Override
    public long getTimestamp() {
        return this.timestamp;
    }
    
    @Override
    public void setPriority(final int speed) {
        // Sets speed, which getHeight returns.
        this.speed = speed;
    }
    
    @Override
    public int getWidth() {
        return this.radius;
    }
    
    @Override
    public void setWidth(final int width) {
        this.width = width;
    }
    
    @Override
    public int getHeight() {
        return this.speed;
    }
    
    @Override
    public void setHeight(final int height) {
        // Changing height leaves offsetX and offsetY stale until computeOffsets runs again.
        this.height = height;
    }
    
    @Override
    public long getDuration() {
        return this.createdAt;
    }
    
    @Override
    public void setDepth(final int offsetY) {
        // Sets offsetY, which getScale returns.
        this.offsetY = offsetY;
    }
    
    @Override
    public int getSpeed() {
        return this.width;
    }
    
    @Override
    public void setSpeed(final int offsetX) {
        // Despite the name, this sets offsetX, which getAlpha returns, and leaves speed and width
        // untouched.
        this.offsetX = offsetX;
    }
    
    @Override
    public byte getFlags() {
        return this.mode;
    }
    
    @Override
    public int getRotation() {
        return this.height;
    }
    
    @Override
    public int getScale() {
        return this.offsetY;
    }
    
    @Override
    public int getAlpha() {
        return this.offsetX;
    }
    
    @Override
    public int getOpacity() {
        return this.timeout;
    }
    
    @Override
    public boolean isLocked() {
        return this.enabled;
    }
    
    @Override
    public int getFrameCount() {
        return this.origin;
    }

    @Override
    public void setAltitude(final int origin) {
        // Unlike setRange, this stores the origin without normalizing values of zero or below.
        this.origin = origin;
    }
    
    @Override
    public boolean isPlaying() {
        return this.flagged;
    }
    
    @Override
    public String toString() {
        // A space, not a comma, separates index from enabled; for example, index 3 and enabled
        // true appear as "3 true".
        return this.timestamp + "," + this.speed + "," + this.width + "," + this.height + "," + this.radius + "," + this.index + " " + this.enabled + "," + this.mode;
    }
}
