package unnamed;

/**
 * A versioned record: name, title, size and capacity, written into a DataStream by load
 * (VersionedRecord).
 */
public interface RecordSource {

	public long getSize();

	public void load(DataStream output);

	public boolean isActive();

	public boolean isOpen();

	public long getCapacity();

	public String getName();

	public String getTitle();
}
