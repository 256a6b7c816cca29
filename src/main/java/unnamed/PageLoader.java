/*
 * Contract for attaching a record, requesting pages in short or full form, clearing, and jumping
 * to an index.
 */
package unnamed;

public interface PageLoader {
   void attach(RecordInfo record);

   void requestPage(int id, Message message, String text, int code, RouteView view);

   void requestPageFull(int id, Message message, String text, int code, RouteView view, boolean flag, EventHandler handler);

   void clear();

   void goTo(int index);
}
