/*
 * Keeps numbered pairs of encoded images added since setup or clear, and on load decodes one image
 * of the requested pair through the AppContext2 given to setup, choosing by the display's
 * orientation. Only the latest decoded image is held, and each load that finds its pair disposes
 * the previous one first.
 */
package unnamed;

import android.view.Display;

import java.util.Hashtable;

// Holds pairs of encoded images, one for each screen orientation,
// and decodes the one that matches the display's current orientation
public class OrientationImageCache implements BitmapLoader {

	public static OrientationImageCache instance;
	public Hashtable cache;
	public Display display;
	public AppContext2 provider;
	private RenderTarget current = null;

	private OrientationImageCache() {
	}

	public static OrientationImageCache getInstance() {
		if (instance == null) {
			instance = new OrientationImageCache();
		}
		return instance;
	}

	private PayloadHolder lookup(ValueHolder2 graphicshandle) {
		return cache == null ? null : (cache.containsKey(graphicshandle) ? (PayloadHolder) cache.get(graphicshandle) : null);
	}

	@Override
	public RenderTarget load(ValueHolder2 graphicshandle) {
		PayloadHolder orientationimagecacheentry = lookup(graphicshandle);
		if (orientationimagecacheentry == null) {
			return null;
		}
		if (current != null) {
			current.dispose();
		}
		current = null;
		int i = display.getOrientation();
		// keyData is decoded when the orientation equals either of the first two getDimensions()
		// values, and any other orientation decodes valueData; for example, dimensions {0, 1} with
		// orientation 2 take valueData.
		if (i != DisplaySettings.getInstance().getDimensions()[0] && i != DisplaySettings.getInstance().getDimensions()[1]) {
			current = provider.decodeImage(orientationimagecacheentry.valueData);
		} else {
			current = provider.decodeImage(orientationimagecacheentry.keyData);
		}
		return current;
	}

	public ValueHolder2 keyFor(int index) {
		return new ValueHolder2(new Integer(index));
	}

	public void setup(Display display1, AppContext2 imagestoragestrategy) {
		cache = null;
		display = display1;
		provider = imagestoragestrategy;
	}

	public void addEntry(byte abyte0[], byte abyte1[]) {
		if (cache == null) {
			cache = new Hashtable();
		}
		// The key is the entry count before insertion, so pairs are numbered 0, 1, 2 in the order
		// they are added, and keyFor(n) builds the key for the nth pair.
		ValueHolder2 graphicshandle = keyFor(cache.size());
		PayloadHolder orientationimagecacheentry = new PayloadHolder(this);
		orientationimagecacheentry.keyData = abyte0;
		orientationimagecacheentry.valueData = abyte1;
		cache.put(graphicshandle, orientationimagecacheentry);
	}

	public Hashtable getCache() {
		return cache;
	}

	public void clear() {
		if (cache != null) {
			cache.clear();
			cache = null;
		}
	}
}
