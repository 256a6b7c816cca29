/*
 * An Android activity that forwards lifecycle, menu and key callbacks to a FenvoVelApp in the same
 * way as FenvoVel, and also starts deep-link handling when it is created. onCreate registers this
 * activity with the PersistableContext and MaitaiResultReturner singletons. It then makes the
 * returner the DeepLinkHandler callback and hands the handler the REQUEST_URI string extra of the
 * launching intent, all before navApp is initialised. Key code 5 is filtered by isNavigating, and
 * the touch, trackball and key handlers of the base class run inside catch-all blocks.
 */
package com.fenvovel.app.android.niimx;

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
import unnamed.MaitaiResultReturner;
import unnamed.DeepLinkHandler;

public class MaiTaiListenerActivity extends BaseActivity
{
   /**
    * Built during construction with this activity as context, before onCreate runs.
    */
   private FenvoVelApp                                navApp            = new FenvoVelApp(this, new AndroidResource(this));

   /**
    * True with no menu owner or on screens 30007, 30008 and 30010; false on every other screen id,
    * such as 30009.
    */
   public boolean isNavigating()
   {
      boolean ret = true;
      if (getMenuOwner() != null)
      {
         switch (getMenuOwner().getScreenId())
         {
            case 30007:
            case 30008:
            case 30010:
            {
               ret = true;
            }
               break;
            default:
            {
               ret = false;
            }
               break;
         }
      }
      return ret;
   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent event)
   {
      // Any other key code always goes to the base dispatch; code 5 is dropped with a false result
      // unless isNavigating holds.
      if (event.getKeyCode() == 5)
      {
         if (isNavigating())
         {
            return super.dispatchKeyEvent(event);
         }
         else
         {
            return false;
         }
      }
      else
      {
         return super.dispatchKeyEvent(event);
      }
   }

   @Override
   public void onContextMenuClosed(Menu menu)
   {
      super.onContextMenuClosed(menu);
      navApp.onMenuClosed(menu);
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // The singletons are wired in this order so that the handler already has its callback, and
      // the returner its activity, when handle runs.
      PersistableContext.getInstance().setContext(this);
      MaitaiResultReturner.getInstance().setActivity(this);
      DeepLinkHandler.getInstance().setCallback(MaitaiResultReturner.getInstance());
      // The URI is read from the intent that created the activity. Intents delivered later through
      // onNewIntent go only to navApp, not to the deep-link handler.
      String requestUri = getIntent().getExtras().getString("REQUEST_URI");
      DeepLinkHandler.getInstance().handle(requestUri);
      // Deep-link handling is started before navApp initialises the activity.
      navApp.initActivity(savedInstanceState);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      boolean ret = false;
      try
      {
         // A Throwable from the base handler leaves ret false, so the KEYCODE_CALL check below can
         // still claim the key.
         ret = super.onKeyDown(keyCode, event);
      }
      catch (Throwable t)
      { // errors from the base handler are ignored
      }

      // the call key is consumed on menu 30007
      if (!ret && getMenuOwner() != null)
      {
         if (getMenuOwner().getScreenId() == 30007
               && keyCode == KeyEvent.KEYCODE_CALL)
         {
            ret = true;
         }
      }

      return ret;
   }

   @Override
   public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
   {
      boolean ret = false;
      try
      {
         ret = super.onKeyMultiple(keyCode, repeatCount, event);
      }
      catch (Throwable t)
      { // errors from the base handler are ignored
      }

      return ret;
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event)
   {
      // Every key-up goes to navApp first, and the base result is returned unchanged.
      navApp.handleKeyEvent(keyCode, event);
      return super.onKeyUp(keyCode, event);
   }

   @Override
   public void onLowMemory()
   {
      // The base onLowMemory is not called; only navApp is notified.
      navApp.onLowMemory();
   }

   @Override
   public boolean onMenuItemSelected(int featureId, MenuItem item)
   {
      boolean ret = super.onMenuItemSelected(featureId, item);
      navApp.onPanelItemSelected(featureId, item);
      return ret;
   }

   @Override
   public boolean onMenuOpened(int featureId, Menu menu)
   {
      boolean ret = super.onMenuOpened(featureId, menu);
      navApp.onPanelMenuOpen(featureId, menu);
      return ret;
   }

   @Override
   public void onNewIntent(Intent intent)
   {
      super.onNewIntent(intent);
      navApp.onNewIntent(intent);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      boolean ret = super.onOptionsItemSelected(item);
      navApp.onMenuItemSelected(item);
      return ret;
   }

   @Override
   public void onOptionsMenuClosed(Menu menu)
   {
      super.onOptionsMenuClosed(menu);
      navApp.onMenuClosed(menu);
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu)
   {
      // The menu reaches navApp before the base class decides whether to show it.
      navApp.onMenuOpen(menu);
      return super.onPrepareOptionsMenu(menu);
   }

   @Override
   public void onRestart()
   {
      super.onRestart();
      navApp.onRestart();
   }

   @Override
   public void onStart()
   {
      super.onStart();
      navApp.onStart();
   }

   @Override
   public void onStop()
   {
      // Stop order is navApp then the base class, the reverse of onStart.
      navApp.onStop();
      super.onStop();
   }

   @Override
   public boolean onTouchEvent(MotionEvent event)
   {
      try
      {
         super.onTouchEvent(event);
      }
      catch (Throwable t)
      { // errors from the base handler are ignored
      }
      // Touch events always report false, even when the base handler consumed them.
      return false;
   }

   @Override
   public boolean onTrackballEvent(MotionEvent event)
   {
      boolean ret = false;
      try
      {
         ret = super.onTrackballEvent(event);
      }
      catch (Throwable t)
      { // errors from the base handler are ignored
      }
      return ret;
   }
}
