/*
 * Supplies the app's raw data streams and localized menu and label strings by reading the R
 * resources of the gpstelcel package through the wrapped Activity. Each getter does a fresh
 * lookup, and each stream getter opens a new InputStream that the caller must close. A missing
 * resource id makes the Android Resources call throw NotFoundException.
 */
package com.fenvovel.app.android.sprint;

import android.app.Activity;

import com.fenvovel.app.android.IAndroidResource;

import java.io.InputStream;

public class AndroidResource implements IAndroidResource {
    /**
     * Any Activity can serve here because only getResources and getText are used. The activity can
     * be passed before its onCreate has run, since each lookup happens at call time.
     */
    private Activity activity;
    
    public AndroidResource(Activity _activity) {
        activity = _activity;
    }

    @Override
    public InputStream getLatsStream() {
        return activity.getResources().openRawResource(com.fenvovel.app.android.gpstelcel.R.raw.lats);
    }

    @Override
    public InputStream getGlobalsStream() {
        return activity.getResources().openRawResource(com.fenvovel.app.android.gpstelcel.R.raw.globals);
    }

    @Override
    public String getAppName() {
        // getText returns a CharSequence that may carry styling. toString drops that styling and
        // keeps the plain text.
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
