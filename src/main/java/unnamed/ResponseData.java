package unnamed;

/**
 * Plain holder: getLength returns the timestamp and getCount3 returns the value given to setLevel.
 */
public class ResponseData implements ByteSource3 {
    private long timestamp;
    private int status;
    /**
     * Null until setPayload is called; getBytes returns it as is.
     */
    private byte[] payload = null;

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
