/*
 * Decodes a tagged DataStream node into a read-only RouteSummaryNode. parseNode accepts only a
 * non-null node whose first long is 55. It copies longs 1 to 7 into int fields and long 8 into the
 * timestamp. String 0 becomes the name and any further strings become items. Each nested stream is
 * turned into a ConfigSource by the service factory, using the given data store.
 */
package unnamed;

public class GroupNode implements RouteSummaryNode {
   private int kind;
   private int size;
   private int rows;
   private int columns;
   private int padding;
   private int spacing;
   private int style;
   private long timestamp;
   private String name;
   private String[] items;
   private ConfigSource[] children;
   private StreamFactory source;

   /**
    * Only the source is set here; the other fields stay zero or null unless parseNode fills them.
    */
   public GroupNode(StreamFactory source) {
      this.source = source;
   }

   /**
    * Returns null for a null node or a wrong tag, so callers must check the result.
    */
   public static RouteSummaryNode parseNode(
      DataStream node,
      StreamFactory source,
      DataStore dataStore,
      ServiceFactory serviceFactory
   ) {
      GroupNode groupNode = null;
      if (node != null
         && (int)node.getLongAt(0) == 55) {
         groupNode = new GroupNode(source);
         groupNode.kind = (int)node.getLongAt(1);
         groupNode.size = (int)node.getLongAt(2);
         groupNode.rows = (int)node.getLongAt(3);
         groupNode.columns = (int)node.getLongAt(4);
         groupNode.padding = (int)node.getLongAt(5);
         groupNode.spacing = (int)node.getLongAt(6);
         groupNode.style = (int)node.getLongAt(7);
         groupNode.timestamp = node.getLongAt(8);
         groupNode.name = node.getStringAt(0);
         // getPosition counts the strings, and string 0 is the name. For example, position 4 gives
         // three items, read from strings 1 to 3. When there are no extra strings, items stays
         // null rather than becoming an empty array.
         int count = node.getPosition() - 1;
         if (count > 0) {
            groupNode.items = new String[count];
            for (int index = 0;
                  index < count;
                  ++index) {
               groupNode.items[index] =
                  node.getStringAt(index + 1);
            }
         }

         // One child is built for each of getCapacity nested streams. The index-th one is reached
         // with skip(index).
         groupNode.children =
            new ConfigSource[node.getCapacity()];
         for (int index = 0;
               index < groupNode.children.length;
               ++index) {
            groupNode.children[index] =
               serviceFactory.createHandlerFor(
                  node.skip(index), dataStore
               );
         }
      }

      return groupNode;
   }

   @Override
   public int getKind() {
      return this.kind;
   }

   @Override
   public int getSize() {
      return this.size;
   }

   @Override
   public int getRows() {
      return this.rows;
   }

   @Override
   public int getColumns() {
      return this.columns;
   }

   @Override
   public int getPadding() {
      return this.padding;
   }

   @Override
   public int getSpacing() {
      return this.spacing;
   }

   @Override
   public int getStyle() {
      return this.style;
   }

   @Override
   public long getTimestamp() {
      return this.timestamp;
   }

   @Override
   public String getName() {
      return this.name;
   }

   /**
    * Returns the internal array, or null when the node had only a name.
    */
   @Override
   public String[] getItems() {
      return this.items;
   }

   @Override
   public ConfigSource[] getChildren() {
      return this.children;
   }
}
