package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The keypad of the widget engine: layout mapping and the key-repeat flow paged lists read. */
@RunWith(RobolectricTestRunner.class)
public class KeyHandlingTest {

	private final String layout = ResolutionMatcher.getInstance().screenSize;

	@After
	public void restoreLayout() {
		ResolutionMatcher.getInstance().screenSize = layout;
	}

	/** The handler the cingular engine attaches (ResourceScreen), as the views reach it. */
	private static KeyboardHelper attachedHelper() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the start path's configuration first: the engine sizes itself from the screen mode
		com.fenvovel.app.android.Config.applyConfig(activity);
		AppContext2 engine = ResourceScreen.getInstance();
		new KeyboardHelper().attach(engine, activity);
		return (KeyboardHelper) ContextMenuHandler.getInstance();
	}

	private static KeyEvent down(int code, int repeat) {
		return new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, repeat);
	}

	@Test
	public void keypadLayoutsMapLettersToKeypadKeys() {
		KeyboardHelper keys = attachedHelper();
		AppContext2 engine = keys.appContext;
		// lancaster: W E R S D F Z X C are 1 to 9, comma is 0, A is pound and Q is star
		ResolutionMatcher.getInstance().screenSize = "LANCASTER";
		assertEquals(KeyEvent.KEYCODE_1, keys.mapKeyCode(KeyEvent.KEYCODE_W));
		assertEquals(KeyEvent.KEYCODE_6, keys.mapKeyCode(KeyEvent.KEYCODE_F));
		assertEquals(KeyEvent.KEYCODE_0, keys.mapKeyCode(KeyEvent.KEYCODE_COMMA));
		assertEquals(KeyEvent.KEYCODE_POUND, keys.mapKeyCode(KeyEvent.KEYCODE_A));
		assertEquals(KeyEvent.KEYCODE_STAR, keys.mapKeyCode(KeyEvent.KEYCODE_Q));
		assertEquals(engine.getMenuCode(), keys.mapKeyCode(KeyEvent.KEYCODE_CALL));
		assertEquals(engine.getBackCode(), keys.mapKeyCode(KeyEvent.KEYCODE_BACK));
		// on a matched layout an unlisted key maps to 0
		assertEquals(0, keys.mapKeyCode(KeyEvent.KEYCODE_G));
		// Enzo: the top letter row Q..P is 1..0, D is pound, J is star, F stays F
		ResolutionMatcher.getInstance().screenSize = "enzo";
		assertEquals(KeyEvent.KEYCODE_1, keys.mapKeyCode(KeyEvent.KEYCODE_Q));
		assertEquals(KeyEvent.KEYCODE_0, keys.mapKeyCode(KeyEvent.KEYCODE_P));
		assertEquals(KeyEvent.KEYCODE_POUND, keys.mapKeyCode(KeyEvent.KEYCODE_D));
		assertEquals(KeyEvent.KEYCODE_F, keys.mapKeyCode(KeyEvent.KEYCODE_F));
		// any other layout: the engine's style mode is not 8 until initialised, so keys pass through
		ResolutionMatcher.getInstance().screenSize = "800X480";
		assertEquals(KeyEvent.KEYCODE_W, keys.mapKeyCode(KeyEvent.KEYCODE_W));
	}

	@Test
	public void heldKeyStartsOneRepeatUntilReleased() {
		KeyboardHelper keys = attachedHelper();
		ResolutionMatcher.getInstance().screenSize = "lancaster";
		// a plain first press of a digit key sends nothing on key down
		assertFalse(keys.onKeyDown(null, KeyEvent.KEYCODE_W, down(KeyEvent.KEYCODE_W, 0)));
		assertFalse(keys.isRepeatPending());
		// the first repeat starts the repeat; paged lists read it through the shared instance
		keys.onKeyDown(null, KeyEvent.KEYCODE_W, down(KeyEvent.KEYCODE_W, 1));
		assertTrue(((MenuKeyHandler) MenuKeyHandler.getInstance()).isRepeatPending());
		assertFalse(keys.onKeyDown(null, KeyEvent.KEYCODE_W, down(KeyEvent.KEYCODE_W, 2)));
		// releasing the key ends it
		keys.onKeyUp(null, KeyEvent.KEYCODE_W, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_W, 0));
		assertFalse(keys.isRepeatPending());
		// back: the press is handled even without a sender, its repeats are consumed and start no repeat
		assertTrue(keys.onKeyDown(null, KeyEvent.KEYCODE_BACK, down(KeyEvent.KEYCODE_BACK, 0)));
		assertTrue(keys.onKeyDown(null, KeyEvent.KEYCODE_BACK, down(KeyEvent.KEYCODE_BACK, 3)));
		assertFalse(keys.isRepeatPending());
		assertSame(keys, MenuKeyHandler.getInstance());
	}
}
