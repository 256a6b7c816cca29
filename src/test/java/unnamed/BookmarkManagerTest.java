package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvovel.app.android.PersistableContext;
import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store of recent and favourite places behind the address and search screens. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkManagerTest {

	private static SavedPlace place(String address, String city, int lat, int lon) {
		SavedPlace place = new SavedPlace();
		place.splitAddress(address);
		place.setSubject(city);
		place.setSize(lat);
		place.setQos(lon);
		return place;
	}

	private static RecordInfo record(SavedPlace place, int type) {
		RecordInfo record = ServiceLocator.getComponentFactory().createDefaultGroup();
		record.setOwner(place);
		record.setIndex(type);
		return record;
	}

	@Test
	public void recentAndFavouritePlacesAreKeptInOrderAndSurviveASave() {
		PersistableContext.getInstance().setContext(RuntimeEnvironment.getApplication());
		CacheManager.init();
		RecordStore store = CacheManager.shared.getView(1);
		store.clear();
		ListManager places = new BookmarkManager(store, ServiceLocator.getMapRenderer(),
				ServiceLocator.getLayerFactory2(), ServiceLocator.getEntryProvider());
		places.load();

		// history is newest first, and a place visited again moves to the front (within 5 units)
		places.addEntry(record(place("100 Main St", "Springfield", 100, 200), 3));
		places.addEntry(record(place("5 Elm Rd", "Shelbyville", 300, 400), 3));
		places.addEntry(record(place(" 100 main st ", "SPRINGFIELD", 105, 195), 3));
		// favourites are sorted by name ignoring case and go to "My Favorites" without a folder
		places.addEntry(record(place("Zoo Ave", "Springfield", 1, 2), 1));
		places.addEntry(record(place("airport Way", "Springfield", 3, 4), 1));
		places.save();

		BookmarkManager reloaded = new BookmarkManager(store, ServiceLocator.getMapRenderer(),
				ServiceLocator.getLayerFactory2(), ServiceLocator.getEntryProvider());
		reloaded.load();
		Vector history = reloaded.getHistory();
		assertEquals(2, history.size());
		RecordInfo latest = (RecordInfo) history.elementAt(0);
		assertEquals("100 main st", latest.getName());
		assertEquals(3, latest.getFlags());
		assertEquals(1, latest.getMode());
		assertEquals("SPRINGFIELD", latest.getOwner().getSubject());
		assertEquals(105, latest.getOwner().getQos());
		assertEquals("5 Elm Rd", ((RecordInfo) history.elementAt(1)).getName());
		Vector favourites = reloaded.getFavorites();
		assertEquals("airport Way", ((RecordInfo) favourites.elementAt(0)).getName());
		assertEquals("Zoo Ave", ((RecordInfo) favourites.elementAt(1)).getName());
		assertEquals("My Favorites", ((RecordInfo) favourites.elementAt(1)).getEntries().elementAt(0));
		assertTrue(((RecordInfo) favourites.elementAt(0)).getTimestamp() < 0);
	}

	@Test
	public void aPlaceRecordIsNamedAfterItsAddressAndMatchedByOwnerAndName() {
		SavedPlace office = place("Ana@Reforma 222", "Mexico", 10, 20);
		RecordInfo byAddress = record(office, 3);
		// no id: the name is the address, put back together as "client at street"
		assertEquals("Ana at Reforma 222", byAddress.getName());
		SavedPlace labelled = place("Reforma 222", "Mexico", 10, 20);
		labelled.setDestination("Office");
		assertEquals("Office", record(labelled, 3).getName());

		RecordInfo same = record(place("ana at reforma 222", "mexico", 15, 15), 3);
		assertTrue(byAddress.isSameAs(same));
		same.setName("Work");
		assertFalse(byAddress.isSameAs(same));
		assertFalse(byAddress.isSameAs(record(office, 1)));
		assertFalse(byAddress.isSameAs(record(place("Ana@Reforma 222", "Mexico", 10, 26), 3)));
	}
}
