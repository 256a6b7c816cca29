/*
 * Singleton ResourceLookupFactory: toDrawable hands a stream to LayoutSpec.parse, and createView
 * wraps the two stores and the stream factory in a new StringTable.
 */
package unnamed;

public class RenderFactory implements ResourceLookupFactory {
   private static RenderFactory instance;
   private static Object lock = new Object();

   private RenderFactory() {
   }

   public static RenderFactory getInstance() {
      if (instance == null) {
         synchronized(lock) {
            // The second check under the lock keeps two callers racing past the first check from
            // each building an instance.
            if (instance == null) {
               instance = new RenderFactory();
            }
         }
      }

      return instance;
   }

   public RouteInfo toDrawable(DataStream stream) {
      return LayoutSpec.parse(stream);
   }

   @Override
   public ResourceLookup createView(RecordStore store, SessionStore sessionStore, StreamFactory resourceFactory2) {
      return new StringTable(store, sessionStore, resourceFactory2);
   }
}
