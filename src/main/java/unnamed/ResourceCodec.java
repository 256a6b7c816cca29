package unnamed;

/**
 * Carrier settings read from their records: ints by short id and strings by record and field.
 */
public interface ResourceCodec {

	public int getInt(short id);

	public String getString(byte record, byte field);
}
