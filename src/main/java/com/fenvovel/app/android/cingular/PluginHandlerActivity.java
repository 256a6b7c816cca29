/*
 * Shows a choice screen backed by a PluginHandler. Setup happens in onCreate, a click launches
 * whichever option the clicked view selects, and every resume asks the handler to exit the app.
 */
package com.fenvovel.app.android.cingular;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.fenvovel.app.android.AndroidResource;
import com.fenvovel.app.android.plugin.PluginHandler;

public class PluginHandlerActivity extends Activity
	implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private PluginHandler pluginHandler = new PluginHandler(this, new AndroidResource(this));

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onClick(View v) {
        pluginHandler.launchSelected(v);
    }


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pluginHandler.initialize(savedInstanceState);
    }


    /**
     * New intents are ignored and not stored, so getIntent still returns the intent that started
     * the activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        pluginHandler.exitApp();
    }
}
