/*
 * Declares three checks of a MessageSink, two with a DataStream.
 */
package unnamed;

public interface Filter {
   boolean accepts(MessageSink sink);

   boolean acceptsWith(MessageSink sink, DataStream stream);

   boolean matches(MessageSink sink, DataStream stream);
}
