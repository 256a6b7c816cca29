package unnamed;

/**
 * Builds groups and layouts from data streams, or default ones without data.
 */
public interface ComponentFactory
{
  public ListManager createOverlay(RecordStore root, ResourceFactory2 res,
      LayerFactory2 ess, EntryProvider actions);
  
  public RecordInfo createGroup(DataStream data, LayerFactory2 ess, EntryProvider actions);
  
  public RecordInfo2 createLayout(DataStream data);
  
  public RecordInfo createDefaultGroup();
  
  public RecordInfo2 createDefaultLayout();

  // the same under the names callers use
  public default ListManager createListManager(RecordStore root, ResourceFactory2 res, LayerFactory2 ess, EntryProvider actions) {
    return createOverlay(root, res, ess, actions);
  }

  public default RecordInfo create() { return createDefaultGroup(); }

  public default RecordInfo createRecord() { return createDefaultGroup(); }

  public default RecordInfo createEmpty() { return createDefaultGroup(); }

  public default RecordInfo createFolder() { return createDefaultGroup(); }

  public default RecordInfo read(DataStream data, LayerFactory2 ess, EntryProvider actions) {
    return createGroup(data, ess, actions);
  }
}
