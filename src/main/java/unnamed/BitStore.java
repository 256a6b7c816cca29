/*
 * Persists one byte array under a fixed key in a RecordStore and answers bit flags from it,
 * reading bits least-significant first within each byte.
 */
package unnamed;

public class BitStore implements ByteStream {

	private final Integer storeKey = new Integer(572046319);

	private RecordStore store;

	public BitStore(RecordStore store) {
		this.store = store;
	}

	@Override
	public void write(byte[] data) {
		// The store is closed straight after each put.
		this.store.put(storeKey, data);
		this.store.close();
	}

	@Override
	public boolean accepts(int idx) {
		// Only indexes 0 to 5 can be set; e.g. idx 5 reads byte 0 with mask 32, and a missing or
		// too-short array counts as unset.
		if (idx >= 6) {
			return false;
		}
		byte[] b = loadBytes();
		if (b == null)
			return false;
		final int bPos = idx / 8;
		final int bIdx = idx % 8;
		if (bPos >= b.length)
			return false;
		return (b[bPos] & (1 << bIdx)) != 0;
	}

	public byte[] loadBytes() {
		return store.get(storeKey);
	}

}
