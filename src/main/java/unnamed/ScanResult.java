/*
 * A mutable record behind TrackingState, filled through setters and read back through interface
 * getters whose names differ from the fields they expose.
 */
package unnamed;

public class ScanResult implements TrackingState {
   private long timestamp;
   private byte[] data;
   private int checksum;
   /**
    * These fields are public, so callers can change them without going through the setters.
    */
   public int size;
   public ConfigSource[] parts;
   public ShortCodec[] items;
   public int depth;
   /**
    * The coordinate size of a decoded page, or -1 when decoding failed.
    */
   public int status;

   @Override
   public int getCount() {
      // Always 17, whatever setCount stored; setCount writes depth, which getLimit returns.
      return 17;
   }

   @Override
   public void setCount(int value) {
      this.depth = value;
   }

   public void setStatus(int status) {
      this.status = status;
   }

   @Override
   public int getStatus() {
      return this.status;
   }

   public void setTimestamp(long value) {
      this.timestamp = value;
   }

   public void setData(byte[] value) {
      this.data = value;
   }

   @Override
   public void setCodes(ShortCodec[] list) {
      this.items = list;
   }

   @Override
   public void setBadges(ConfigSource[] list) {
      this.parts = list;
   }

   @Override
   public int getLimit() {
      return this.depth;
   }

   @Override
   public void setLevel(int value) {
      // Stored in checksum and read back through getCount3.
      this.checksum = value;
   }

   public int getSize() {
      return this.size;
   }

   public void setSize(int value) {
      this.size = value;
   }

   @Override
   public void reset() {
      // Only the two arrays are cleared; timestamp, data, size, checksum, depth and status keep
      // their values.
      this.items = null;
      this.parts = null;
   }

   @Override
   public ShortCodec[] getCodes() {
      return this.items;
   }

   @Override
   public ConfigSource[] getBadges() {
      return this.parts;
   }

   @Override
   public long getLength() {
      // Returns the value given to setTimestamp, not a length of data.
      return this.timestamp;
   }

   @Override
   public byte[] getBytes() {
      return this.data;
   }

   @Override
   public int getCount3() {
      return this.checksum;
   }
}
