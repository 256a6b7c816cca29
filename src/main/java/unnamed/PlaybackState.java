package unnamed;

/**
 * Getter and setter contract. copyFrom receives another PlaybackState, so a copy can rely only on
 * the methods declared here.
 */
public interface PlaybackState {

	public abstract int getIndex();

	public abstract long readTimestamp(BufferOps imageprocessor);

	public abstract void setTag(byte byte0);

	public abstract void setIndexValue(int i);

	public abstract void setOffset(long l);

	/**
	 * One long and six ints are passed in one call, so argument order matters because the ints
	 * share a type.
	 */
	public abstract void setRange(long l, int i, int j, int k, int l1, int i1, int j1, BufferOps imageprocessor);

	public abstract void setSource(DataStream datainputstream);

	public abstract void copyFrom(PlaybackState audiocontent);

	public abstract void setEnabled(boolean flag);

	public abstract byte getTag();

	public abstract void setMark(byte byte0);

	public abstract void setLength(int i);

	public abstract void setVisible(boolean flag);

	public abstract long getTimestamp();

	public abstract void setPriority(int i);

	public abstract int getWidth();

	public abstract void setWidth(int i);

	public abstract int getHeight();

	public abstract void setHeight(int i);

	public abstract long getDuration();

	public abstract void setDepth(int i);

	public abstract int getSpeed();

	public abstract void setSpeed(int i);

	public abstract byte getFlags();

	public abstract int getRotation();

	public abstract int getScale();

	public abstract int getAlpha();

	public abstract int getOpacity();

	public abstract boolean isLocked();

	public abstract int getFrameCount();

	public abstract boolean isPlaying();
}
