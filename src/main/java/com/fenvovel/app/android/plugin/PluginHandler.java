/*
 * Builds a one-screen chooser. It reads a "data" column from the content URI of the activity's
 * intent and shows that value after a destination label. Below it are four radio options with ids
 * 1 to 4 and a button. On click, the handler starts an activity for the chosen option, passing the
 * address in a HashMap extra, and then ends the process. initialize must run before
 * launchSelected, because it creates optionGroup and sets addressData.
 */
package com.fenvovel.app.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvovel.app.android.IAndroidResource;

import java.util.HashMap;

public class PluginHandler
{
   /**
    * These are defaults only. initialize replaces all four with resource strings before the layout
    * is built, and because the fields are static the change applies to every instance.
    */
   private static String driveToLabel     = "Drive To";
   private static String viewMapLabel     = "View Map";
   private static String searchPoiLabel   = "Seach POI";
   private static String shareAddressLabel = "Share Address";

   public String         addressData;
   public TextView       addressView    = null;
   public RadioGroup     optionGroup    = null;
   
   private Activity activity;
   private IAndroidResource resource;

   public PluginHandler(Activity activity, IAndroidResource resource)
   {
      this.activity = activity;
      this.resource = resource;
   }

   private void buildLayout()
   {
      String[] projection = new String[] { "data" };
      // Only the first row's data column is read. With a null cursor or no rows, addressData stays
      // empty and the label shows empty quotes.
      Cursor cur = activity.getContentResolver().query(activity.getIntent().getData(), projection, null,
            null, null);
      
      addressData = "";
      if (cur != null)
      {
         if (cur.moveToFirst())
         {
            final int columnIndex = cur.getColumnIndex("data");
            addressData = cur.getString(columnIndex);
         }
         cur.close();
      }

      LinearLayout ll = new LinearLayout(activity);
      ll.setOrientation(LinearLayout.VERTICAL);

      addressView = new TextView(activity);
      // Example: for data abc, the text is the destination label followed by "abc" in double
      // quotes.
      String addressLabel = resource.getDestinationLabel() + "\"" + addressData + "\"";
      addressView.setText(addressLabel);

      RadioGroup.LayoutParams addrLp = new RadioGroup.LayoutParams(
         RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
      ll.addView(addressView, addrLp);

      optionGroup = new RadioGroup(activity);

      String[] options =
      { driveToLabel, viewMapLabel, searchPoiLabel, shareAddressLabel };
      // launchSelected switches on these ids, listed in the same order as options; changing one
      // array without the other breaks the mapping.
      int[] optionIds =
      { 1, 2, 3, 4 };

      for (int i = 0; i < options.length; i++)
      {
         RadioButton rb = new RadioButton(activity);
         rb.setText(options[i]);
         rb.setId(optionIds[i]);

         RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
         optionGroup.addView(rb, lp);
      }

      // The first option is preselected, so getCheckedRadioButtonId gives 1 unless the user picks
      // another.
      optionGroup.check(optionIds[0]);

      RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
         RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
      ll.addView(optionGroup, lp);

      Button b = new Button(activity);
      b.setText(resource.getAppName());
      b.setWidth(60); // PENDING set with pixels? use DPI?
      b.setHeight(40); // PENDING set with pixels? use DPI?
      b.setGravity(Gravity.CENTER);

      // The cast requires the hosting activity to implement View.OnClickListener, otherwise a
      // ClassCastException is thrown here.
      b.setOnClickListener((View.OnClickListener) activity);

      ll.addView(b, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
         RadioGroup.LayoutParams.WRAP_CONTENT));

      activity.setContentView(ll);
   }

   private HashMap buildExtras()
   {
      // A HashMap is Serializable, which lets the whole map travel as a single intent extra.
      HashMap res = new HashMap();

      res.put("one_box_address", addressData);

      return res;
   }

   public void exitApp()
   {
      Intent intent = new Intent();
      intent.setAction("com.fenvovel.intent.action.EXIT_APP");
      activity.sendBroadcast(intent);
   }

   public void initialize(Bundle savedInstanceState)
   {
      driveToLabel = resource.getDriveOption();
      viewMapLabel = resource.getMapOption();
      searchPoiLabel   = resource.getSearchOption();
      shareAddressLabel = resource.getShareOption();

      buildLayout();
   }

   public void launchSelected(View v)
   {
      int checkId = optionGroup.getCheckedRadioButtonId();

      Intent intent = new Intent();
      String action = null;
      String selected = "";
      // Example: with option 3 checked, the intent gets the BIZ_FIND action and selected is BIZ.
      switch (checkId)
      {
         case 1:
            action = "com.fenvovel.intent.action.DRIVE_TO";
            selected = "AC";
            break;
         case 2:
            action = "com.fenvovel.intent.action.VIEW_MAP";
            selected = "MAP";
            break;
         case 3:
            action = "com.fenvovel.intent.action.BIZ_FIND";
            selected = "BIZ";
            break;
         case 4:
            action = "com.fenvovel.intent.action.SHARE_ADDRESS";
            selected = "SHA";
            break;
         default:
            break;
      }

      intent.setAction(action);
      intent.addCategory("com.fenvovel.intent.category.PLUGIN_LAUNCH");
      intent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));

      HashMap extras = buildExtras();
      // The menu code is added to the same map that carries the address, under a second key.
      extras.put("selected_menu_item", selected);

      intent.putExtra("com.fenvovel.plugin.data", extras);

      activity.startActivity(intent);

      // The exit follows the start request, ending this process right after the launch is issued.
      System.exit(0);
   }
}
