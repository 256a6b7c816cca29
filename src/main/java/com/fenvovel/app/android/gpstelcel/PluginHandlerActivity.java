/*
 * Activity that creates a PluginHandler and forwards three events to it: creation to initialize,
 * view clicks to launchSelected, and each resume to exitApp.
 */
package com.fenvovel.app.android.gpstelcel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.fenvovel.app.android.AndroidResource;
import com.fenvovel.app.android.plugin.PluginHandler;

/**
 * Activity that forwards its creation, clicks and resumption to a PluginHandler.
 */
public class PluginHandlerActivity extends Activity implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {

    /**
     * Created when the activity object is constructed, which happens before onCreate.
     */
    private PluginHandler pluginHandler = new PluginHandler(this, new AndroidResource(this));

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; savedInstanceState is null on a fresh start.
        pluginHandler.initialize(savedInstanceState);
    }

    /**
     * Radio selection changes are ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onClick(View v) {
        // Forwards the clicked view and does nothing else.
        pluginHandler.launchSelected(v);
    }

    /**
     * Intents delivered to a running instance are ignored.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Android calls onResume after onCreate and on each return to the foreground, so this runs
        // every time.
        pluginHandler.exitApp();
    }
}
