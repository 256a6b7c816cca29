/*
 * Stores settings bytes in a RecordStore under two fixed Integer keys: setValue writes a one-byte
 * ordinal, and setBytes and getBytes share the other key.
 */
package unnamed;

public class ByteSettings implements ByteWriter
{
	private RecordStore store;
	
	public ByteSettings(RecordStore settings) {
		this.store = settings;
	}

    @Override
    public void setValue(final int ordinal) {
        // The cast keeps only the low 8 bits, so an ordinal of 300 is stored as 44.
        this.store.put(new Integer(689042375), new byte[] { (byte)ordinal });
    }
    
    public void setBytes(byte[] bookmarks) {
        final Integer key = new Integer(10008);
        this.store.put(key, bookmarks);
    }

    public byte[] getBytes() {
        return this.store.get(new Integer(10008));
    }
}
