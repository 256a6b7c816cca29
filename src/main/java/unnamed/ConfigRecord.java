package unnamed;

public class ConfigRecord {
    private long timestamp;
    private String host;
    private String port;
    private String token;
    private String region;
    private String locale;
    private byte[] payload;

    /**
     * Strings are read back by position, 0 to 4 in host, port, token, region, locale order; the
     * long comes from getLongAt(1).
     */
    public ConfigRecord(DataStream stream) {
        this.timestamp = stream.getLongAt(1);
        this.host = stream.getStringAt(0);
        this.port = stream.getStringAt(1);
        this.token = stream.getStringAt(2);
        this.region = stream.getStringAt(3);
        this.locale = stream.getStringAt(4);
        this.payload = stream.getBytes();
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Write order must match the positions the constructor reads: the long, then the five strings
     * in field order, then the payload.
     */
    public void writeTo(DataStream stream) {
        stream.putLong(this.timestamp);
        stream.putString(getHost());
        stream.putString(getPort());
        stream.putString(getToken());
        stream.putString(getRegion());
        stream.putString(getLocale());
        stream.putBytes(this.payload);
    }

    public String getHost() {
        return this.host;
    }

    public String getPort() {
        return this.port;
    }

    public String getRegion() {
        return this.region;
    }

    public String getLocale() {
        return this.locale;
    }
}
