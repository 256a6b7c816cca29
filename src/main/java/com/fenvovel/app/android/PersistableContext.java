package com.fenvovel.app.android;

import android.content.Context;

/**
 * Holds the Android context of the running activity, so that the shared code, which is created
 * without one, can reach assets, preferences and system services.
 */
public class PersistableContext {
	private static PersistableContext instance = new PersistableContext();
	private Context context;

	public static PersistableContext getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	/** Each activity sets itself here as it starts; the last one set wins. */
	public void setContext(Context context) {
		this.context = context;
	}
}
