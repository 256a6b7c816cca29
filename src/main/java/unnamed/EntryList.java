package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The entries (title, subtitle, description) the carrier module edits, and their stored form:
 * save() gives the bytes kept by the navigator, load() reads them back into an entry of the list.
 */
public class EntryList {

	private final Vector entries = new Vector();

	public Vector getEntries() {
		return this.entries;
	}

	public byte[] save(TextValuesHolder entry) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(text(entry.getTitle()));
			out.writeUTF(text(entry.getSubtitle()));
			out.writeUTF(text(entry.getDescription()));
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	public TextValuesHolder load(byte[] data) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			Entry entry = new Entry();
			entry.setTitle(in.readUTF());
			entry.setSubtitle(in.readUTF());
			entry.setDescription(in.readUTF());
			this.entries.removeAllElements();
			this.entries.addElement(entry);
			return entry;
		} catch (IOException e) {
			return null;
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	/** One entry of the list. */
	static class Entry implements TextValuesHolder {
		private String title, subtitle, description;

		public void setTitle(String text) { this.title = text; }
		public String getTitle() { return this.title; }
		public void setSubtitle(String text) { this.subtitle = text; }
		public String getSubtitle() { return this.subtitle; }
		public void setDescription(String text) { this.description = text; }
		public String getDescription() { return this.description; }
	}
}
