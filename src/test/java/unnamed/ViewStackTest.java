package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The flow stack of the top-level route controller: back over nested flows and the full reset. */
@RunWith(RobolectricTestRunner.class)
public class ViewStackTest {

	/** A sub-flow of the app's host holding the given screens. */
	private static ViewStack flow(ViewStack parent, Object... screens) {
		ViewStack flow = new ViewStack(AppContainer.getInstance(), parent);
		for (Object screen : screens)
			flow.push(screen);
		return flow;
	}

	@Test
	public void backPopsTheTopFlowAndReportsWhetherOneIsLeftToShow() {
		CacheManager.init(); // as the start-up does before the stacks are built
		ViewStack root = new RouteController(null, null);
		ViewStack search = flow(root, "form");
		ViewStack results = flow(root, "list", "details");
		root.push(search);
		root.push(results);
		// back drops the results flow, clears its own screens, and the search flow below can show
		assertTrue(root.goBack(false));
		assertTrue(results.isEmpty());
		assertSame(search, root.peek());
		assertFalse(search.isEmpty());
		// a pop without clear keeps the dropped flow's screens
		ViewStack map = flow(root, "map");
		root.push(map);
		assertTrue(root.popTo(false, false, false));
		assertFalse(map.isEmpty());
		// dropping the last flow leaves nothing to show, so the caller goes back once more
		assertFalse(root.goBack(false));
		assertTrue(root.isEmpty() && search.isEmpty());
		assertFalse(root.goBack(false));
		// the full reset (a new login) clears the stack and the flows on it
		root.push(map);
		root.push(results = flow(root, "list"));
		root.clearHistory();
		assertTrue(root.isEmpty() && map.isEmpty() && results.isEmpty());
	}
}
