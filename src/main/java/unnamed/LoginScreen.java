package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Vector;

/**
 * Login and registration flow. It decides from the stored account and the SIM identity whether to
 * open the default screen or ask for a phone number.
 */
public class LoginScreen extends BaseNavigationScreen {
	private boolean initialPending = true;
	public boolean simUnchanged = false;
	private boolean sending = false;
	private String simSerial = null;
	private String storedSerial = null;
	private String lastText = "";
	public LoginScreen(LayerOptions appsettings, LocationInfo geoPacketinfo, AppHost display, ServerHost appRMS, BlockEncoder rssfeedRMS, RecordStore detailsRMS, ItemSelection mida, ReadyCallback mMidlet) {
		super(appsettings, geoPacketinfo, display, appRMS, rssfeedRMS, detailsRMS, mida, mMidlet);
		this.navigator = new ByteSettings(detailsRMS);
		this.view = new SettingsMenuBuilder(display, this, this);
	}

	@Override
	public void resume() {
		// When checkPendingActions(true) returns true, nothing else runs on resume.
		boolean isMsgSending = this.checkPendingActions(true);
		if(!isMsgSending) {
			this.finishOnce();
			if(!this.isConnected()) {
				this.saveSimSerial();
				((TaskMenuBuilder)this.view).addSettingsMenu();
			} else {
				this.onAuthenticated();
			}
		}

	}

	@Override
	public void setCellValue(RenderContext cell, int eventType) {
		cell.getLevel();
		super.setCellColors(cell, (byte)1, (byte)100);
		String s = cell.getNote();
		if(cell instanceof EventTracker && eventType == 1) {
			EventTracker dialog = (EventTracker)cell;
			this.lastText = dialog.getVersion();
			if(this.lastText != null && this.lastText.length() > 0) {
				if(dialog.getStatusCode() == 1) {
					this.refresh();
					this.app.getPlatform().request(this.lastText);
					return;
				}

				// Status 2 sends request code 1023, which handleEvent turns into a platform
				// request for lastText.
				if(dialog.getStatusCode() == 2) {
					this.view.showStringAt(s, 1023, 7);
					return;
				}
			}
		}

		if(cell instanceof EntryStore && eventType == 1) {
			this.app.getSessionStore().save();
		}

		// The current view must be a FormScreen, or this cast throws ClassCastException.
		FormScreen screen = this.getHistory().getCurrent();
		if(cell instanceof Catalog && eventType == 16) {
			this.onPrefsChanged(this.forceRefresh, true);
		} else if(10003 == screen.getScreenId()) {
			this.sendMessage(s);
		} else {
			this.view.showStringAt(s, 1000, 7);
		}

	}

	@Override
	public void setCellPosition(RenderContext cell, int eventType, int layerType) {
		super.setCellColors(cell, (byte)1, (byte)100);
		// For layer type 12 a successful retry ends here; otherwise applyListItem retries once
		// more.
		if(layerType == 12 && this.app.retryConnection()) {
			;
		} else {
			if(cell instanceof EntryStore && eventType == 1) {
				this.app.getSessionStore().save();
			}

			this.applyListItem(layerType);
		}

	}

	@Override
	public void submitRegistration(String userId, String password, String confirm, String helpEmail, String helpPhone) {
		this.reportLocation();
		DataStore msgs = this.app.getStrings();
		this.parentListener.addItem(msgs.getString(3059), -1, this.view.getCancelCommand(), this);
		this.app.getSessionStore().setValue((byte)1, (byte)0, userId);
		this.app.getSessionStore().setValue((byte)1, (byte)1, password);
		this.app.getSessionStore().setValue((byte)3, (byte)15, confirm);
		this.app.getSessionStore().setValue((byte)3, (byte)16, helpEmail);
		String intro = this.app.getSessionStore().getValue((byte)1, (byte)2);
		// A stored value of "0" is cleared to an empty string before the registration request.
		if("0".equals(intro)) {
			this.app.getSessionStore().setValue((byte)1, (byte)2, "");
		}

		EventTracker dialog = this.app.getRequests().createEventTracker(this.app, this.server, this);
		boolean simChanged = this.simUnchanged;
		// Only this branch stores clientKey and sends it; the other sends an empty key.
		if(this.hasExtra) {
			this.app.getSessionStore().setValue((byte)3, (byte)25, this.extraText);
			dialog.logEventDetailed(userId, password, confirm, helpEmail, 0, 0, helpPhone, this.extraText, simChanged);
		} else {
			dialog.logEventDetailed(userId, password, confirm, helpEmail, 0, 0, helpPhone, "", simChanged);
		}

	}

