/*
 * Collects key/value pairs from notifyEvent into one shared map. On notifyChanged, it returns them
 * as a result Intent extra on the registered activity, then shuts the app down. Call setActivity
 * before notifyChanged.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.fenvovel.app.android.FenvoVelApp;

import java.util.HashMap;

public class MaitaiResultReturner implements DeepLinkResponder {
	/**
	 * volatile lets the unlocked first check in getInstance see a fully constructed instance.
	 */
	private static volatile MaitaiResultReturner instance = null;
	private static Object instanceLock = new Object();
	
	private Activity activity = null;
	
	private HashMap responseValues = new HashMap();
	
	private MaitaiResultReturner() {}
	
	public static MaitaiResultReturner getInstance() {
		if(instance == null) {
			synchronized(instanceLock) {
				if(instance == null) {
					instance = new MaitaiResultReturner();
				}
			}
			
		}
		return instance;
	}
	
	@Override
	public void notifyChanged() {
		Intent retIntent = new Intent();
		retIntent.putExtra("com.fenvovel.maitai.response", responseValues);
		activity.setResult(Activity.RESULT_CANCELED, retIntent);
		
		FenvoVelApp.shutdown();
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void notifyEvent(String key, String value) {
		responseValues.put(key, value);
	}
}
