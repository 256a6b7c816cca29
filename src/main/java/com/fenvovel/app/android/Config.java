package com.fenvovel.app.android;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import unnamed.CarrierBuild;
import unnamed.ResolutionMatcher;

/**
 * Start-up configuration of the running build: the carrier follows from the package of the
 * carrier's activity, the screen mode from the display, the rest from the device.
 */
public class Config {
	public static void applyConfig(Activity activity) {
		// The carrier's profile, chosen by the activity's own carrier package.
		CarrierBuild.setCarrier(activity.getClass().getPackage().getName());
		CarrierBuild.readDevice(activity);

		ResolutionMatcher rm = ResolutionMatcher.getInstance();
		// "WIDTHXHEIGHT", larger side first, as the per-resolution tables are keyed.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int a = Math.max(dm.widthPixels, dm.heightPixels), b = Math.min(dm.widthPixels, dm.heightPixels);
		rm.screenMode = a + "X" + b;
		// Device key as the quirk tables name it, e.g. "Samsung_GT_P3100".
		rm.screenSize = (Build.MANUFACTURER + "_" + Build.MODEL).replace(' ', '_').replace('-', '_');
		rm.language = activity.getResources().getConfiguration().locale.getLanguage();
		// Voice clips ship as wav; only an "Mp3" build plays mp3 clips.
		rm.audioFormat = "Wav";
		rm.buildType = rm.audioFormat;
		String version = null;
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		rm.version = version != null ? version : "5.5.15";
	}
}
