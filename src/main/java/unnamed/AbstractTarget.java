/*
 * Abstract base for targets whose inherited sample points can be repositioned against a line
 * segment and ranked by their smallest read distance. applyToAll rotates each sample into the
 * frame of a segment decoded from packed short points, then re-encodes it at a given origin.
 * computeMinDistance reads one distance per sample and keeps the minimum in priority, which
 * getFirstValue exposes to callers. reset returns every field declared here to zero or null, so an
 * instance can be reused; subclasses supply canEnter.
 */
package unnamed;

public abstract class AbstractTarget extends OptionRecord implements ShortDataSource {
   private byte flags;
   public byte kind;
   public int count;
   public short[] offsets;
   public int priority;
   public String name;
   private int layer;

   /**
    * Decodes start and end into x and y, builds a direction as cos and sin in fixed point where
    * 8192 stands for 1.0, and rotates the decoded point by it. If combine gives 5 for deltaX 3 and
    * deltaY 4, cos is 3*8192/5 = 4915 and sin is 4*8192/5 = 6553. length is a divisor, so combine
    * must not return 0 for the segment.
    */
   private void applyOffset(short point, int x, int y, short start, short end, SampleSource source, BufferOps ops, Codec codec, ZoomTables zoom) {
      int startX = codec.decodeInt(start, (byte)0);
      int startY = codec.decodeInt(start, (byte)1);
      int endX = codec.decodeInt(end, (byte)0);
      int deltaY = codec.decodeInt(end, (byte)1) - startY;
      int deltaX = endX - startX;
      int scaledY = deltaY * 8192 / 8192;
      int length = ops.combine(scaledY, deltaX);
      int cos = deltaX * 8192 / length;
      int sin = scaledY * 8192 / length;
      int pointX = codec.decodeInt(point, (byte)0);
      int pointY = codec.decodeInt(point, (byte)1);
      int offsetY = (pointY * sin - pointX * cos) / 8192;
      // Unlike offsetY, this product is not divided by 8192 but goes to getScaleForMeters as it
      // is.
      int offsetX = cos * pointY + sin * pointX;
      codec.encodeTriple(zoom.getScaleForMeters((long)offsetX) + x, offsetY + y, point);
   }

   /**
    * With first set to -1 the segment second to third is used, otherwise first to second; each
    * sample is moved against the same segment.
    */
   public void applyToAll(int x, int y, short first, short second, short third, SampleSource source, BufferOps ops, Codec codec, ZoomTables zoom) {
      if(this.samples != null) {
         for(int i = 0; i < this.samples.length; ++i) {
            if(first != -1) {
               this.applyOffset(this.samples[i], x, y, first, second, source, ops, codec, zoom);
            } else {
               this.applyOffset(this.samples[i], x, y, second, third, source, ops, codec, zoom);
            }
         }
      }

   }

   /**
    * priority starts at Integer.MAX_VALUE, so with no samples it stays there.
    */
   public void computeMinDistance(SampleSource source, Codec codec, boolean flag) {
      this.priority = 2147483647;
      if(this.samples != null) {
         for(int i = 0; i < this.samples.length; ++i) {
            int distance;
            // When offsets is present it is indexed in step with samples, so it must be at least
            // as long.
            if(this.offsets != null) {
               distance = source.readShortFlag(this.samples[i], this.offsets[i], flag);
            } else {
               distance = source.readShortFlag(this.samples[i], 0, flag);
            }

            // A single -1 reading discards any minimum found so far and stops the loop with
            // priority back at the maximum.
            if(distance == -1) {
               this.priority = 2147483647;
               break;
            }

            if(distance < this.priority) {
               this.priority = distance;
            }
         }
      }

   }

   public abstract boolean canEnter(Clipper event, Codec codec);

   @Override
   public int getFirstValue() {
      return this.priority;
   }

   public void setLayer(int layer) {
      this.layer = layer;
   }

   @Override
   public void reset() {
      super.reset();
      // reset leaves priority at 0, whereas computeMinDistance starts from the maximum.
      this.priority = 0;
      this.offsets = null;
      this.kind = 0;
      this.flags = 0;
      this.layer = 0;
      this.name = null;
      this.count = 0;
   }

   @Override
   public byte getFlags2() {
      return this.kind;
   }

   public void setPriority(int priority) {
      this.priority = priority;
   }

   /**
    * Returns the private flags byte; the public kind field is what getFlags2 returns.
    */
   @Override
   public byte getKind() {
      return this.flags;
   }
}
