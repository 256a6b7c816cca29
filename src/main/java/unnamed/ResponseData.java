package unnamed;

/**
 * Plain holder: getLength returns the timestamp and getCount3 (and getLevel) return the value given
 * to setLevel; getKey and setId use the timestamp as the key, and getData is the payload.
 */
public class ResponseData implements ByteSource3 {
    private long timestamp;
    private int status;
    /**
     * Null until setPayload is called; getBytes returns it as is.
     */
    private byte[] payload = null;

    private int zoomLevel;

    /**
     * The key is kept in the timestamp field.
     */
    public void setId(long id) {
        timestamp = id;
    }

    public long getKey() {
        return timestamp;
    }

    public byte[] getData() {
        return payload;
    }

    public int getLevel() {
        return status;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public void setTimestamp(long time) {
        timestamp = time;
    }

    public void setPayload(byte[] data) {
        payload = data;
    }

    @Override
    public void setLevel(int level) {
        status = level;
    }

    @Override
    public long getLength() {
        return timestamp;
    }

    @Override
    public byte[] getBytes() {
        return payload;
    }

    @Override
    public int getCount3() {
        return status;
    }
}
