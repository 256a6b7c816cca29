package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Base of the carrier start-up modules (account check, registration, phone number). The flow
 * opens one with onChange(mode, index, listener) and hears back through
 * parentListener.showAlternatives(currentIndex, code, values); the pages are built by view.
 */
public abstract class AbstractSearchScreen extends AbstractScreenController implements RegistrationModule, InputEventHandler {
	public boolean paused;
	public boolean ready;
	public NavMenuBuilder view;
	public LocationInfo profile;
	public ServerHost server;
	public BlockEncoder altServer;
	public RecordStore storage;
	public ItemSelection pool;
	private ReadyCallback readyCallback;
	// The mode the flow opened this module with (1 to 5); its forms are built in that mode.
	public int mode;
	public boolean retryPending;
	public boolean forceRefresh;
	public boolean manualEntry;
	public boolean codeVerified;
	public boolean hasPendingPhone;
	public boolean locationActive;
	public boolean visibleFlag;
	public boolean hasExtra;
	public String extraText = "";
	public String phoneNumber = "";
	public String firstName = "";
	public String lastName = "";
	public String email = "";
	// The number the server found for this line (PTN request), preferred over the SIM's.
	public String pendingNumber;

	public AbstractSearchScreen(AppHost host, LocationInfo profile, ServerHost server, BlockEncoder altServer, RecordStore storage, ItemSelection pool, ReadyCallback readyCallback) {
		super(host);
		this.profile = profile;
		this.server = server;
		this.altServer = altServer;
		this.storage = storage;
		this.pool = pool;
		this.readyCallback = readyCallback;
	}

	/** Runs the module's own start step. */
	public abstract void resume();

	/** Checks the account again; refresh handles a loaded session as if it were not. */
	public abstract void checkConnectivity(boolean refresh);

	public abstract void handleCodeEntry(FormScreen form);

	@Override
	public void onChange(int mode, int index, RouteView listener) {
		this.mode = mode;
		this.currentIndex = index;
		this.parentListener = listener;
		this.resume();
	}

	@Override
	public void onSelect(ServerHost server) {
		this.server = server;
	}

	public void onPrefsChanged(boolean refresh, boolean force) {
		this.checkConnectivity(refresh);
	}

	public int getFormType() {
		return this.mode;
	}

	/**
	 * While the host is not ready yet, a reconnect task goes on the pool and runs the check later;
	 * true tells the caller to stop here.
	 */
	public boolean checkPendingActions(boolean showUi) {
		if(this.app.isReady(showUi)) {
			return false;
		}

		this.pool.append(new ReconnectTask(this.app, this));
		return true;
	}

	/** The start-up listener hears once that the module has come up. */
	public void finishOnce() {
		if(this.readyCallback != null) {
			this.readyCallback.onReady();
			this.readyCallback = null;
		}
	}

	public boolean isConnected() {
		return this.app.getSessionStore().isReady();
	}

	/**
	 * The account is confirmed: no retry is pending and the progress view closes (the flow's panel,
	 * and a progress dialog on the current screen, such as StartScreen's lookup shows).
	 */
	public void onAuthenticated() {
		this.retryPending = false;
		this.parentListener.refresh();
		ScreenPage current = this.getHistory().getCurrent();
		if(current instanceof FormScreen) {
			((FormScreen)current).closeDialog((ViewListener)null);
		}
	}

	/**
	 * A registration the server took (op 1, status 64): the session is kept as ready and the module
	 * goes on. The line's number that the carrier's gateway found (op 501, a Catalog reply 64 to
	 * request 16) is registered with (op 1), as LoginScreen.addCell takes it.
	 */
	@Override
	public void addCell(RenderContext request, int status) {
		if(request instanceof EventTracker && request.getHeight() == 64) {
			this.app.getSessionStore().setFlag(true);
			this.onAuthenticated();
		} else if(request instanceof Catalog && request.getHeight() == 64 && status == 16) {
			this.setCellColors(request, (byte)5, (byte)100);
			this.refresh();
			String number = ((Catalog)request).getDescription();
			if(number != null && number.length() > 0) {
				this.pendingNumber = number;
				this.submitRegistration(number, "", "", "", "");
			}
		}
	}

