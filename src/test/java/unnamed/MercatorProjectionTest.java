package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.fenvovel.app.android.AndroidResource;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MercatorProjectionTest {

	private static byte[] read(InputStream in) throws Exception {
		try (InputStream s = in) {
			return s.readAllBytes();
		}
	}

	@Test
	public void tablesFromTheCarrierResourcesProjectLatitudes() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		AndroidResource resource = new AndroidResource(activity);
		LookupTable.load(read(resource.getLatsStream()), read(resource.getGlobalsStream()));
		Config.autoSave = false;

		// the code's own check value, and the equator
		assertEquals(16637390, MercatorProjection.latitudeToY(150000));
		assertEquals(16777216, MercatorProjection.latitudeToY(0));
		// north has the smaller y, and y maps back to the latitude
		assertTrue(MercatorProjection.latitudeToY(1943286) < MercatorProjection.latitudeToY(-1943286));
		int y = MercatorProjection.latitudeToY(1943286);
		assertEquals(1943286, MercatorProjection.yToLatitude(y), 2);
	}
}
