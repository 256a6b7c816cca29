/*
 * Declares a RenderContext that also sends typed requests and fetches DataStream results. Every
 * method that takes a RouteView takes it as its last parameter, as the callback for that request;
 * the rest query or control the sender's own state, such as the current MapViewState, its list and
 * its counts. fetch and load share one parameter list, as do sendFull and sendFullAlt, so the
 * signatures alone don't tell them apart.
 */
package unnamed;

import java.util.Vector;

public interface PacketSender extends RenderContext {
   /**
    * post, sendBatch, sendPair and sendPairWith return an int; the other send methods return
    * nothing.
    */
   int post(long id, RouteView callback);

   int sendBatch(Message message, int type, int count, boolean flag, PlaybackState[] states, int mode, RouteView callback);

   int sendPair(Message first, Message second, int type, int count, RouteView callback);

   int sendPairWith(Message first, Message second, int type, int count, boolean flag, PlaybackState[] states, int mode, RouteView callback);

   DataStream fetch(MapViewState state, int offset, int count);

   void select(int index);

   void sendLong(int type, int x, int y, int mode, long value, RouteView callback);

   void sendAbs(int type, int x, int y, int mode, Message message, int count, RouteView callback);

   void sendNames(int type, int x, int y, int mode, String[] names, long value, RouteView callback);

   void sendNamesAbs(int type, int x, int y, int mode, String[] names, Message message, int count, RouteView callback);

   void sendList(int type, Vector items, PlaybackState[] states, int mode, RouteView callback);

   void sendIds(int type, int[] ids, PlaybackState[] states, int mode, RouteView callback);

   void confirm(int id, RouteView callback);

   void setFlag(int id, boolean flag, RouteView callback);

   /**
    * check and verify are the only callback methods that return a boolean.
    */
   boolean check(int type, int x, int y, RouteView callback);

   void sendShort(Surface surface, int x, int y, String[] names, PlaybackState[] states, int mode, RouteView callback);

   void sendFull(Surface surface, int x, int y, int width, int height, String[] names, PlaybackState[] states, int mode, RouteView callback);

   void findByKey(DataStream data);

   void reset4();

   DataStream getData2();

   Vector getList();

   MapViewState[] getStates();

   int getCount4();

   int getTotal();

   MapViewState getCurrent();

   void close();

   DataStream load(MapViewState state, int offset, int count);

   boolean verify(int type, int x, int y, RouteView callback);

   void sendFullAlt(Surface surface, int x, int y, int width, int height, String[] names, PlaybackState[] states, int mode, RouteView callback);

   void flush();

   void finish();
}
