package com.fenvovel.app.android.flow;

import unnamed.ActivityHost;
import unnamed.EventHandler;
import unnamed.PoiSearchPage;
import unnamed.AppHost;
import unnamed.ExtendedScreen;
import unnamed.NavMenuScreen;
import unnamed.RecordStore;

/**
 * BrowserController
 */
public class AndroidBrowserController extends NavMenuScreen implements EventHandler {

    public AndroidBrowserController(AppHost context, ActivityHost host, RecordStore screenMngrEnterParame, RecordStore screenMngrExitParame) {
        super(context, host, screenMngrEnterParame, screenMngrExitParame);
        // Sets the inherited controller field, passing the same parameters plus this screen as the
        // last argument.
        controller = new ExtendedScreen(context, host, screenMngrEnterParame, screenMngrExitParame, this);
    }

    /** Opens the browser flow as NavMenuScreen.onEvent does, with no page name (the server's first page) or inputs. */
    public void start() {
        onEvent(currentIndex, parentListener, null, null);
    }

    /** The browser has no map viewport for a waiting search: the page goes on as without one. */
    public void register(PoiSearchPage page) {
        page.onFire();
    }
}
