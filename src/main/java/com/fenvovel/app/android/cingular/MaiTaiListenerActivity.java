/*
 * Handles an incoming deep-link request as an Activity. On creation it registers itself with
 * shared singletons, passes the REQUEST_URI extra to the deep-link handler, and then starts a
 * FenvoVelApp. All other lifecycle, menu and input callbacks go to that app in the same order as
 * in the main activity. The call key is allowed only when there is no menu owner or its screen id
 * is one of three values. The key, touch and trackball handlers swallow any Throwable from the
 * superclass.
 */
package com.fenvovel.app.android.cingular;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.fenvovel.app.android.PersistableContext;
import com.fenvovel.app.android.AndroidResource;
import com.fenvovel.app.android.FenvoVelApp;

import unnamed.BaseActivity;
import unnamed.MaitaiResultReturner;
import unnamed.DeepLinkHandler;

public class MaiTaiListenerActivity extends BaseActivity {

    /**
     * Created with this activity before onCreate; it is set up only later, by initActivity.
     */
    private FenvoVelApp fenvoVelApp = new FenvoVelApp(this, new AndroidResource(this));

    /**
     * Whether the call key may be handled on the current screen.
     */
    public boolean isCallKeyAllowed() {
        if (getMenuOwner() == null) {
            return true;
        }
        switch (getMenuOwner().getScreenId()) {
        case 30007:
        case 30008:
        case 30010:
            return true;
        default:
            return false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_CALL) {
            // Dropping the call key here, without calling super, keeps it from reaching onKeyDown
            // or onKeyUp.
            return isCallKeyAllowed() ? super.dispatchKeyEvent(event) : false;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        fenvoVelApp.onMenuClosed(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context and result returner get this activity, and the returner becomes the
        // deep-link callback, all before handle is called below.
        PersistableContext.getInstance().setContext(this);
        MaitaiResultReturner.getInstance().setActivity(this);
        DeepLinkHandler.getInstance().setCallback(MaitaiResultReturner.getInstance());

        // The launching intent must carry extras holding a REQUEST_URI string, since getExtras is
        // used directly.
        Bundle bundle = getIntent().getExtras();
        String uri = bundle.getString("REQUEST_URI");
        DeepLinkHandler.getInstance().handle(uri);
        // The app is initialised only after the deep link has been handed off.
        fenvoVelApp.initActivity(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        try {
            result = super.onKeyDown(keyCode, event);
        } catch (Throwable t) {
        }
        // Reports the call key as handled on screen 30007 even if super did not consume it; a
        // Throwable from super counts as unhandled.
        return result || (this.getMenuOwner() != null && this.getMenuOwner().getScreenId() == 30007 && keyCode == KeyEvent.KEYCODE_CALL);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        boolean result = false;
        try {
            result = super.onKeyMultiple(keyCode, repeatCount, event);
        } catch (Throwable t) {
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key release reaches the app before the superclass sees it.
        fenvoVelApp.handleKeyEvent(keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        fenvoVelApp.onLowMemory();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean result = super.onMenuItemSelected(featureId, item);
        fenvoVelApp.onPanelItemSelected(featureId, item);
        return result;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        boolean result = super.onMenuOpened(featureId, menu);
        fenvoVelApp.onPanelMenuOpen(featureId, menu);
        return result;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fenvoVelApp.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = super.onOptionsItemSelected(item);
        fenvoVelApp.onMenuItemSelected(item);
        return result;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        fenvoVelApp.onMenuClosed(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        fenvoVelApp.onMenuOpen(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        fenvoVelApp.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
        fenvoVelApp.onStart();
    }

    @Override
    public void onStop() {
        // Stops the app before the superclass, the reverse of the order in onStart.
        fenvoVelApp.onStop();
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            super.onTouchEvent(event);
        } catch (Throwable t) {
        }
        // Always reports touches as unhandled, regardless of what super returned or threw.
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        boolean result = false;
        try {
            result = super.onTrackballEvent(event);
        } catch (Throwable t) {
        }
        return result;
    }

}
