package unnamed;

/**
 * Keeps a RecordStore together with a ResourceFactory2 given at construction.
 */
public class StoreConfig {
   private RecordStore store;
   private ResourceFactory2 serializer;

   public StoreConfig(
      RecordStore store, ResourceFactory2 serializer
   ) {
      this.store = store;
      this.serializer = serializer;
   }
}
