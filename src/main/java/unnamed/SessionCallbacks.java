package unnamed;

import java.util.Vector;

/**
 * Listeners, callbacks and observers each have a matching add and remove method, so every
 * registration can be undone.
 */
public interface SessionCallbacks extends Player {

	Vector getItems();

	void resize(int handle1, int handle2, int handle3);

	Vector queryItems(ResultProvider routeResultProvider,
			String itemType, String extensionId);

	void removeListener(Listener routeTracker);

	void addListener(Listener routeTracker);

	void addCallback(SelectionListener poiTracker);

	void removeCallback(SelectionListener poiTracker);

	void addObserver(Observer entryTracker);

	void removeObserver(Observer entryTracker);

	void setTitle(String title);

	void putEntry(String first, String second, String third);

	void writeBlob(String entryUrl, String kind, String owner, String imgUrl,
			byte[] thumb);

	void putValue(String itemKey, String itemUrl);

	boolean dispatchEvent(long time, int command, int action, Object source, Object target);

	void setTag(String tag);

	void setEnabled(boolean b);

	String getName();

	boolean isVisible();

	boolean isReady();

	void setLabel(String oldName);

	boolean isActive();
	/* The phone side that screens use: a call in progress, placing a call, handing an address
	 * (a URL) to the platform, and listeners for the app's context changes. */
	boolean isBusy();
	void connect(String number);
	void open(String address);
	void addContextListener(ContextListener listener);
	void removeContextListener(ContextListener listener);
	/** True while a call is taken (off hook). */
	boolean isConnected();
	/** True while the phone has a data connection. */
	boolean isEnabled();
	/** Screens that hear the phone while registered (see PhoneServices.register). */
	void register(Object listener);
	void unregister(Object listener);
	/** A feedback mail: the subject, the text and footer as body, and data as the attached file
	 * fileName; the user picks the mail program and the address. */
	void submitData(String subject, String text, String footer, String fileName, byte[] data);
	// the same members under the names some callers use
	default void launch(String number) { connect(number); }
	// a server page's call: the selection model's listeners hear when the phone is idle again
	default void setValue(String number) { connect(number); }
	default void request(String address) { open(address); }
	/** A mail to the address: a mailto: URI handed to the platform like any other address. */
	default void sendEmail(String to, String subject, String body) {
		open("mailto:" + to + "?subject=" + android.net.Uri.encode(subject) + "&body=" + android.net.Uri.encode(body));
	}
	default void addSelectionListener(SelectionListener listener) { addCallback(listener); }
	default void addListener(SelectionListener listener) { addCallback(listener); }
	default void removeListener(SelectionListener listener) { removeCallback(listener); }
	default boolean sendDelayed(long time, int command, int action, String source, Object target) {
		return dispatchEvent(time, command, action, source, target);
	}
	default boolean schedule(long time, int command, int action, String source, Object target) {
		return dispatchEvent(time, command, action, source, target);
	}

}
