package com.fenvovel.app.android.cingular;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Sets IS_ANDROID_REBOOT in fenvovel_prefs on every broadcast received. This receiver never clears
 * the flag.
 */
public class FenvoVelRebootDetector extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		SharedPreferences sp = context.getSharedPreferences(
				"fenvovel_prefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("IS_ANDROID_REBOOT", true);
		// commit() writes synchronously before onReceive returns.
		edit.commit();
	}

}
