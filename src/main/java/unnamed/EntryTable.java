package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the entries of a settings block as Packets. Each row of the table gives one entry:
 * key, binary flag, offset of its bytes from the start of the entry data, and byte length.
 * Entries whose bytes lie outside the data are skipped.
 */
public class EntryTable implements Enumeration {
	private final byte[] data;
	private final int start;
	private final int count;
	private final int[][] rows;
	private int next;

	public EntryTable(byte[] data, int start, int count, int[][] rows) {
		this.data = data;
		this.start = start;
		this.count = Math.min(count, rows.length);
		this.rows = rows;
		skipBad();
	}

	private void skipBad() {
		while (next < count && (long) start + rows[next][2] + rows[next][3] > data.length) {
			next++;
		}
	}

	public boolean hasMoreElements() {
		return next < count;
	}

	public Object nextElement() {
		if (next >= count) {
			throw new NoSuchElementException();
		}
		int[] row = rows[next++];
		Packet p = new Packet();
		p.length = row[0];
		p.valid = row[1] != 0;
		p.payload = new byte[row[3]];
		System.arraycopy(data, start + row[2], p.payload, 0, row[3]);
		skipBad();
		return p;
	}
}
