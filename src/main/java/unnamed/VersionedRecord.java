/*
 * Record read from a DataStream whose first long is the marker 0xBD and written back under the
 * marker 0xD2 in a different layout. The constructor fills fields only when input is non-null and
 * carries that marker; otherwise strings stay empty, numbers zero, flags false and payload null.
 * The getters each expose one field under the RecordSource names.
 */
package unnamed;

public class VersionedRecord implements RecordSource {
    private String primaryText = "";
    private String secondaryText = "";
    private String addressText = "";
    private String sourceName = "";
    private String targetName = "";
    private String extraText = "";
    private String description = "";
    private long id;
    private int version;
    private long timestamp;
    private int kind;
    private boolean enabled;
    private boolean hidden;
    private long startOffset;
    private long expiry;
    private byte[] payload;

    public VersionedRecord(DataStream input) {
        // Longs 1 to 8 are id, version, timestamp, kind, enabled, hidden, startOffset and expiry,
        // each flag true only for exactly 1; strings 0 to 6 fill the text fields in declaration
        // order.
        if (input != null && input.getLongAt (0) == 0xBDL) {
            id = input.getLongAt (1);
            version = (int) input.getLongAt (2);
            timestamp = input.getLongAt (3);
            kind = (int) input.getLongAt (4);
            enabled = (int) input.getLongAt (5) == 1;
            hidden = (int) input.getLongAt (6) == 1;
            startOffset = input.getLongAt (7);
            expiry = input.getLongAt (8);
            primaryText = input.getStringAt (0);
            secondaryText = input.getStringAt (1);
            addressText = input.getStringAt (2);
            sourceName = input.getStringAt (3);
            targetName = input.getStringAt (4);
            extraText = input.getStringAt (5);
            description = input.getStringAt (6);
            payload = input.getBytes ();
        }
    }

    /**
     * getSize returns expiry, getCapacity returns startOffset, and isOpen reports hidden.
     */
    @Override
    public long getSize () {
        return expiry;
    }

    @Override
    public void load (DataStream output) {
        // Writes ten longs (marker, id, version, timestamp, two zeros, enabled, hidden,
        // startOffset, expiry), then six strings with an empty third. kind, primaryText,
        // sourceName and payload are not written.
        output.putLong (0xD2L);
        output.putLong (id);
        output.putLong (version);
        output.putLong (timestamp);
        output.putLong (0L);
        output.putLong (0L);
        output.putLong (enabled ? 1L : 0L);
        output.putLong (hidden ? 1L : 0L);
        output.putLong (startOffset);
        output.putLong (expiry);
        output.putString (secondaryText);
        output.putString (addressText);
        output.putString ("");
        output.putString (targetName);
        output.putString (extraText);
        output.putString (description);
    }

    @Override
    public boolean isActive () {
        return enabled;
    }

    @Override
    public boolean isOpen () {
        return hidden;
    }

    @Override
    public long getCapacity () {
        return startOffset;
    }

    @Override
    public String getName () {
        return description;
    }

    @Override
    public String getTitle () {
        return sourceName;
    }
}
