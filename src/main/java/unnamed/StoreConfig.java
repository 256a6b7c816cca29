package unnamed;

/**
 * Keeps a RecordStore together with a StreamFactory given at construction.
 */
public class StoreConfig {
   private RecordStore store;
   private StreamFactory serializer;

   public StoreConfig(
      RecordStore store, StreamFactory serializer
   ) {
      this.store = store;
      this.serializer = serializer;
   }
}
