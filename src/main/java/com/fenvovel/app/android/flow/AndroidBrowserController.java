package com.fenvovel.app.android.flow;

import unnamed.ActivityHost;
import unnamed.ScreenHost2;
import unnamed.ExtendedScreen;
import unnamed.NavMenuScreen;
import unnamed.RecordStore;

/**
 * BrowserController
 */
public class AndroidBrowserController extends NavMenuScreen {

    public AndroidBrowserController(ScreenHost2 context, ActivityHost host, RecordStore screenMngrEnterParame, RecordStore screenMngrExitParame) {
        super(context, host, screenMngrEnterParame, screenMngrExitParame);
        // Sets the inherited controller field, passing the same parameters plus this screen as the
        // last argument.
        controller = new ExtendedScreen(context, host, screenMngrEnterParame, screenMngrExitParame, this);
    }
}
