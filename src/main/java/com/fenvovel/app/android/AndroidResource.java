/*
 * Supplies the app's raw data streams and its localized app name, menu option and destination
 * label strings. It reads them through the Activity given to the constructor, so code that only
 * sees IAndroidResource can still reach them.
 */
package com.fenvovel.app.android;

import android.app.Activity;

import java.io.InputStream;

public class AndroidResource implements IAndroidResource {
	private Activity activity;
	public AndroidResource(Activity activity){
		this.activity = activity;
	}
	
	@Override
	public InputStream getLatsStream() {
		// Each call opens a new stream over the raw resource; the caller owns that stream and must
		// close it.
		return activity.getResources().openRawResource(com.fenvovel.app.android.gpstelcel.R.raw.lats);
	}
	@Override
	public InputStream getGlobalsStream() {
		return activity.getResources().openRawResource(com.fenvovel.app.android.gpstelcel.R.raw.globals);
	}
	@Override
	public String getAppName() {
		// getText returns a CharSequence, and toString turns it into a plain String without
		// styling.
		return activity.getText(com.fenvovel.app.android.gpstelcel.R.string.app_name).toString();
	}
	@Override
	public String getDriveOption() {
		return activity.getText(com.fenvovel.app.android.gpstelcel.R.string.plg_option_drive).toString();
	}
	@Override
	public String getMapOption() {
		return activity.getText(com.fenvovel.app.android.gpstelcel.R.string.plg_option_map).toString();
	}
	@Override
	public String getSearchOption() {
		return activity.getText(com.fenvovel.app.android.gpstelcel.R.string.plg_option_search).toString();
	}
	@Override
	public String getShareOption() {
		return activity.getText(com.fenvovel.app.android.gpstelcel.R.string.plg_option_share).toString();
	}

	@Override
	public String getDestinationLabel() {
		return activity.getText(com.fenvovel.app.android.gpstelcel.R.string.label_dest_is).toString();
	}
}