	@Override
	public void onPrefsChanged(boolean refresh, boolean forceNetworkConnect) {
		this.forceRefresh = refresh;
		this.app.prepare();
		long millisecs = System.currentTimeMillis();
		// Without an account, or on refresh, the first call only resets the menu and may ask for
		// the phone number. clearState clears initialPending, so later calls go on to the checks
		// below.
		if(!this.app.getSessionStore().isReady() || refresh) {
			this.retryPending = true;
			if(this.initialPending) {
				this.clearState();
				if(!this.simUnchanged) {
					this.requestPhone();
				}

				return;
			}
		}

		boolean phoneChanged = this.hasPhoneChanged();
		// With the SIM not confirmed and no forced connect, the number is requested and a cellular
		// connection started.
		if(!this.simUnchanged && !forceNetworkConnect) {
			this.requestPhone();
			this.connectViaCellular();
		} else {
			if(this.app.getSessionStore().isReady() && !refresh && !phoneChanged) {
				this.reportLocation();
				this.retryPending = false;
				this.openDefaultScreen();
			} else {
				boolean defaultSettingsAvailable = this.checkPendingActions(false);
				if(!defaultSettingsAvailable) {
					String defaultRegion = CarrierRegion.DEFAULT_REGION;
					String carrierLocale = CarrierRegion.DEFAULT_LOCALE;
					Vector menuElements = new Vector();
					menuElements.addElement(defaultRegion);
					menuElements.addElement(carrierLocale);
					this.parentListener.showAlternatives(this.currentIndex, 9, menuElements);
					this.validatePhone();
					this.enableWifi();
				}
			}

			long millisecs1 = System.currentTimeMillis() - millisecs;
		}
	}

	@Override
	public boolean handleEvent(TextCursor event) {
		boolean consumed = false;
		FormScreen screen = (FormScreen)event.getAnchor();
		int modifiers = event.getWidth();
		int keyCode = event.getCode();
		// The event is consumed before dispatch, even when it then goes to super.handleEvent.
		event.consume();
		if(modifiers == 1 && keyCode == 1021 || modifiers == 54 && keyCode == 1021 || keyCode == 105 && modifiers == 5) {
			this.parentListener.showAlternatives(this.currentIndex, 5, (Vector)null);
			consumed = true;
		} else {
			// Key codes 1022 and 1023 are handled only with modifiers 1 or 54; every other key
			// falls through to the base class.
			switch(modifiers) {
			case 1:
			case 54:
				switch(keyCode) {
				case 1022:
					this.connectViaCellular();
					return true;
				case 1023:
					this.app.getPlatform().request(this.lastText);
					return true;
				}
			}

			consumed = super.handleEvent(event);
		}

		return consumed;
	}

	public void saveSimSerial() {
		try {
			// Writes only when the serial differs from storedSerial, which hasPhoneChanged loads.
			// Any exception leaves the settings as they were.
			if(this.simSerial != null && !this.simSerial.equals(this.storedSerial)) {
				this.app.getSessionStore().setValue((byte)3, (byte)9, this.simSerial);
				this.app.getSessionStore().save();
			}
		} catch (Exception ignored) {
		}

	}

	public void applyListItem(int layerType) {
		if(layerType == 12) {
			this.app.retryConnection();
		}

		this.parentListener.refresh();
		// Layer types 3, 4 and 6 use string 40 as the title; all others use 1053.
		int titleString = layerType == 3 || layerType == 4 || layerType == 6?40:1053;
		AppContext2 factory = this.app.getUi();
		DataStore msgs = this.app.getStrings();
		ListingView listing = factory.createListing(105, true, true);
		listing.setLabel(msgs.getString(titleString));
		listing.addButton(factory.createButton(1021, msgs.getString(3)));
		ScreenPage target = this.getHistory().getSecond();
		if(target == null) {
			target = this.getHistory().getThird();
		}

		if(target instanceof FormScreen) {
			((FormScreen)target).showListing(listing);
		}

	}

	public void sendMessage(String text) {
		AppContext2 factory = this.app.getUi();
		DataStore msgs = this.app.getStrings();
		ListingView listing = factory.createListing(105, true, true);
		listing.setLabel(text);
		listing.addButton(factory.createButton(1021, msgs.getString(3)));
		ScreenPage target = this.getHistory().getSecond();
		if(target == null) {
			target = this.getHistory().getThird();
		}

		if(target instanceof FormScreen) {
			((FormScreen)target).showListing(listing);
		}
	}

