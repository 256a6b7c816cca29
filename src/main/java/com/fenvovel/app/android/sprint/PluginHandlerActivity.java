/*
 * Thin activity that hands creation and click handling to a PluginHandler built in the constructor
 * with an AndroidResource for this activity. Each onResume, including the first one after
 * onCreate, calls exitApp on the handler.
 */
package com.fenvovel.app.android.sprint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.fenvovel.app.android.plugin.PluginHandler;

public class PluginHandlerActivity extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private PluginHandler pluginHandler;

    public PluginHandlerActivity() {
        pluginHandler = new PluginHandler(this, new AndroidResource(this));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onClick(View view) {
        // Any click registered to this listener launches whatever the handler has selected for
        // that view.
        this.pluginHandler.launchSelected(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pluginHandler.initialize(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onResume() {
        super.onResume();
            // Runs on every resume, so returning to this activity always reaches exitApp.
            this.pluginHandler.exitApp();
    }
}
