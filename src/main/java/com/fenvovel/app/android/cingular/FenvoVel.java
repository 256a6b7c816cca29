/*
 * Runs an Activity that passes its lifecycle, menu and key events to a FenvoVelApp built with this
 * activity and an AndroidResource over it. Most callbacks run the superclass first and then notify
 * the app, but onStop and onPrepareOptionsMenu notify the app first. The call key is filtered by
 * the screen id of the current menu owner. The key, touch and trackball handlers swallow any
 * Throwable thrown by the superclass.
 */
package com.fenvovel.app.android.cingular;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.fenvovel.app.android.AndroidResource;
import com.fenvovel.app.android.FenvoVelApp;

import unnamed.BaseActivity;

public class FenvoVel extends BaseActivity {

    /**
     * Created with the activity before onCreate runs; the app is only set up later, by
     * initActivity in onCreate.
     */
    private FenvoVelApp fenvoVelApp = new FenvoVelApp(this, new AndroidResource(this));

    /**
     * Whether the call key may be handled on the current screen.
     */
    public boolean isCallKeyAllowed() {
        // With no menu owner there is no screen to restrict, so the call key passes.
        if (getMenuOwner()==null) {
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
        if (event.getKeyCode() == KeyEvent.KEYCODE_CALL){
            // Returning false without calling super drops the call-key event, so onKeyDown and
            // onKeyUp never see it.
            return isCallKeyAllowed() ? super.dispatchKeyEvent(event) : false;
        }else{
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        fenvoVelApp.onMenuClosed(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fenvoVelApp.initActivity(savedInstanceState);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        try {
            result = super.onKeyDown(keyCode, event);
        } catch (Throwable t) {
        }
        // The call key on screen 30007 is reported as handled even when super did not consume it;
        // a Throwable from super counts as not handled.
        return result || (this.getMenuOwner() != null
                        && this.getMenuOwner().getScreenId() == 30007 && keyCode == KeyEvent.KEYCODE_CALL);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        boolean result = false;
        try {
            result = super.onKeyMultiple(keyCode, repeatCount, event);
        }catch (Throwable t) {
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The app sees every key release before the superclass processes it.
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
        fenvoVelApp.onPanelMenuOpen(featureId,menu);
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
        // Lets the app fill or change the menu before the superclass decides whether it is shown.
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
        // The app is stopped before the superclass, the reverse of the order used in onStart.
        fenvoVelApp.onStop();
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            super.onTouchEvent(event);
        }catch(Throwable t) {
        }
        // Always reports the touch as unhandled, whatever super returned or threw.
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        boolean result = false;
        try {
            result = super.onTrackballEvent(event);
        }catch(Throwable t) {
        }
        return result;
    }
}
