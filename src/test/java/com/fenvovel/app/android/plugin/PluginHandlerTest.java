package com.fenvovel.app.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.fenvovel.app.android.gpstelcel.PluginHandlerActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginHandlerTest {

	/** The postal address row that another app hands in. */
	public static class AddressProvider extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "data" });
			if (!uri.getPath().equals("/0")) // row 0: none, as for a row deleted since
				cursor.addRow(new Object[] { "Av. Juarez 10, Ciudad de Mexico" });
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void showsTheHandedInAddressWithTheFourActions() {
		Robolectric.setupContentProvider(AddressProvider.class, "test.addresses");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://test.addresses/1"));
		PluginHandlerActivity activity = Robolectric.buildActivity(PluginHandlerActivity.class, intent).setup().get();
		// the screen the handler builds: the address line, then the options
		ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		TextView address = (TextView) screen.getChildAt(0);
		RadioGroup options = (RadioGroup) screen.getChildAt(1);

		assertEquals("Destination is: \"Av. Juarez 10, Ciudad de Mexico\"", address.getText().toString());
		String[] labels = { "Drive To", "View Map", "Search POI", "Share Address" };
		assertEquals(labels.length, options.getChildCount());
		for (int i = 0; i < labels.length; i++)
			assertEquals(labels[i], ((RadioButton) options.getChildAt(i)).getText().toString());
		assertTrue(((RadioButton) options.getChildAt(0)).isChecked());
	}

	@Test
	public void anAddressWithNoRowShowsTheActionsWithAnEmptyAddress() {
		Robolectric.setupContentProvider(AddressProvider.class, "test.addresses");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://test.addresses/0"));
		PluginHandlerActivity activity = Robolectric.buildActivity(PluginHandlerActivity.class, intent).setup().get();
		ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Destination is: \"\"", ((TextView) screen.getChildAt(0)).getText().toString());
		assertEquals(4, ((RadioGroup) screen.getChildAt(1)).getChildCount());
	}
}
