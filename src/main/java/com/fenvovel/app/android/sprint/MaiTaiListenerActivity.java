/*
 * Activity started with a deep-link request that handles that request before starting the same
 * FenvoVelApp flow as the main activity. onCreate registers this activity with the
 * PersistableContext and MaitaiResultReturner singletons and sets the returner as the
 * DeepLinkHandler callback. It then passes the intent's REQUEST_URI extra to the handler. After
 * that it forwards lifecycle, menu and key callbacks to the app and filters the call key by the
 * menu owner's screen id.
 */
package com.fenvovel.app.android.sprint;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.fenvovel.app.android.PersistableContext;
import com.fenvovel.app.android.FenvoVelApp;

import unnamed.BaseActivity;
import unnamed.DeepLinkHandler;
import unnamed.MaitaiResultReturner;

public class MaiTaiListenerActivity extends BaseActivity {
    private FenvoVelApp app;

    /**
     * Built in the constructor, so FenvoVelApp gets this activity before onCreate has run.
     */
    public MaiTaiListenerActivity() {
        app = new FenvoVelApp(this, new AndroidResource(this));
    }

    /**
     * Returns true when there is no menu owner. Otherwise it returns true only for screen ids
     * 30007, 30008 and 30010.
     */
    public boolean canDispatchKeys(){
    	if (getMenuOwner() == null) {
    		return true;
    	}
    	// only these screens let the call key through
    	switch (getMenuOwner().getScreenId()){
    	case 30007:
    	case 30008:
		case 30010:
    		return true;
    	}
    	return false;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // For any other screen the call key gets no framework dispatch at all and is reported as
        // unhandled.
        if(event.getKeyCode() == KeyEvent.KEYCODE_CALL){
            if (canDispatchKeys()){
            	return super.dispatchKeyEvent(event);
            }
            else{
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        app.onMenuClosed(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These singletons are set on every onCreate, so a recreated activity replaces the
        // previous instance in each of them.
        PersistableContext.getInstance().setContext(this);
        MaitaiResultReturner.getInstance().setActivity(this);
        // The callback has to be registered before handle runs, so results from the request can
        // reach this activity through the returner.
        DeepLinkHandler.getInstance().setCallback(MaitaiResultReturner.getInstance());
        
        // The launching intent must carry extras: getExtras() returns null otherwise and this
        // chained call throws. A missing REQUEST_URI key yields a null action.
        String action = this.getIntent().getExtras().getString("REQUEST_URI");
        

        DeepLinkHandler.getInstance().handle(action);
        // The app is initialized only after the deep link has been handled.
        app.initActivity(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
	    boolean bKeyEvent = false;
        try {
        		// Framework errors are swallowed and treated as an unhandled key.
        		bKeyEvent = super.onKeyDown(paramInt, paramKeyEvent);
        }
        catch (Throwable localThrowable) {
	        }
        if (!bKeyEvent){
        		if (getMenuOwner() != null){
        			// Screen 30007 claims the call key even if nothing else handled it.
        			if (getMenuOwner().getScreenId()==30007){
    		    		if (paramInt==KeyEvent.KEYCODE_CALL){
    		    			bKeyEvent = true;
    		    		}	
        			}
        		}
        }
	    return (bKeyEvent);
    }
      
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        boolean result = false;

        try {
            // Returns false when super throws.
            result = super.onKeyMultiple(keyCode, repeatCount, event);
        }
        catch(Throwable ex) {
        }

        return result;
    }

    @Override
    public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
        // The app is told about every key release before the framework sees it.
        app.handleKeyEvent(paramInt, paramKeyEvent);

        return super.onKeyUp(paramInt, paramKeyEvent);
    }

    @Override
    public void onLowMemory() {
        // Only the app is told about low memory; super is not called.
        app.onLowMemory();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Menu events call super first and return its result, and the app is then notified.
        boolean retval = super.onMenuItemSelected(featureId, item);
        app.onPanelItemSelected(featureId, item);
        return retval;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        boolean retval = super.onMenuOpened(featureId, menu);
        app.onPanelMenuOpen(featureId, menu);
        return retval;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        app.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        boolean retval = super.onOptionsItemSelected(paramMenuItem);
        app.onMenuItemSelected(paramMenuItem);
        return retval;
    }

    @Override
    public void onOptionsMenuClosed(Menu paramMenu) {
        super.onOptionsMenuClosed(paramMenu);
        this.app.onMenuClosed(paramMenu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu paramMenu) {
        // The app edits the menu before super decides whether to show it.
        app.onMenuOpen(paramMenu);
        return super.onPrepareOptionsMenu(paramMenu);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        app.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
        app.onStart();
    }

    @Override
    public void onStop() {
        // The app stops before super, the reverse of onStart.
        app.onStop();
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // The result from super is ignored. False is always returned, and any Throwable is
            // discarded.
            super.onTouchEvent(event);
        }
        catch(Throwable ex) {
        }

        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        boolean result = false;

        try {
            // False is returned if super throws.
            result = super.onTrackballEvent(event);
        }
        catch(Throwable ex) {
        }

        return result;
    }
}