	@Override
	public void handleCodeEntry(FormScreen screen) {
		this.app.getStrings();
		Toggleable group = (Toggleable)screen.getItem(0);
		int i = 0;
		// Item order in the group: the phone number only when entered manually, then first name,
		// last name and email.
		if(!this.manualEntry) {
			this.phoneNumber = this.getPhoneNumber();
		} else {
			this.phoneNumber = ((ListScreen)group.getItem(i++)).getTitle().trim();
		}

		this.firstName = ((ListScreen)group.getItem(i++)).getTitle().trim();
		this.lastName = ((ListScreen)group.getItem(i++)).getTitle().trim();
		this.email = ((ListScreen)group.getItem(i++)).getTitle().trim();
		// Only when no code is found are the name fields stored under keys 10019 to 10021 and the
		// registration submitted.
		String refImeiServer = this.getStatusText();
		if(refImeiServer != null) {
			int[] methods = new int[]{1000};
			int[] methodTypes = new int[]{5};
			this.view.showStringAt(refImeiServer, methods, methodTypes);
		} else {
			this.storage.put(new Integer(10019), this.firstName.getBytes());
			this.storage.put(new Integer(10020), this.lastName.getBytes());
			this.storage.put(new Integer(10021), this.email.getBytes());
			this.storage.close();
			this.submitRegistration(this.phoneNumber, "", this.firstName, this.lastName, this.email);
		}

	}

	@Override
	public void checkConnectivity(boolean forceRefresh) {
		this.onPrefsChanged(forceRefresh, false);
	}

	@Override
	public void validatePhone() {
		String phone = this.getPhoneNumber();
		// A missing number is shown as an empty string.
		if(phone == null) {
			phone = "";
		}

		this.manualEntry = true;
		this.view.showDestination(phone, this.manualEntry);
	}

	@Override
	public void addCell(RenderContext cell, int eventType) {
		// A catalog of height 64 with event 16 carries a pending number. A non-empty one marks the
		// SIM as unchanged and is submitted as the user id.
		if(cell instanceof Catalog && cell.getHeight() == 64 && eventType == 16) {
			super.setCellColors(cell, (byte)5, (byte)100);
			this.refresh();
			String pendingText = ((Catalog)cell).getDescription();
			if(pendingText != null && pendingText.length() > 0) {
				this.simUnchanged = true;
				this.pendingNumber = pendingText;
				this.submitRegistration(pendingText, "", "", "", "");
			}
		} else {
			super.addCell(cell, eventType);
		}

	}

	@Override
	public boolean hasPhoneChanged() {
		// storedSerial is refreshed here and then reused by saveSimSerial.
		this.storedSerial = this.app.getSessionStore().getValue((byte)3, (byte)9);

		try {
			TelephonyManager mgr = (TelephonyManager)((Context)((DisplayFactory)this.app.getUi()).getHostObject()).getSystemService("phone");
			// String concatenation turns a null part into the text "null", so simSerial is never
			// null here.
			this.simSerial = mgr.getSimSerialNumber() + mgr.getSubscriberId() + mgr.getDeviceId();
			// Returns true only when both serials are non-empty and differ. Equal serials set
			// simUnchanged unless a retry is pending. Any exception counts as unchanged.
			if(this.simSerial != null && this.storedSerial != null && this.storedSerial.length() > 0 && this.simSerial.length() > 0) {
				if(!this.simSerial.equals(this.storedSerial)) {
					return true;
				}

				if(!this.retryPending) {
					this.simUnchanged = true;
				}
			}
		} catch (Exception ignored) {
		}

		return false;
	}

	public void clearState() {
		this.view.resetMenu();
		this.initialPending = false;
	}

	@Override
	public void refreshSession() {
		super.refreshSession();
		this.saveSimSerial();
		this.enableWifi();
	}

	@Override
	public void connectViaCellular() {
		if(0 != 0) {
			this.onPrefsChanged(this.forceRefresh, true);
		} else {
			AppContext2 display = this.app.getUi();
			DataStore msgs = this.app.getStrings();
			MenuEntry cancel = display.createMenuEntry(1004, msgs.getString(2), 3, 1);
			this.addItem(msgs.getString(752), -1, cancel, this);
			this.requestPhone();
		}

	}
}
