package com.fenvovel.app.android;

import java.io.InputStream;

/**
 * The carrier build's raw streams and plugin strings, as the app core and the plugin handler read
 * them.
 */
public interface IAndroidResource {
	/** The latitude table (res/raw/lats). */
	InputStream getLatsStream();

	/** The Mercator Y table (res/raw/globals). */
	InputStream getGlobalsStream();

	String getAppName();

	String getDriveOption();

	String getMapOption();

	String getSearchOption();

	String getShareOption();

	String getDestinationLabel();
}
