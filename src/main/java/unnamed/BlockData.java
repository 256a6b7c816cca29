/*
 * Accessors for a block's status byte, length, payload, checksum, header and footer.
 */
package unnamed;

public interface BlockData {
   byte getStatus();

   void setStatus(byte status);

   void setLength(int length);

   void setPayload(byte[] payload);

   byte[] getPayload();

   int getLength();

   RouteView getHeader();

   Playable getFooter();

   byte[] getChecksum();
}
