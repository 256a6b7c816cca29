package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The phone's own services: the contact list and the call-state listeners. Listeners are
 * registered with the telephony service on the UI thread (PendingAction, ChangeRunner), because
 * TelephonyManager.listen needs a looper.
 */
public class PhoneServices implements SessionCallbacks {
	private Context context;

	// SelectionListener -> the CallStateListener registered for it
	private Hashtable callListeners = new Hashtable();
	// ContextListeners hear onPause when a call rings or is taken (the app goes to the background)
	private Vector contextListeners = new Vector();
	private PhoneStateListener contextState;
	// registered screens (register/unregister) and the telephony listener kept while there are any
	private Vector registered = new Vector();
	private PhoneStateListener registeredState;
	private Vector listeners = new Vector();
	private Vector observers = new Vector();
	// entries handed to the service: key -> value (putValue), name -> String[] (putEntry, writeBlob)
	private Hashtable entries = new Hashtable();
	private String title;
	private String tag;
	private String label;

	public PhoneServices(Context context) {
		this.context = context;
	}

	/**
	 * Contacts with their home and work addresses (ContactLoader; the plain list, count 6, shows
	 * these), then one entry per phone number of a contact, a number being the entry's prefix (the
	 * share form's list, count 2, shows these); label is the name shown for a contact without one.
	 */
	@Override
	public Vector queryItems(ResultProvider source, String path, String label) {
		Vector items = (Vector) ContactLoader.getInstance().loadContacts(context, path, label, -1, source)[0];
		String[] columns = { "display_name", "data1" };
		try (android.database.Cursor c = context.getContentResolver().query(
				android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, null, null, "display_name ASC")) {
			for (int id = 1; c != null && c.moveToNext(); id++) {
				Config2 number = source.getResult();
				number.setTimeout(-id); // apart from the address entries' ids (0 and up)
				number.setPriority((byte) 0);
				number.setItems(new Vector());
				number.setTag(c.getString(0) == null || c.getString(0).length() == 0 ? label : c.getString(0));
				number.setDescription(c.getString(1));
				items.addElement(number);
			}
		} catch (RuntimeException e) {
			// no contacts provider: the addresses alone
		}
		return items;
	}

	// true stops a contact load in progress
	@Override
	public void setEnabled(boolean enabled) {
		if (enabled) {
			ContactLoader.getInstance().cancel();
		}
	}

	@Override
	public void addCallback(SelectionListener listener) {
		UiTaskRunner.getInstance().post(new PendingAction(this, listener));
	}

	@Override
	public void removeCallback(SelectionListener listener) {
		UiTaskRunner.getInstance().post(new ChangeRunner(this, listener));
	}

