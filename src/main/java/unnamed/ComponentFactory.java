/*
 * Declares how to build a list manager from a store, stream factory, parser and provider, groups
 * and layouts from a data stream, and a default group and layout. Each default method only
 * forwards to one of these five.
 */
package unnamed;

public interface ComponentFactory
{
  public ListManager createOverlay(RecordStore root, StreamFactory res,
      RecordParser ess, EntryProvider actions);
  
  public RecordInfo createGroup(DataStream data, RecordParser ess, EntryProvider actions);
  
  public AddressFolder createLayout(DataStream data);
  
  public RecordInfo createDefaultGroup();
  
  public AddressFolder createDefaultLayout();

  // the same under the names callers use
  public default ListManager createListManager(RecordStore root, StreamFactory res, RecordParser ess, EntryProvider actions) {
    return createOverlay(root, res, ess, actions);
  }

  /**
   * create, createRecord, createEmpty and createFolder all return createDefaultGroup's result, so
   * overriding createDefaultGroup changes all four unless they are overridden themselves.
   */
  public default RecordInfo create() { return createDefaultGroup(); }

  public default RecordInfo createRecord() { return createDefaultGroup(); }

  public default RecordInfo createEmpty() { return createDefaultGroup(); }

  public default RecordInfo createFolder() { return createDefaultGroup(); }

  public default RecordInfo read(DataStream data, RecordParser ess, EntryProvider actions) {
    return createGroup(data, ess, actions);
  }
}
