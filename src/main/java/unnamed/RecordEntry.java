/*
 * Reads a record from a DataStream whose first long is the tag 210, taking longs and strings from
 * fixed positions, and writes it back in the same order through load. A nested stream tagged 263
 * becomes the payload codec; otherwise the payload is a NullLayoutHandler. The interface getters
 * each expose one field under a generic name.
 */
package unnamed;

public class RecordEntry implements SerializableData
{
    private long id;
    private int type;
    private long size;
    private int level;
    private int priority;
    private boolean visible;
    private boolean enabled;
    private long createdTime;
    private long updatedTime;
    private boolean hidden;
    private boolean locked;
    
    private KeyedTable payload;
    private String primaryText;
    private String secondaryText;
    private String label;
    private String hint;
    private String iconUrl;
    private String description;
    private String subtitle;
    private String footer;

    public RecordEntry(DataStream stream)
    {
        hidden = false;
        locked = false;
        primaryText = "";
        secondaryText = "";
        label = "";
        hint = "";
        iconUrl = "";
        description = "";
        subtitle = "";
        footer = "";
        
        // A null stream or any tag other than 210 keeps the defaults (empty strings, false flags,
        // zero numbers) and a NullLayoutHandler payload.
        if (stream == null || stream.getLongAt(0) != 210L) {this.payload = new NullLayoutHandler(null); return;}
        this.id = stream.getLongAt(1);
        this.type = (int)stream.getLongAt(2);
        this.size = stream.getLongAt(3);
        this.level = (int)stream.getLongAt(4);
        this.priority = (int) stream.getLongAt(5);
        this.visible = (int)stream.getLongAt(6) == 1;
        this.enabled = (int) stream.getLongAt(7) == 1;
        this.createdTime = stream.getLongAt(8);
        this.updatedTime = stream.getLongAt(9);
        // Longs 10 and 11 are read only when the stream holds at least 12 longs; shorter records
        // keep hidden and locked false.
        if (stream.getSize() > 11)
        {
            this.hidden = (int)stream.getLongAt(10) == 1;
            this.locked = (int) stream.getLongAt(11) == 1;
        }
        this.primaryText = stream.getStringAt(0);
        this.secondaryText = stream.getStringAt(1);
        this.label = stream.getStringAt(2);
        this.hint = stream.getStringAt(3);
        this.iconUrl = stream.getStringAt(4);
        this.description = stream.getStringAt(5);
        // Strings 6 and 7 are read only when the stream's position exceeds 7; otherwise subtitle
        // and footer stay empty.
        if (stream.getPosition() > 7)
        {
            this.subtitle = stream.getStringAt(6);
            this.footer = stream.getStringAt(7);
        }
        final int capacity = stream.getCapacity();
        if (capacity > 0)
        {
            // Child streams are checked in order. The first whose long 0 is 263 becomes the
            // payload, and any later match is ignored.
            for (int i = 0; i < capacity; ++i)
            {
                final DataStream skip = stream.skip(i);
                if (skip.getLongAt(0) == 263L)
                {
                    this.payload = new MapRecordCodec(skip);
                    break;
                }
            }
        }
        // Guarantees a non-null payload, because load calls encode on it without a check.
        if (this.payload == null)
        {
            this.payload = new NullLayoutHandler(null);
        }
    }
    
    @Override
    public String getKey() {return this.label;}
    
    @Override
    public void load(DataStream stream, StreamFactory converter) {
        // All 12 longs and 8 strings are always written, so a record read from a short stream
        // comes back out with the full layout and default values for the missing fields.
        stream.putLong(210L);
        stream.putLong(this.id);
        stream.putLong((long)this.type);
        stream.putLong(this.size);
        stream.putLong((long)this.level);
        stream.putLong((long)this.priority);
        stream.putLong(this.visible ? 1L : 0L);
        stream.putLong(this.enabled ? 1L : 0L);
        stream.putLong(this.createdTime);
        stream.putLong(this.updatedTime);
        stream.putLong(this.hidden ? 1L : 0L);
        stream.putLong(this.locked ? 1L : 0L);
        stream.putString(this.primaryText);
        stream.putString(this.secondaryText);
        stream.putString(this.label);
        stream.putString(this.hint);
        stream.putString(this.iconUrl);
        stream.putString(this.description);
        stream.putString(this.subtitle);
        stream.putString(this.footer);
        // The payload is encoded with the given converter, and it is appended only when encoding
        // yields a stream.
        final DataStream serialize = this.payload.encode(converter);
        if (serialize != null) {stream.append2(serialize);}
    }
    
    @Override
    public long getLongA() {return this.updatedTime;}
    
    @Override
    public boolean isFlagged() {return this.enabled;}
    
    @Override
    public long getLongB() {return this.size;}
    
    @Override
    public long getLongC() {return this.createdTime;}
    
    @Override
    public String getLabel() {return this.description;}
    
    @Override
    public long getLongD() {return this.id;}
    
    @Override
    public String getValue() {return this.subtitle;}
}
