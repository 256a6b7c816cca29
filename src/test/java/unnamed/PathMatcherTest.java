package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.fenvovel.app.android.PersistableContext;
import java.util.Hashtable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Route matching (job 10, turn-by-turn guidance): the route engine's matcher snaps a fix onto the
 * route loaded as the server's route reply is loaded. Map units at the equator, where the cosine
 * scale is 1, so distances are plain Euclidean ones.
 */
@RunWith(RobolectricTestRunner.class)
public class PathMatcherTest {

	private AppContainer container;
	private PathMatcher matcher;
	private MapViewState route;

	@Before
	public void loadRoute() {
		// the settings start-up gives the container (FenvoVelApp.configureOptions, CacheManager.init)
		PersistableContext.getInstance().setContext(RuntimeEnvironment.getApplication());
		CacheManager.init();
		OptionTableFactory.getInstance().title = CarrierRegion.DEFAULT_LOCALE;
		OptionTableFactory.getInstance().subtitle = CarrierRegion.DEFAULT_REGION;
		container = AppContainer.getInstance();
		RouteScreen engine = new RouteScreen(container.getNetwork(), null, null, container.getDataSource(),
				DefaultComponentFactory.getInstance(), container.getDisplay(), container.getCache(), null, null,
				null, null, null, 16, 2500);
		matcher = engine.overlay;

		// one row of one section: (lat 0, lon 0) east to (0, 1000), then north to (500, 1000)
		RouteStateFactory factory = DefaultServiceFactory.getInstance();
		PreferenceStore section = factory.createPreferenceStore();
		section.setZoom(7);
		section.setBounds(new int[] {0, 0, 0, 1000, 500, 1000});
		AddressFormListener row = factory.createAddressFormListener();
		row.setRange(new int[] {7});
		route = factory.createMapViewState();
		route.setEntries(new AddressFormListener[] {row});
		Hashtable sections = new Hashtable();
		sections.put(new Integer(7), section);
		route.load(sections, new Hashtable(), container.getCache().getIndexes(), container.getDisplay());
	}

	// a slow fix (speed under the 30 of minSample, so heading is not tested), accuracy 10
	private PlaybackState fix(int lat, int lon) {
		PlaybackState state = container.getNetwork().getConfig();
		state.setFix(1000L, lat, lon, 0, 0, 0, 10, container.getDisplay());
		return state;
	}

	@Test
	public void fixNearTheRouteSnapsToTheNearestSegment() {
		// 20 east of the northbound segment, halfway up it
		assertEquals(0, matcher.match(fix(250, 1020), new MapViewState[] {route}, null, false, false, false));
		assertEquals(1, matcher.bestIndex);
		assertEquals(250, matcher.bestX);
		assertEquals(1000, matcher.bestY);
		assertEquals(20, matcher.bestCost);
		Surface cursor = matcher.getActiveMatch();
		assertSame(route, cursor.getEntry());
		// the cursor stands 250 into segment 1
		assertEquals(250, cursor.getX());
	}

	@Test
	public void fixBeforeTheStartClampsAndFarFixIsNotMatched() {
		MapViewState[] paths = {route};
		// 40 west of the first point: the projection falls before the start and is clamped to it
		assertEquals(0, matcher.match(fix(0, -40), paths, null, false, false, false));
		assertEquals(0, matcher.bestIndex);
		assertEquals(0, matcher.bestX);
		assertEquals(0, matcher.bestY);
		assertEquals(40, matcher.bestCost);

		// 200 north of the first segment's middle: within distanceLimit (1 << 10) but over the
		// row's threshold. The last row's threshold: 60 + max(min(0, 500), 5) = 65, tripled 195
		// (under 250), then 195 * 10 * 75 >> 10 = 142, capped at 90.
		assertEquals(1, matcher.match(fix(200, 500), paths, null, false, false, false));
		assertEquals(false, matcher.found);
		// forced, it is still taken: the nearest point is on segment 0 below the fix
		assertEquals(1, matcher.match(fix(200, 500), paths, null, false, true, false));
		assertEquals(0, matcher.bestIndex);
		assertEquals(500, matcher.bestY);
		assertEquals(200, matcher.bestCost);
		assertSame(route, matcher.getActiveMatch().getEntry());
	}

	@Test
	public void forcedFixFarFromEveryTrackIsNotMatched() {
		// 100000 north: the track's first point is past the distance pre-check, so nothing is
		// scored and the cursor is left as it was
		Surface cursor = matcher.getActiveMatch();
		assertEquals(1, matcher.match(fix(100000, 500), new MapViewState[] {route}, null, false, true, false));
		assertSame(cursor, matcher.getActiveMatch());
	}
}
