package com.fenvovel.app.android.nii;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.fenvovel.app.android.AndroidResource;
import com.fenvovel.app.android.PersistableContext;
import com.fenvovel.app.android.FenvoVelApp;

import unnamed.BaseActivity;
import unnamed.DeepLinkHandler;
import unnamed.MaitaiResultReturner;

/**
 * FenvoVel Android activity that handles the "REQUEST_URI" extra of its start intent.
 */
public class MaiTaiListenerActivity extends BaseActivity {
    
    /** Receives the activity's lifecycle, menu and key events. */
    private FenvoVelApp fenvoVelApp = new FenvoVelApp(this, new AndroidResource(this));

    /**
     * True when there is no menu owner or its flow id is 30007, 30008 or 30010; dispatchKeyEvent
     * uses this to decide whether the call key goes on.
     */
    public boolean isNavigationActive() {
        // With no menu owner the call key is passed on.
        if(getMenuOwner() == null) return true;
        int currentFlowId = getMenuOwner().getScreenId();
        // flows in which the call key is passed on
        switch(currentFlowId) {
            case 30007:
            case 30008:
            case 30010:
                return true;
            default:
                return false;
        }
    }
    
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the call key is filtered; returning false without calling super means no view or
        // key callback sees it.
        if(event.getKeyCode() == KeyEvent.KEYCODE_CALL) {
            if(isNavigationActive()) {
                return super.dispatchKeyEvent(event);
            } else {
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    
    /** Called when the context menu is about to be hidden and removed. */
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        fenvoVelApp.onMenuClosed(menu);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context, result activity and callback are all set before handle runs, so the returner is
        // in place when the URI is handled.
        PersistableContext.getInstance().setContext(this);
        MaitaiResultReturner.getInstance().setActivity(this);
        DeepLinkHandler.getInstance().setCallback(MaitaiResultReturner.getInstance());
        // The start intent must carry extras, since getExtras() returns null otherwise and this
        // line throws; a missing REQUEST_URI key gives null to handle.
        String str = this.getIntent().getExtras().getString("REQUEST_URI");
        DeepLinkHandler.getInstance().handle(str);
        // Runs only after the deep link has been handled.
        fenvoVelApp.initActivity(savedInstanceState);
    }

    /**
     * Called when a key press is initiated by the user.
     * 
     * @param keyCode
     *            The keycode pressed
     * @param event
     *            The KeyEvent associated with this action
     * @return true if the event was handled, and false otherwise.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = false;
    
        try {
            result = super.onKeyDown(keyCode, event);
        } catch(Throwable t) {
            //if exception occured, result will still be false
        }
        // When super did not handle the key and flow 30007 is current, the call key is reported as
        // consumed; every other key stays false.
        if(!result && getMenuOwner() != null && getMenuOwner().getScreenId() == 30007) {
            result = (keyCode == KeyEvent.KEYCODE_CALL);
        }
        return result;
    }

    /**
     * Called when a multiple key press is initiated by the user. A key can be
     * multiple if held down for a long time. *
     * 
     * @param keyCode
     *            The keycode pressed 
     * @param number 
     *            the count of keys for this event          
     * @param event 
     *            The KeyEvent associated with this action
     * @return true if the event was handled, and false otherwise.
     */
    @Override
    public boolean onKeyMultiple(int keyCode,int number,KeyEvent event) {
        boolean result = false;
    
        try {
            // Any Throwable from super, including Errors, is discarded.
            result = super.onKeyMultiple(keyCode,number,event);
        } catch(Throwable t) {
            //if exception occured, result will still be false
        } 

        return result;
    }


    /** Called when a key is released. */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // fenvoVelApp sees the key before super.
        fenvoVelApp.handleKeyEvent(keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    /** Called when the system is getting low on memory. */
    @Override
    public void onLowMemory() {
        fenvoVelApp.onLowMemory();
    }

    /** Called when an option menu item has been selected. */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Super runs first, and its result is returned whatever fenvoVelApp does.
        boolean result = super.onMenuItemSelected(featureId, item);
        fenvoVelApp.onPanelItemSelected(featureId, item);
        return result;
    }

    /** Called when an options menu is displayed by the user. */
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

    /** Called when a menu item has been selected by the user. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = super.onOptionsItemSelected(item);
        fenvoVelApp.onMenuItemSelected(item);        
        return result;
    }

    /** Called when an options menu is hidden and removed. */
    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        fenvoVelApp.onMenuClosed(menu);        
    }

    /** Called right before an options menu is displayed by the user. */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // fenvoVelApp gets the menu before super decides whether it is shown.
        fenvoVelApp.onMenuOpen(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        fenvoVelApp.onRestart();
    }

    /** on start. */
    @Override
    public void onStart() {
        super.onStart();
        fenvoVelApp.onStart();
    }

    @Override
    public void onStop() {        
        fenvoVelApp.onStop();
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns false, even when super handled the event; anything super throws is
        // discarded.
        try {
            super.onTouchEvent(event);
        } catch (Throwable t) {
           
        }        
        return false;
        
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Stays false if super throws.
        boolean result = false;
        
        try {
            result = super.onTrackballEvent(event);
        } catch (Throwable t) {
           
        }
        
        return result;
    }

}
