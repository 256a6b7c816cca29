/*
 * Supplies one shared SegmentSource that turns a numeric segment code into a new Tally object of
 * the matching class. getInstance creates the factory lazily under a lock, and getSegment builds a
 * fresh object on each call.
 */
package unnamed;

public class ObjectFactory implements SegmentSource {
   private static SegmentSource factoryInstance = null;
   private static Object lockObject = new Object();

   private ObjectFactory(){}

   /**
    * Locking on lockObject means concurrent first calls still create just one factory.
    */
   public static SegmentSource getInstance(){
      synchronized (lockObject){
         if(factoryInstance == null){
            factoryInstance = new ObjectFactory();
         }
         return factoryInstance;
      }
   }

   @Override
   public Tally getSegment(int segmentCode) {
      Tally segment = null;
      switch(segmentCode){
         case 0x01: segment = new TwinBoxElement();
      }
      switch(segmentCode){
         case 0x02: segment = new TwoCountNode();
      }
      switch(segmentCode){
         case 0x04: segment = new ArrayOperand();
      }
      switch(segmentCode){
         case 0x08: segment = new FixedWidthType();
      }
      switch(segmentCode){
         case 0x09: segment = new ListContainer();
      }
      switch(segmentCode){
         case 0x0A: segment = new OptionRecord();
      }
      switch(segmentCode){
         case 0x0B: segment = new IdKey();
      }
      switch(segmentCode){
         case 0x0C: segment = new RenderState();
      }
      switch(segmentCode){
         case 0x0D: segment = new EntityTypeThirteen();
      }
      switch(segmentCode){
         case 0x0E: segment = new ScrollState2();
      }
      switch(segmentCode){
         case 0x0F: segment = new Sprite();
      }
      switch(segmentCode){
         case 0x14: segment = new ValueRecord();
      }
      return segment;
   }
}
