/*
 * Reads an id, a kind and a label from a stream whose first long is 191. Otherwise, or for a null
 * stream, they stay 0, 0 and empty.
 */
package unnamed;

public class RecordHeader implements Descriptor
{
  private long    id;
  private int   kind;
  private String  label = "";
  
  public RecordHeader(DataStream data)
  {
    if ((data != null) && (data.getLongAt(0) == 191L))
    {
      id    = data.getLongAt(1);
      // Only the low byte is kept, as a signed value; getId returns this kind, and getTimestamp
      // returns id.
      kind  = (byte)data.getLongAt(2);
      label = data.getStringAt(0);
    }
  }
  
  @Override
  public int    getId  () { return kind; }
  @Override
  public long   getTimestamp() { return id; }
  @Override
  public String getName() { return label; } 
}