	/** True while a call rings or is taken. */
	@Override
	public boolean isBusy() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
	}

	/** True while a call is taken (off hook), not while it only rings. */
	public boolean isConnected() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
	}

	/** True while the phone has a data connection. */
	public boolean isEnabled() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getDataState() == TelephonyManager.DATA_CONNECTED;
	}

	/**
	 * A registered NavigationListener is paused when a call rings or is taken; a registered
	 * TimedValue (the guidance idle monitor) checks again at once when the data connection changes.
	 */
	public synchronized void register(Object listener) {
		if (!registered.contains(listener)) {
			registered.addElement(listener);
		}
		if (registered.size() == 1) {
			listenRegistered(PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
		}
	}

	public synchronized void unregister(Object listener) {
		if (registered.removeElement(listener) && registered.isEmpty()) {
			listenRegistered(PhoneStateListener.LISTEN_NONE);
		}
	}

	private void listenRegistered(final int events) {
		UiTaskRunner.getInstance().post(new Runnable() {
			public void run() {
				if (registeredState == null) {
					registeredState = new PhoneStateListener() {
						@Override
						public void onCallStateChanged(int state, String number) {
							if (state == TelephonyManager.CALL_STATE_IDLE) {
								return;
							}
							Vector copy = (Vector) registered.clone();
							for (int i = 0; i < copy.size(); i++) {
								if (copy.elementAt(i) instanceof NavigationListener) {
									((NavigationListener) copy.elementAt(i)).onPause();
								}
							}
						}

						@Override
						public void onDataConnectionStateChanged(int state) {
							Vector copy = (Vector) registered.clone();
							for (int i = 0; i < copy.size(); i++) {
								if (copy.elementAt(i) instanceof TimedValue) {
									((TimedValue) copy.elementAt(i)).setDeadline(System.currentTimeMillis());
								}
							}
						}
					};
				}
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				tm.listen(registeredState, events);
			}
		});
	}

	/** Opens the dialer with the number. */
	@Override
	public void connect(String number) {
		open("tel:" + number);
	}

	/** Hands the address (a URL or tel: URI) to the platform. */
	@Override
	public void open(String address) {
		Intent intent = new Intent(address.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, Uri.parse(address));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void submitData(String subject, String text, String footer, String fileName, byte[] data) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text + "\r\n\r\n" + footer);
		// The clip goes along as a file in the app's cache; without data the mail has no attachment.
		if (data != null) {
			java.io.File file = new java.io.File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), fileName);
			try {
				try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
					out.write(data);
				}
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			} catch (java.io.IOException e) {
				android.util.Log.w("PhoneServices", "attachment not written, mail goes without it", e);
			}
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public synchronized void addContextListener(ContextListener listener) {
		if (!contextListeners.contains(listener)) {
			contextListeners.addElement(listener);
		}
		if (contextListeners.size() == 1) {
			listenOnUiThread(PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	@Override
	public synchronized void removeContextListener(ContextListener listener) {
		if (contextListeners.removeElement(listener) && contextListeners.isEmpty()) {
			listenOnUiThread(PhoneStateListener.LISTEN_NONE);
		}
	}

	// PhoneStateListener and TelephonyManager.listen need a looper thread
	private void listenOnUiThread(final int events) {
		UiTaskRunner.getInstance().post(new Runnable() {
			public void run() {
				if (contextState == null) {
					contextState = new PhoneStateListener() {
						@Override
						public void onCallStateChanged(int state, String number) {
							if (state == TelephonyManager.CALL_STATE_IDLE) {
								return;
							}
							Vector copy = (Vector) contextListeners.clone();
							for (int i = 0; i < copy.size(); i++) {
								((ContextListener) copy.elementAt(i)).onPause();
							}
						}
					};
				}
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				tm.listen(contextState, events);
			}
		});
	}

	/** The phone's contacts, named by their own names only. */
	@Override
	public Vector getItems() {
		return queryItems(ServiceLocator.getResultProvider(), null, null);
	}

	/**
	 * Broadcasts the event (action = source, e.g. "DSR_POI_STARTUP") after time ms, with the
	 * command, action and a Boolean target as extras.
	 */
	@Override
	public boolean dispatchEvent(long time, int command, int action, Object source, Object target) {
		if (source == null) {
			return false;
		}
		final Intent intent = new Intent(source.toString());
		intent.putExtra("command", command);
		intent.putExtra("action", action);
		if (target instanceof Boolean) {
			intent.putExtra("value", ((Boolean) target).booleanValue());
		}
		return new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				context.sendBroadcast(intent);
			}
		}, time);
	}

	@Override
	public void resize(int first, int second, int third) {
		// the service has no view to size
	}

	@Override
	public void addListener(Listener listener) {
		listeners.addElement(listener);
	}

	@Override
	public void removeListener(Listener listener) {
		listeners.removeElement(listener);
	}

	@Override
	public void addObserver(Observer observer) {
		observers.addElement(observer);
	}

	@Override
	public void removeObserver(Observer observer) {
		observers.removeElement(observer);
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void putEntry(String first, String second, String third) {
		entries.put(first, new String[] { second, third });
	}

	@Override
	public void writeBlob(String entryUrl, String kind, String owner, String imgUrl, byte[] thumb) {
		entries.put(entryUrl, new Object[] { kind, owner, imgUrl, thumb });
	}

	@Override
	public void putValue(String itemKey, String itemUrl) {
		entries.put(itemKey, itemUrl);
	}

	@Override
	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public String getName() {
		return title != null ? title : label;
	}

	@Override
	public boolean isVisible() {
		return title != null;
	}

	// the telephony service is there
	@Override
	public boolean isReady() {
		return context != null && context.getSystemService(Context.TELEPHONY_SERVICE) != null;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	// a call is in progress or a context listener is waiting on the phone
	@Override
	public boolean isActive() {
		return isBusy() || !contextListeners.isEmpty();
	}

	/** The listener hears 0 each time the phone returns to idle. */
	public static void registerPhoneListener(PhoneServices phone, SelectionListener listener) {
		CallStateListener callState = new CallStateListener(ScreenManager.instance, listener);
		phone.callListeners.put(listener, callState);
		TelephonyManager tm = (TelephonyManager) phone.context.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(callState, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public static void unregisterPhoneListener(PhoneServices phone, SelectionListener listener) {
		CallStateListener callState = (CallStateListener) phone.callListeners.remove(listener);
		if (callState != null) {
			TelephonyManager tm = (TelephonyManager) phone.context.getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(callState, PhoneStateListener.LISTEN_NONE);
		}
	}
}
