package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import com.fenvovel.app.android.PersistableContext;

/**
 * How the device takes keys: enabled when it has no numeric keypad, so key sequences are typed
 * with the menu key instead of digits (KeySequenceHandler).
 */
public class DeviceSettings {
	private static final DeviceSettings instance = new DeviceSettings();

	public static DeviceSettings getInstance() {
		return instance;
	}

	public boolean isEnabled() {
		Context context = PersistableContext.getInstance().getContext();
		return context == null || context.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_12KEY;
	}
}
