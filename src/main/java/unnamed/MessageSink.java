/*
 * Receiver contract for displayed output: an item, a typed coded message or plain text, plus
 * activity and flag state.
 */
package unnamed;

public interface MessageSink {

   Object NO_LOCK = new Object();


   boolean isActive();

   void setFlags(boolean first, boolean second);

   void showItem(DataStream item);

   void showMessage(int type, int code, String message);

   void showText(String text);
}
