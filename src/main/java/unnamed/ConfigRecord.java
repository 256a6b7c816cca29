/*
 * Holds one record that can take two separate stream layouts. The DataStream constructor and
 * writeTo use a fixed layout: a long, then five strings, then a byte array. parse and convert use
 * a layout tagged with the long 168, in which the type, unit name and name list appear only when
 * kind is 0. The Config2 accessors work on the fields of the tagged layout.
 */
package unnamed;

import java.util.Vector;

/**
 * Record with a tagged wire form. Several setters write the field that a differently named getter
 * reads.
 * It also stands as the server record (host, port, token, region, locale) that MapRecordCodec
 * reads with the DataStream constructor and writes with writeTo.
 */
public class ConfigRecord implements Config2 {
    private long timestamp;
    private String host;
    private String port;
    private String token;
    private String region;
    private String locale;
    private byte[] payload;

    public ConfigRecord() {
    }

    /**
     * Strings are read back by position, 0 to 4 in host, port, token, region, locale order; the
     * long comes from getLongAt(0).
     */
    public ConfigRecord(DataStream stream) {
        this.timestamp = stream.getLongAt(0);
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
     * Writes the fields in the same order that the stream constructor reads them.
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


   /**
    * The fields below are filled by parse and by the Config2 setters; the stream constructor and
    * writeTo leave them untouched.
    */
   private long id;
   private String name;
   private byte kind = 0;
   private byte subKind = 0;
   private String label1;
   private String label2;
   private String label3;
   private String label4;
   private String label5;
   private String label6;
   private String label7;
   private String label8;
   private String label9;
   private String label10;
   private String unitName;
   private Vector names;
   private int sortOrder = Integer.MAX_VALUE;
   private Vector children;
   private byte type;

   /**
    * Returns null for a null stream or one whose first long is not 168. Longs and strings are read
    * by separate positions: longs 1 to 3 give kind, subKind and id, and string 0 gives the name.
    * When kind is 0, long 4 is the type, string 1 the unit name, long 5 the name count and strings
    * 2 onward the names, so a count of 3 reads strings 2, 3 and 4.
    */
   public static ConfigRecord parse(DataStream source) {
      ConfigRecord node = null;
      if (source != null && source.getLongAt(0) == 168L) {
         node = new ConfigRecord();
         node.kind = (byte)((int)source.getLongAt(1));
         node.subKind = (byte)((int)source.getLongAt(2));
         node.id = source.getLongAt(3);
         node.name = source.getStringAt(0);
         if (node.kind == 0) {
            node.type = (byte)((int)source.getLongAt(4));
            node.unitName = source.getStringAt(1);
            // A negative count makes new Vector throw IllegalArgumentException.
            int count = (int)source.getLongAt(5);
            node.names = new Vector(count);

            for(int pos = 0; pos < count; ++pos) {
               String element = source.getStringAt(pos + 2);
               node.names.addElement(element);
            }
         }
      }

      return node;
   }

   @Override
   public long getTimeout() {
      return this.id;
   }

   @Override
   public DataStream convert(DataStream sink) {
      sink.putLong(168L);
      sink.putLong((long)this.kind);
      sink.putLong((long)this.subKind);
      sink.putLong(this.id);
      sink.putString(this.name);
      if (this.kind == 0) {
         sink.putLong((long)this.type);
         sink.putString(this.unitName);
         if (this.names != null) {
            int count = this.names.size();
            sink.putLong((long)count);

            for(int index = 0; index < count; ++index) {
               sink.putString((String)this.names.elementAt(index));
            }
         } else {
            sink.putLong(0L);
         }
      }

      return sink;
   }

   /**
    * Writes kind, which getStyle returns; getPriority returns type instead.
    */
   @Override
   public void setPriority(byte value) {
      this.kind = value;
   }

   /**
    * Stores sortOrder; getCount does not read it and returns the number of children instead.
    */
   @Override
   public void setCount(int value) {
      this.sortOrder = value;
   }

   @Override
   public void setTimeout(long value) {
      this.id = value;
   }

   @Override
   public void setTag(String value) {
      this.name = value;
   }

   @Override
   public void setItems(Vector list) {
      this.names = list;
   }

   @Override
   public byte getStyle() {
      return this.kind;
   }

   /**
    * Returns null when there is no child list or the index is outside 0 to size - 1.
    */
   @Override
   public Config2 withPosition(int index) {
      return this.children != null && index >= 0 && index < this.children.size() ? (Config2)this.children.elementAt(index) : null;
   }

   @Override
   public void setStyle(byte value) {
      this.subKind = value;
   }

   @Override
   public void setHint(String value) {
      this.label1 = value;
   }

   @Override
   public byte getLevel() {
      return this.subKind;
   }

   @Override
   public void setNote(String value) {
      this.label2 = value;
   }

   @Override
   public String getTitle() {
      return this.name;
   }

   /**
    * For example, setTitle stores label3, which getGenre returns, while getTitle returns the name
    * set by setTag or parse.
    */
   @Override
   public void setTitle(String value) {
      this.label3 = value;
   }

   @Override
   public String getArtist() {
      return this.label1;
   }

   @Override
   public void setArtist(String value) {
      this.label4 = value;
   }

   @Override
   public String getAlbum() {
      return this.label2;
   }

   @Override
   public void setAlbum(String value) {
      this.label5 = value;
   }

   @Override
   public String getGenre() {
      return this.label3;
   }

   @Override
   public void setGenre(String value) {
      this.label6 = value;
   }

   @Override
   public String getComment() {
      return this.label4;
   }

   @Override
   public void setComment(String value) {
      this.label7 = value;
   }

   @Override
   public String getUrl() {
      return this.label5;
   }

   @Override
   public void setUrl(String value) {
      this.label8 = value;
   }

   @Override
   public String getPath() {
      return this.label6;
   }

   @Override
   public void setPath(String value) {
      this.label9 = value;
   }

   @Override
   public String getLabel() {
      return this.label7;
   }

   @Override
   public void setLabel(String value) {
      this.label10 = value;
   }

   @Override
   public String getDescription() {
      return this.label8;
   }

   @Override
   public void setDescription(String value) {
      this.unitName = value;
   }

   @Override
   public String getHeader() {
      return this.label9;
   }

   @Override
   public String getSuffix() {
      return this.label10;
   }

   @Override
   public String getPrefix() {
      return this.unitName;
   }

   // The three setters Config2 names beside the shifted ones above write the field their own
   // getter reads.
   @Override
   public void setHeader(String value) {
      this.label9 = value;
   }

   @Override
   public void setSuffix(String value) {
      this.label10 = value;
   }

   @Override
   public void setPrefix(String value) {
      this.unitName = value;
   }

   @Override
   public byte getPriority() {
      return this.type;
   }

   /**
    * Returns 0 when no child list exists.
    */
   @Override
   public int getCount() {
      return this.children == null ? 0 : this.children.size();
   }
}
