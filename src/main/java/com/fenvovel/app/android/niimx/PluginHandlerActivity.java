/*
 * An activity that hosts a PluginHandler. onCreate has the handler build the option screen, a
 * click launches the selected option, and every onResume broadcasts the exit action. Checked-state
 * changes and new intents are ignored.
 */
package com.fenvovel.app.android.niimx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.fenvovel.app.android.AndroidResource;
import com.fenvovel.app.android.plugin.PluginHandler;

public class PluginHandlerActivity extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener
{
   private PluginHandler handler = new PluginHandler(this, new AndroidResource(this));

   @Override
   public void onCheckedChanged(RadioGroup group, int checkedId)
   {

   }

   @Override
   public void onClick(View v)
   {
      handler.launchSelected(v);
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      
      handler.initialize(savedInstanceState);
   }

   @Override
   public void onNewIntent(Intent intent)
   {
   }

   @Override
   public void onResume()
   {
      super.onResume();
      
      // onResume also runs right after the first onCreate, so the exit broadcast goes out as soon
      // as the screen appears, and again on every later resume.
      handler.exitApp();
   }
}
