/*
 * Declares accessors for one record's index, tag and mark bytes, timestamp, duration, size, speed,
 * rotation, scale, alpha and flags, plus a data source and copying from another instance. The
 * default methods give location and waypoint names to these same accessors, and each one forwards
 * to a single abstract method. An implementor therefore writes only the abstract methods, and
 * every alias follows whatever those methods do.
 */
package unnamed;

public interface PlaybackState {

	public abstract int getIndex();

	public abstract long readTimestamp(BufferOps imageprocessor);

	public abstract void setTag(byte byte0);

	public abstract void setIndexValue(int i);

	public abstract void setOffset(long l);

	/**
	 * setRange takes its values by position: setFix below passes time, lat, lon, speed, heading,
	 * altitude and accuracy as l, i, j, k, l1, i1 and j1, and passes ops through as the BufferOps.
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

	// the same fix values under the names the location and map code uses (see SignalState)
	public default void setFix(long time, int lat, int lon, int speed, int heading, int altitude, int accuracy, BufferOps ops) { setRange(time, lat, lon, speed, heading, altitude, accuracy, ops); }

	/**
	 * getLatitude and getX both read getHeight, so they always return the same value, just as
	 * getLongitude and getY both read getSpeed.
	 */
	public default int getLatitude() { return getHeight(); }

	public default int getLongitude() { return getSpeed(); }

	public default int getX() { return getHeight(); }

	public default int getY() { return getSpeed(); }

	public default void setX(int lat) { setPriority(lat); }

	public default void setY(int lon) { setWidth(lon); }

	public default int getHeading() { return getWidth(); }

	public default int getAltitude() { return getFrameCount(); }

	/** Sets the altitude that getAltitude/getFrameCount read. */
	public abstract void setAltitude(int altitude);

	/**
	 * getAccuracy and getRadius both return getIndex, so an implementor cannot make them differ.
	 */
	public default int getAccuracy() { return getIndex(); }

	public default int getRadius() { return getIndex(); }

	public default byte getFixType() { return getTag(); }

	/**
	 * setFixType and setType both write the tag that getFixType reads back, and setType narrows
	 * its int to a byte, so 300 is stored as 44.
	 */
	public default void setFixType(byte type) { setTag(type); }

	public default void setSatellites(byte count) { setMark(count); }

	public default long getFixTime() { return getTimestamp(); }

	public default long getLocalTime() { return getDuration(); }

	public default boolean isValid() { return isLocked(); }

	public default void accept(PlaybackState other) { copyFrom(other); }

	public default void dispatchTo(DataStream stream) { setSource(stream); }

	public default void setLatitude(int lat) { setPriority(lat); }

	public default void setLongitude(int lon) { setWidth(lon); }
	// a waypoint's type is the fix type byte
	public default void setType(int type) { setTag((byte) type); }
}