	/**
	 * On the number page (form 10001) OK (command 1001) sends what was entered: the number typed in
	 * its first field when the page asked for it (validatePhone), then the code (handleCodeEntry).
	 */
	@Override
	public boolean handleEvent(TextCursor event) {
		if(event.getWidth() == 1 && event.getCommandId() == 1001 && ((FormScreen)event.getAnchor()).getScreenId() == 10001) {
			if(this.manualEntry) {
				this.phoneNumber = ((ListScreen)((GameStateGroup)((FormScreen)event.getAnchor()).getItemAt(0)).getChildAt(0)).getTitle().trim();
			}
			this.handleCodeEntry((FormScreen)event.getAnchor());
			return true;
		}
		return super.handleEvent(event);
	}

	/** The user goes on without a session (the start prompt's Continue): the account check runs. */
	public void refreshSession() {
		this.checkConnectivity(this.forceRefresh);
	}

	/** Hands over to the flow, which closes the session and opens the map. */
	public void openDefaultScreen() {
		this.parentListener.showAlternatives(this.currentIndex, 0, null);
	}

	/** The number the server found, else the device's line-1 number (null when the SIM has none). */
	public String getPhoneNumber() {
		if(this.pendingNumber != null) {
			return this.pendingNumber;
		}

		TelephonyManager manager = (TelephonyManager)this.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getLine1Number();
	}

	/** True when a number is stored and the device reports a different one. */
	public boolean hasPhoneChanged() {
		String stored = this.app.getSessionStore().getString((byte)1, (byte)0);
		String current = this.getPhoneNumber();
		return stored != null && stored.length() > 0 && current != null && current.length() > 0 && !current.endsWith(stored) && !stored.endsWith(current);
	}

	/** Shows the number page for the user to enter or confirm the number. */
	public void validatePhone() {
		String phone = this.getPhoneNumber();
		this.manualEntry = true;
		this.view.showDestination(phone == null ? "" : phone, this.manualEntry);
	}

	/** Asks the server for the number of this line; the reply comes back through addCell. */
	public void requestPhone() {
		Catalog request = this.app.getRequests().createCatalog(this.app, this.server, this);
		((RequestHandler)request).refresh();
		request.getLimit();
	}

	public void enableWifi() {
		WifiManager wifi = (WifiManager)this.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if(wifi != null && !wifi.isWifiEnabled()) {
			wifi.setWifiEnabled(true);
		}
	}

	/** Registers again with the number, pin and name fields already entered. */
	public void submitWithSavedInfo(String pin) {
		this.submitRegistration(this.phoneNumber, pin, this.firstName, this.lastName, this.email);
	}

	/** Stores the account fields in the session and sends the registration (op 1). */
	public void submitRegistration(String phone, String pin, String first, String last, String mail) {
		SessionStore session = this.app.getSessionStore();
		session.putString((byte)1, (byte)0, phone);
		session.putString((byte)1, (byte)1, pin);
		session.putString((byte)3, (byte)15, first == null ? "" : first);
		session.putString((byte)3, (byte)16, last == null ? "" : last);
		this.parentListener.addItem(this.app.getStrings().getString(3059), -1, this.view.getCancelCommand(), this);
		EventTracker tracker = this.app.getRequests().createEventTracker(this.app, this.server, this);
		tracker.logEventDetailed(phone, pin, first == null ? "" : first, last == null ? "" : last, 0, 0, mail == null ? "" : mail, this.hasExtra ? this.extraText : "", false);
	}

	/** Shows the "connecting" item and asks the carrier gateway for the line's number. */
	public void connectViaCellular() {
		AppContext2 factory = this.app.getAppContext();
		DataStore strings = this.app.getStrings();
		this.parentListener.addItem(strings.getString(752), -1, factory.createMenuEntry(1004, strings.getString(2), 3, 1), this);
		this.requestPhone();
	}

	/** A message when the entered number cannot be used, else null. */
	public String getStatusText() {
		return this.phoneNumber == null || this.phoneNumber.length() == 0 ? this.app.getStrings().getString(3013) : null;
	}

	public void showSettingsPrompt() {
		this.view.buildSettingsScreen();
	}

	public void showError() {
		this.sendPrompt(this.app.getStrings().getString(1053), 105);
	}

	/** True while the current screen shows a listing; the start step then leaves it open. */
	public boolean tryOpenListing(boolean full) {
		ScreenPage current = this.getHistory().getCurrent();
		return current instanceof FormScreen && ((FormScreen)current).isLoading();
	}

	private Context getContext() {
		return this.app.getWidgetFactory().getContext();
	}
}
