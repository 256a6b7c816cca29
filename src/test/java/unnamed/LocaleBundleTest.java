package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Enumeration;
import java.util.Hashtable;

import org.junit.Test;

/** The string bundles every screen takes its texts from: the asset line format and the server overlay. */
public class LocaleBundleTest {

	private LocaleBundle bundle() {
		return new LocaleBundle("core-ri", null, null, null, (StreamFactory) TxNodeFactory.getInstance(), null, false);
	}

	@Test
	public void assetLinesGiveIdsAndTexts() throws Throwable {
		LocaleBundle b = bundle();
		ObjectStore dic = new HashtableStore();
		b.parseLine("global/all/core-ri", "710\tZ\\u00f3calo\\tcentro", dic, false);
		b.parseLine("global/all/core-ri", "  711 Av. Juarez  ", dic, false);
		b.parseLine("global/all/core-ri", "712", dic, false);
		b.parseLine("global/all/core-ri", "", dic, false);
		b.parseLine("global/all/core-ri", "658\t658.png", dic, true);
		assertEquals("Zócalo\tcentro", dic.get(710));
		assertEquals("Av. Juarez", dic.get(711));
		assertEquals("", dic.get(712));
		assertEquals("global/all/core-ri/658.png", dic.get(658));
		try {
			b.parseLine("global/all/core-ri", "# a comment", dic, false);
			fail("a key that is not a number ends the file");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void theServerOverlayComesBackButSparesProtectedKeys() throws Exception {
		LocaleBundle b = bundle();
		ObjectStore strings = new HashtableStore(), binaries = new HashtableStore();
		strings.put(20027, "Configuración");
		strings.put(748, "Menu");
		binaries.put(607, new byte[] { 9, 8, 7 });
		binaries.put(658, "global/all/core-ri/658.png");
		byte[] record = b.serialize(strings, binaries);

		LocaleBundle back = bundle();
		back.excludedStringKeys.add(748);
		ObjectStore s = new HashtableStore(), bin = new HashtableStore();
		back.readFrom(record, s, bin);
		assertEquals("Configuración", s.get(20027));
		assertEquals(null, s.get(748));
		assertArrayEquals(new byte[] { 9, 8, 7 }, (byte[]) bin.get(607));
		assertEquals("global/all/core-ri/658.png", bin.get(658));
	}

	@Test
	public void anotherLocaleKeepsNoTextOfTheFirst() throws Exception {
		final Hashtable<Integer, byte[]> records = new Hashtable<>();
		RecordStore store = new RecordStore() {
			public void clear() { records.clear(); }
			public byte[] get(Integer id) { return records.get(id); }
			public byte[] put(Integer id, byte[] data) { records.put(id, data); return data; }
			public Integer remove(Integer id) { records.remove(id); return id; }
			public Enumeration keys() { return records.keys(); }
			public int size() { return records.size(); }
			public void open() {}
			public void close() {}
		};
		ObjectStore es = new HashtableStore(), en = new HashtableStore(), none = new HashtableStore();
		es.put(20027, "Configuración");
		es.put(748, "Menú");
		en.put(20027, "Settings");
		records.put("es_MX".hashCode(), bundle().serialize(es, none));
		records.put("en_US".hashCode(), bundle().serialize(en, none));

		LocaleBundle b = new LocaleBundle("core-ri", store, null, "es_MX", (StreamFactory) TxNodeFactory.getInstance(), null, true);
		assertEquals("Menú", b.getString(748));
		b.setBundleName("en_US");
		assertEquals("Settings", b.getString(20027));
		assertEquals(null, b.getString(748));
	}
}
