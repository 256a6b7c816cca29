package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fenvovel.app.android.PersistableContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings table the server sends, from which the settings pages offer their choices. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTableTest {

	private static DataStream entry(RecordFactory codec, String name, int id, Object... labelsAndValues) {
		DataStream record = codec.getBuffer();
		record.putString(name);
		record.putLong(id);
		for (int i = 0; i < labelsAndValues.length; i += 2) {
			record.putString((String) labelsAndValues[i]);
			record.putLong((Integer) labelsAndValues[i + 1]);
		}
		return record;
	}

	@Test
	public void theTableGivesPagesTheirChoicesAndAWithdrawnChoiceFallsBackToTheFirst() {
		PersistableContext.getInstance().setContext(RuntimeEnvironment.getApplication());
		CacheManager.init();
		RecordFactory codec = TxNodeFactory.getInstance();
		RecordStore definitions = CacheManager.shared.getView(40), selections = CacheManager.shared.getView(41);
		definitions.clear();
		selections.clear();
		// group 7 "Route" lists entries 2 and 5; entry 4's choice 7 carries map details 2 and 7
		DataStream table = codec.getBuffer(), header = codec.getBuffer(), detail = codec.getBuffer();
		header.putLong(0);
		header.putString("");
		header.putLong(7);
		header.putString("Route|2|5");
		table.append2(header);
		table.append2(entry(codec, "Units", 2, "Miles", 0, "Kilometres", 1));
		DataStream map = entry(codec, "Map", 4, "Day", 3, "Night", 7);
		detail.putLong(2);
		detail.putLong(7);
		detail.putLong(7);
		detail.putString("");
		detail.putString("dark");
		map.append2(detail);
		table.append2(map);
		table.append2(entry(codec, "Avoid", 5, "Nothing", 0, "Tolls", 4));
		definitions.put(10111111, table.toByteArray());

		ObjectRegistry settings = new ConfigTable(codec, null, definitions, selections);
		settings.setIndices(new int[] { 0, 0, 1, 0, 7, 4 });
		OptionEntry[] route = settings.getRange(7);
		assertEquals("Units", route[0].getName());
		assertArrayEquals(new String[] { "Miles", "Kilometres" }, route[0].getLabels());
		assertArrayEquals(new int[] { 0, 4 }, route[1].getValues());
		assertArrayEquals(new String[] { "Day", "Night|2|7|dark" }, settings.getById((short) 4).getLabels());

		// the server now offers only "Motorways" (2) and "Ferries" (8) for entry 5: the chosen 4 goes
		OptionEntry avoid = settings.getById((short) 5);
		avoid.setLabels(new String[] { "Motorways", "Ferries" });
		avoid.setValues(new int[] { 2, 8 });
		settings.addEntry(avoid);
		ObjectRegistry reread = new ConfigTable(codec, null, definitions, selections);
		assertEquals(2, reread.getIndexById((short) 5));
		assertEquals(1, reread.getIndexById((short) 2));
		assertArrayEquals(new String[] { "Motorways", "Ferries" }, reread.getById((short) 5).getLabels());
		assertArrayEquals(new int[] { 0, 1 }, reread.getById((short) 2).getValues());
	}
}
