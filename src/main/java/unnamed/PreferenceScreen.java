/*
 * Drives a preferences screen: it builds pages through a PreferenceFormBuilder, interprets input
 * events in handleEvent by panel id, event type and key value, and writes the user's choices into
 * the ParameterCache singleton in applyActions. When the cache reports a route or system change,
 * updateDisplay stashes and blanks selected SessionStore values through loadPreferences and sends
 * a request through a preference service; results come back through addCell, and saveState writes
 * the stashed values back. The flags applyPending, cancelled, restartNeeded and pendingSwitch are
 * shared between handleEvent and handleCancel and decide whether leaving a page asks for
 * confirmation, applies or goes back. One of the notifyItem methods must run before events arrive,
 * since they set currentIndex and parentListener, which most paths use.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class PreferenceScreen extends AbstractScreenController implements ItemActionListener, InputEventHandler
{
	/**
	 * Module name handed to showPromptById when a panel-0 item with id -9 is selected.
	 */
	public static String moduleName = "PreferenceModule";
	
	/**
	 * Set true when applyActions or notifyItemWithCode found a change and started a request; while
	 * true, a type-3 event in handleEvent neither goes back nor navigates history.
	 */
	private boolean wasUpdated;
    /**
     * Becomes true only when the user confirms with -16; handleCancel then runs applyActions.
     * Cleared at the end of applyActions and notifyItemWithCode and by the -17 and -18 choices.
     */
    private boolean applyPending;
    /**
     * Marks unapplied edits: set by event type 20, by option -2 on panel 30005 and by -17.
     * handleCancel shows the three-button confirm dialog while it is set and clears it after
     * showing it.
     */
    private boolean cancelled;
    /**
     * Set by the -18 choice; if handleCancel then reaches its lower branch it goes back instead of
     * applying and clears the flag.
     */
    private boolean restartNeeded;
    /**
     * Id of the setting chosen on panel 14, or the requestingChoice passed to notifyItemWithRange;
     * sent as the first element of the settings Vector given to showAlternatives.
     */
    private int selectedIndex;
    /**
     * Bit mask sent as the second element of that Vector. Panel 30005 with option 33 replaces it
     * with the OR of the checked items; panel 14 zeroes it for ids other than 7 when
     * languageLocked is false.
     */
    private int selectionMask;
    /**
     * Range code for the option page picked on panel 0, computed as item id minus 200 (id 204
     * gives 4); applyActions and buildOptionPage both take it.
     */
    private int actionCode;
    /**
     * Lazily filled by loadCachedValue from record 113; only refetched while it is null or empty.
     */
    private String cachedValue = "";
    
    /**
     * Focus index remembered when an action -11 item is selected; passed to buildOptionPage when
     * the page is rebuilt and reset to 0 after that rebuild and in clearHistory.
     */
    private int pendingIndex = 0;
    /**
     * Builder for every page, list, message and dialog of this screen; created with this screen as
     * its owner, and its selectedValue field carries the panel-5 choice into applyActions for id
     * 4.
     */
    public PreferenceFormBuilder screenController;
    /**
     * Starts true and is replaced by the first byte of record 10029 when present (nonzero means
     * true), by the -21/-22 choice, and is sent as the Boolean with DSR_POI_STARTUP.
     */
    public boolean emailOptIn = true;
    
    // this allows the progress indicator to be optional
    private boolean showProgress = true;
    
    // Session values cleared before a request; saveState() writes them back.
    private String savedKeyP = "";
    /**
     * savedKeyP and savedKeyQ are snapshots of group 0 keys 5 and 4 taken in applyActions; unlike
     * the others they are not blanked, only written back by saveState.
     */
    private String savedKeyQ = "";
    private String savedValueR = "";
    private String savedValueS = "";
    private String savedValueT = "";
    private String savedValueU = "";
    /**
     * Holds the previous group 3 key 18 value while loadPreferences puts either an empty string or
     * "1.0.1" there.
     */
    private String savedVersion = "";
    private String savedValueW = "";
    private String savedValueX = "";
    private String savedValueY = "";
    private String savedValueZ = "";
    private String savedValueA = "";
    /**
     * True after setCellValue saw focus 11 or 12; then a type-1 event with value -24 asks the
     * parent listener for alternative 9.
     */
    private boolean menuOpen = false;
    /**
     * Set from outside through setPendingSwitch; while true hasSystemChange reports true and
     * handleCancel asks for confirmation before leaving. handleCancel clears it after applying.
     */
    private boolean pendingSwitch = false;
    
	/**
	 * Passed to every createPreferenceService call so replies reach the same host.
	 */
	private ServerHost callback;
	/**
	 * Keyed record store holding byte arrays; this class reads records 113, 10024 and 10029 and
	 * writes 10024 and 10029, committing after each put.
	 */
	private RecordStore store;
	
    /**
     * Creates the form builder before any notifyItem call, since every page build goes through it.
     */
    public PreferenceScreen(AppHost app, ServerHost callback, RecordStore store)
    {
        super(app);
        this.screenController = new PreferenceFormBuilder(app, this);
        this.callback = callback;
        this.store = store;
    }
    
    /** The index the flow opened this screen with; the option forms carry it. */
    public int getFormId() {
        // currentIndex is the inherited field set by the notifyItem methods.
        return this.currentIndex;
    }

    /**
     * Static read of the actionCode chosen on panel 0 of the given screen.
     */
    public static int getActionCode(PreferenceScreen screen) {
    	return screen.actionCode;
    }
    
    /**
     * Stashes SessionStore values into the saved fields and blanks them. updateDisplay passes
     * route=true when hasSystemChange holds and sync=true when hasRouteChange holds, so a call
     * with both set touches the union of keys: group 3 keys 11, 8, 5, 17, 4 for route, and group 3
     * keys 5, 18, 1, 11, 7, 4 plus group 2 key 5 for sync.
     */
    private void loadPreferences(boolean route, boolean sync) {
    	
    	// All reads and writes go through this one store instance and are persisted by the single
    	// save at the end.
    	SessionStore p = app.getSessionStore();
        if (route) {
        	
        	// Each value is read before it is blanked; saveState restores only non-empty stashes.
        	this.savedValueR = p.getValue((byte) 3, (byte) 11);
        	p.setValue((byte) 3, (byte) 11, "");
        	this.savedValueS = p.getValue((byte) 3, (byte) 8);
        	p.setValue((byte) 3, (byte) 8, "");
            this.savedValueU = p.getValue((byte) 3, (byte) 5);
            p.setValue((byte) 3, (byte) 5, "");
            this.savedValueT = p.getValue((byte) 3, (byte) 17);
            p.setValue((byte) 3, (byte) 17, "");
            this.savedValueA = p.getValue((byte) 3, (byte) 4);
            p.setValue((byte) 3, (byte) 4, "");

        }
        
        if (sync) {
        
        	// When route already ran, key 5 is blank by now; rereading it would stash an empty
        	// string and saveState would then skip restoring it. The same guard protects keys 11
        	// and 4 below.
        	if (!route) {
        		this.savedValueU = p.getValue((byte) 3, (byte) 5);
        	}
            p.setValue((byte) 3, (byte) 5, "");
            
            // Group 0 key 4 is the name checked by CarrierRegion.hasName against the data store.
            final String tag = p.getValue((byte) 0, (byte) 4);
            this.savedVersion = p.getValue((byte) 3, (byte) 18);
            
            // Key 18 is blanked when the name is unknown and set to "1.0.1" when it is known; the
            // previous value is kept in savedVersion either way.
            if (!CarrierRegion.getInstance().hasName(tag, app.getDataStore())) {
            	
            	p.setValue((byte) 3, (byte) 18, "");
            	
            } else {
            
            	p.setValue((byte) 3, (byte) 18, "1.0.1");
            	
            }
            	
            // Key 1 of group 3 is stashed but not blanked, and it is read before reload, so it
            // reflects the store before that call; the reads after reload see the reloaded
            // contents.
            this.savedValueW = p.getValue((byte) 3, (byte) 1);
            p.reload();
            // Group 2 key 5 is stashed and blanked only on the sync path.
            this.savedValueY = p.getValue((byte) 2, (byte) 5);
            p.setValue((byte) 2, (byte) 5, "");
            if (!route) {
            	this.savedValueR = p.getValue((byte) 3, (byte) 11);
            }
        	p.setValue((byte) 3, (byte) 11, "");
            this.savedValueZ = p.getValue((byte) 3, (byte) 7);
            p.setValue((byte) 3, (byte) 7, "");
            if (!route) {
            	this.savedValueA = p.getValue((byte) 3, (byte) 4);
            }
            p.setValue((byte) 3, (byte) 4, "");
            
        }
        
        // Persists the blanked values so the request started by updateDisplay runs without them.
        p.save();
    }
    
    /**
     * Returns the value it stored, so callers can assign and test in one expression.
     */
    public static boolean setPendingSwitch(PreferenceScreen screen, boolean b) {
    	screen.pendingSwitch = b;
    	return b;
    }
    
    /**
     * Static read of pendingIndex, the focus index remembered for the next option-page rebuild.
     */
    public static int getPendingIndex(PreferenceScreen screen) {
    	return screen.pendingIndex;
    }
    
    /**
     * Stores the user's selections for the settings of the given range and
     * sends the needed requests when important settings changed.
     */
    private void applyActions(final int code) {
    	
    	// Entries whose handling throws are skipped by the catch at the end of the loop, so one
    	// faulty setting does not stop the rest or the apply and message steps after the loop.
    	SessionStore sessionStore;
    	
    	sessionStore = app.getSessionStore();

        // Snapshots of group 0 keys 5 and 4, taken before any change, that saveState later writes
        // back.
        savedKeyP = sessionStore.getValue((byte) 0, (byte) 5);
        savedKeyQ = sessionStore.getValue((byte) 0, (byte) 4);

    	OptionEntry[] pendingSettings;
    	// A null range is allowed: the loop condition then processes nothing, but the apply,
    	// change check and message steps still run.
    	pendingSettings = app.getRegistry().getRange(code);
    	
    	final ParameterCache paramsCache;
    	paramsCache = ParameterCache.getInstance();
        
        // Each entry is dispatched on its id; ids 25, 26, 14 and 24 are skipped, and ids without a
        // branch store the form's selection index in the cache.
        for (int i = 0; pendingSettings != null && i < pendingSettings.length; ++i) {
        	
            try {
            	
            	final OptionEntry setting;
            	setting = pendingSettings[i];
            	
            	// These settings are not stored here.
                if (25 == setting.getId() || 
                		26 == setting.getId() ||
                		14 == setting.getId() ||
                		24 == setting.getId() ) {
                    
                	// Do nothing.
                
                } else if (15 == setting.getId()) {
                	
                	// Id 15 takes the flag mask held in the cache, which panel 30005 sets through
                	// setFlags, instead of a form selection.
                	paramsCache.setCurrentValue(
                            (short) 15,
                            paramsCache.getFlags());
                    
                } else if (12 == setting.getId()) {
                    
                    // The selection is an index into the entry's values; an index past the end
                    // gives -1. Example: values {0, 1} and selection 1 give value 1.
                    final byte currentSelection = screenController.getUserSelection(setting.getId());
                    final int[] numericValues = setting.getValues();
                    final int value;
                    
                    if (numericValues.length > currentSelection) {
                        
                        value = numericValues[currentSelection];
                        
                    } else {
                        
                        value = -1;
                        
                    }

                    final int optionFormat;
                    
                    // Maps value 0 to unit format 10, value 1 to format 0 and anything else to -1;
                    // continuing the example, value 1 gives format 0.
                    if (0 == value) {
                        
                        optionFormat = 10;
                        
                    } else if (1 == value) {
                        
                        optionFormat = 0;
                        
                    } else {
                        
                        optionFormat = -1;
                        
                    }
                    
                    // Only a format that differs from the current unit format is reported, as
                    // alternative 3 with a one-element Vector holding the format as a Byte.
                    if (optionFormat != app.getUnitSettings().getUnitFormat()) {
                    	
                        final Vector settings;
                        settings = new Vector(1);
                        settings.addElement(
                                new Byte((byte) optionFormat));
                        
                        parentListener.showAlternatives(currentIndex, 3, settings);
                        
                    }
                    
                    // The index is stored whether or not the format changed.
                    paramsCache.setValueIndex(
                            setting.getId(),
                            screenController.getUserSelection(
                            setting.getId()));

                } else if (28 == setting.getId()) {
                    
                    // Same index-to-value lookup as for id 12, with -1 for an index past the end.
                    final byte currentSelection = screenController.getUserSelection(setting.getId());
                    final int[] numericValues = setting.getValues();
                    final int value = numericValues.length > currentSelection ? numericValues[currentSelection] : -1;
                    
                    // The POI start or stop request is sent only when the registry index of id 19
                    // is 0.
                    if (app.getRegistry().getIndexById((short) 19) == 0) {
                        
                        // Value 1 sends DSR_POI_SHUTDOWN; any other value sends DSR_POI_STARTUP
                        // carrying the opt-in flag.
                        if (value == 1) {
                            
                            app.getSystemBridge().sendDelayed(1500L, 1300, 100, "DSR_POI_SHUTDOWN", null);
                            
                        } else {
                            
                            // Use the stored opt-in choice when there is one.
                            final byte[] optInEntry = this.store.get(new Integer(10029));
                            
                            // An empty or missing record 10029 leaves emailOptIn as it was.
                            if (optInEntry != null && optInEntry.length > 0) {
                                
                                emailOptIn = optInEntry[0] != 0;
                                
                            }
                            
                            app.getSystemBridge().sendDelayed(1500L, 1300, 100, "DSR_POI_STARTUP", new Boolean(emailOptIn));
                            
                            // Record 10024 is written once, as {1}, on the first startup; addCell
                            // checks for it to resend DSR_POI_STARTUP after later responses.
                            if (this.store.get(new Integer(10024)) == null) {
                                
                                this.store.put(new Integer(10024), new byte[] {1});
                                this.store.commit();
                                
                            }
                        }
                    }
                    
                    paramsCache.setValueIndex(
                            setting.getId(),
                            screenController.getUserSelection(
                            setting.getId()));
                    
                } else if (4 == setting.getId()) {
                    
                    // Id 4 stores screenController.selectedValue, set when a selectable value is
                    // picked on panel 5, not a selection index.
                    ParameterCache.getInstance().setCurrentValue((short) 4, screenController.selectedValue);
                    
                    // The same value goes into the secondary store as decimal text; selectedValue
                    // 7 becomes "7", and since it is a byte, values above 127 appear negative.
                    app.getSecondaryStore().setValue((byte) 0, (byte) 1, "" + (int) screenController.selectedValue);
                    
                } else if (3 == setting.getId()) {
                    
                    // The index is stored first so that getCurrentValue below returns the value
                    // for the new selection; reversing the two calls would write the old value.
                    paramsCache.setValueIndex(
                            setting.getId(),
                            screenController.getUserSelection(
                            setting.getId()));
                    
                    final int pendingLanguage;
                    pendingLanguage = ParameterCache.getInstance().getCurrentValue(
                                    setting.getId());
                    
                    // The value is written as decimal text to group 0 key 0 of the secondary
                    // store.
                    app.getSecondaryStore().setValue((byte) 0, (byte) 0, "" + pendingLanguage);
                    
                } else if (13 == setting.getId()) {
                    
                    paramsCache.setValueIndex(
                            setting.getId(),
                            screenController.getUserSelection(
                            setting.getId()));
                    
                    // Unlike id 12, an out-of-range or other value falls back to mode 2 rather
                    // than -1: 0 gives mode 0, 1 gives mode 1, anything else 2.
                    final byte currentSelection = screenController.getUserSelection(
                                setting.getId());
                    
                    final int[] numericValues = setting.getValues();
                    final int value;
                    
                    if (numericValues.length > currentSelection) {
                        
                        value = numericValues[currentSelection];
                        
                    } else {
                        
                        value = -1;
                        
                    }

                    final int optionFormat;
                    if (0 == value) {
                        
                        optionFormat = 0;
                        
                    } else if (1 == value) {
                        
                        optionFormat = 1;
                        
                    } else {
                        
                        optionFormat = 2;
                        
                    }
                    
                    // The mode is set on every apply, whether or not it changed.
                    app.getModeController().setMode(optionFormat);
                    
                } else if (18 == setting.getId()) {
                		
	                    // The index is stored before the value lookup, so the cache is updated
	                    // even if the lookup below throws.
	                    paramsCache.setValueIndex(
	                            setting.getId(),
	                    	screenController.getUserSelection(
	                    			setting.getId()));
	                    
	                    final byte currentSelection = screenController.getUserSelection(
	                                setting.getId());
	                    
	                    final int[] numericValues = setting.getValues();
	                    final int value;
	                    
	                    if (numericValues.length > currentSelection) {
	                        
	                        value = numericValues[currentSelection];
	                        
	                    } else {
	                        
	                        value = -1;
	                        
	                    }
	                    
	                    // The region manager is enabled only when the selected value is 0; -1 from
	                    // an out-of-range index disables it.
	                    app.getRegionManager().setEnabled(0 == value);
                        
                } else if (29 == setting.getId()) {
                    
                    // The current value must be read before setValueIndex overwrites it, or the
                    // comparison below could never see a change.
                    final int originalValue = ParameterCache.getInstance().getCurrentValue(
                            setting.getId());
                    
                    final byte currentSelection = screenController.getUserSelection(
                                setting.getId());
                    paramsCache.setValueIndex(
                            setting.getId(),
                            currentSelection);
                    
                    // When the selection differs from the value read before, ActivationHandler
                    // resets its flags in the record store.
                    if (currentSelection != originalValue) {
                    	
                        ActivationHandler.resetFlags(store);
                        
                    }
                    
                } else {
                    
                    // Default handler.
                    paramsCache.setValueIndex(
                            setting.getId(),
                            screenController.getUserSelection(
                            setting.getId()));
                    
                }
                
            } catch (final Throwable ignore) {
                
                // Just skip this field and carry on.
            	
            }
            
        }
        
        // Commits the indices set above; the change checks that follow read flags that reflect
        // this commit.
        paramsCache.applyCurrent();
        
        // Find out what we changed.
        final int changeCode;
        // With neither change flag set nothing is requested: pending user info is sent if any, and
        // the result code 0 makes the confirmation message appear below.
        if (!this.hasRouteChange() && !this.hasSystemChange()) {
        	
            this.wasUpdated = false;
            
            if (this.hasPendingUserInfo()) {
            	
            	sendUserInfo();
            	
            }
            
            changeCode = 0;
            
        } else {
        	
        	// A route change is reported to the parent as alternative 8 before the request starts.
        	if (this.hasRouteChange()) {
            	
            	 parentListener.showAlternatives(
                         currentIndex,
                         8,
                         null);
            }
            
            // getKey10Value is read after applyCurrent, so it holds the value for the new
            // selection.
            final int routeIndex = paramsCache.getKey10Value();
            
            // System has changed so update associated entities.
            updateDisplay(routeIndex);
            
            // Reset everything we played with.
            resetState();
            
            // Code 1 suppresses the message below; addCell shows text once the response arrives,
            // if showProgress is set.
            changeCode = 1;
            this.wasUpdated = true;
            
        }
        
        // Always clear the objects settings cache.
        app.getRegistry().clear();

        // Layout depth follows the registry index of id 17, read after the registry was cleared.
        app.getLayout().setDepth(
                app.getRegistry().getIndexById(
                (short) 17));
        
        // Set the status text.
        int key;
        String changed;
        String extra;
        
        // Only code 0, meaning no change was detected, leads to the confirmation message.
        key = changeCode;
        
        changed = app.getDataStore().getString(1044);

        // getExtraMessage returns an empty string here, so the message is string 1044 alone unless
        // that method is overridden.
        extra = getExtraMessage();
        
        if (extra != null && extra.length() > 0) {
            
            changed = changed + "\n" + extra;
            
        }
        
        if (0 == key) {
            
            // Inform user options were set.
        	screenController.showMessage(changed);
            
        } 

        // Both flags are reset so a later cancel goes straight back instead of asking again.
        applyPending = false;
        cancelled = false;
        
    }

    /**
     * Decides what leaving a page means from the shared flags. It shows a confirm dialog when a
     * switch is pending or edits are marked cancelled, goes back when nothing changed, and applies
     * when applyPending is set. The dialog buttons come back to handleEvent as -16, -17 or -18,
     * and -16 calls this method again with applyPending set.
     */
    private void handleCancel(final int code) {
    	
        // The first branch covers a pending switch that the user has not yet confirmed.
        DataStore stringDatabase;
        
        // Without a confirmed apply, this branch shows the dialog and returns. A confirmed
        // apply goes on to the apply step below.
        if (pendingSwitch && !applyPending) {
        	
            // Confirm the cancel with the user.
            stringDatabase = app.getDataStore();
            
            // The two parallel arrays pair each button's event value with a second number: -16
            // with 32 and -17 with 2.
            screenController.showStringAt(
            		stringDatabase.getString(7006),
                    new int[] { -16, -17 },
                    new int[] { 32, 2 });
            return;
        	
        } else {
			
			// Did we make any changes?
            if (!cancelled && !applyPending) {
                // This goBack() is the inherited no-argument version, not the private goBack(int)
                // below.
                goBack();
                return;
            }
            
            // Edits that were marked but not applied get the three-button dialog, which adds -18,
            // paired with 64.
            if (cancelled) {
            	
	            // Confirm the cancel with the user.
	            stringDatabase = app.getDataStore();
	            
	            screenController.showStringAt(
	            		stringDatabase.getString(7006),
	                    new int[] { -16, -18, -17 },
	                    new int[] { 32, 64, 2 });
	            
	            // Clearing the flag means a second cancel after -17 sets it again is needed to
	            // bring the dialog back.
	            cancelled = false;
	            return;
            }
        }
        
        // The code below is reached only with applyPending set and cancelled clear, since every
        // other case returned above.
        if (restartNeeded) {
            
            // Revert back to the previous screen.
            goBack();
            
            restartNeeded = false;
            
        } else if (applyPending) {
        	
        	// Applying uses the actionCode chosen on panel 0; pendingSwitch is cleared afterwards
        	// so the next cancel no longer asks for confirmation.
        	applyActions(actionCode);
        	pendingSwitch = false;
        	
        } else {
	
	        // Marks the page as edited so the next cancel shows the confirm dialog.
	        cancelled = true;
        }
    }
    
    /**
     * Goes back in the inherited history; when that reports nothing to go back to, it flushes the
     * history and lets the parent listener choose what follows, passing code as the alternative.
     */
    private void goBack(final int code) {
        
        // The result of super.goBack() decides whether the listener is involved at all.
        if (!super.goBack()) {
            
            // Nothing to go back to, so flush the history and let the
            // listener handle the event.
            getHistory().flush();
            
            // The null check uses getListener(), while the call itself goes through the
            // parentListener field.
            if (getListener() != null) {
                
                parentListener.showAlternatives(currentIndex, code, null);
                
            }
            
        }
        
    }
    
    /**
     * Clears the cache's change tracking so the route and system flags read false until the next
     * edit.
     */
    private void resetState() {
        ParameterCache.getInstance().clearChanges();
    }
    
    /**
     * Returns the cached string, loading it on first use from record 113. The record is parsed as
     * a stream and the string at position 6 is taken only when the stream position is at least 7;
     * any error leaves the value as it was.
     */
    private String loadCachedValue() {
        
        byte[] routeKeyEntry;
        
        // A non-empty value is returned without touching the store, so the record is read at most
        // until it yields a string.
        if (cachedValue == null ||
                cachedValue.length() == 0) {
            
            try {
                
                routeKeyEntry = store.get(
                        new Integer(113));
                
                if (routeKeyEntry != null &&
                        routeKeyEntry.length > 0) {
                    
                    // The parsed record is reduced with skip(0) to the stream whose position and
                    // strings are read below.
                    final DataStream streamValue = app.getStreamFactory().parse(routeKeyEntry, 0).skip(0);
                    
                    // Position 7 or more ensures index 6 exists.
                    if (streamValue.getPosition() >= 7) {
                        
                        cachedValue = streamValue.getStringAt(6);
                        
                    }
                    
                }
                
            } catch (final Throwable ignore) {
                
                // ignore as we have a string to use.
                
            }
            
        }
        
        // Can be the initial empty string when the record is missing, short or unreadable.
        return cachedValue;
        
    }
    
    /**
     * Sends the user's e-mail and name to the remote server.
     */
    public void sendUserInfo() {
    	
    	// Builds one stream with a leading 219 long followed by three key=value strings and hands
    	// it to a new preference service.
    	final DataStream outStream;
    	String tempString;
    	final ServiceStub commandHandler;
        
        commandHandler = 
                this.app.getServiceFactory().createPreferenceService(app, this.callback, this);
     
        outStream = app.getStreamFactory().createStream();
        // The leading long precedes the fields in the stream written to the service.
        outStream.writeLong(219L);
        
        final ParameterCache params = ParameterCache.getInstance();
        tempString = params.getUserName();
        
        // A null, empty or blank user name is sent as EMAIL=NULL; "  " gives "EMAIL=NULL".
        outStream.writeString("EMAIL=" + (tempString == null || tempString.trim().length() == 0 ? "NULL" : tempString));
        
        // These two values are concatenated as they are, so a null would be sent as the text null.
        outStream.writeString("FIRSTNAME=" + params.getApiKey());
        
        outStream.writeString("LASTNAME=" + params.getUserToken());
        
        // The stream is passed to findByKey on the service created above.
        commandHandler.findByKey(outStream);
        
    }
    
    /**
     * Entry for opening the screen normally: resets the cancel flag, enables progress messages,
     * reloads the cached values and shows the info page.
     */
    @Override
    public void notifyItem(
            final int newIndex,
            final RouteView parentScreen) {
        
        // These two fields must be set first, since later paths use currentIndex and call
        // parentListener.
        currentIndex = newIndex;
        parentListener = parentScreen;
        
        // Always re-set flag so we do not consider any changes as we enter.
        cancelled = false;
        
        showProgress = true;
        
        // Reloading discards any values left over from an earlier visit before the page is built.
        ParameterCache.getInstance().loadValues();
        
        // Build this screen and display.
        screenController.buildInfoPage(this);
        
    }
    
    /**
     * Entry that applies a route choice without showing a page: the selection is written to id 10,
     * committed, and a request is sent if the system flag changed.
     */
    @Override
    public void notifyItemWithCode(
            final int newIndex,
            final RouteView parentScreen,
            final int selectedAction) {
        
        currentIndex = newIndex;
        parentListener = parentScreen;
        
        // Progress is off, so addCell neither refreshes the listener nor shows the 1044 message
        // for the response.
        showProgress = false;
        
        ParameterCache.getInstance().loadValues();
        
        // Set the route option to this selection.
        final ParameterCache params =
                ParameterCache.getInstance();
        
        // The action code is used directly as the selection index of id 10.
        params.setValueIndex(
                (short) 10, selectedAction);
        
        // Must run before hasSystemChange, which reads flags set by this commit.
        params.applyCurrent();
        
        // Only the system flag is checked here; updateDisplay itself also looks at the route flag
        // when choosing which keys to blank.
        if (this.hasSystemChange()) {
            
            // System has changed so update associated entities.
            updateDisplay(params.getKey10Value());
            
            // Reset everything we played with.
            resetState();
            
            wasUpdated = true;
            
        }
        
        // Always clear the objects settings cache.
        app.getRegistry().clear();
        
        // Flags are cleared so a later cancel from this state goes straight back.
        applyPending = false;
        cancelled = false;
        
    }
    
    /**
     * Entry for opening a selection page for one setting; the choice and mask are kept for the
     * Vector sent when the page is left.
     */
    @Override
	public void notifyItemWithRange(
            final int newIndex,
            final RouteView parentScreen,
            final int requestingChoice, final int settingMask) {
        
        currentIndex = newIndex;
        parentListener = parentScreen;
        // These values are reused as the two Vector elements that panel 14 and 30005 send to the
        // parent.
        this.selectedIndex = requestingChoice;
        this.selectionMask = settingMask;
        
        showProgress = true;
        
        ParameterCache.getInstance().loadValues();

        // Reload comes first, so the page shows cached values rather than unapplied edits.
        screenController.buildSelectionPage(requestingChoice);
        
    }
    
    /**
     * Overridden with an empty body; this class calls super.setCellColors directly where colours
     * are needed.
     */
    @Override
    public void setCellColors(
            final RenderContext availableDisplayItem,
            final byte r,
            final byte g) {
        // Ignored
    }
    
    /**
     * Called with a focus code; codes 11 and 12 restore the stashed session values and open the
     * menu state that the -24 event acts on.
     */
    @Override
    public void setCellValue(
            final RenderContext availableDisplayItem,
            final int focused) {
        
    	// Each render callback sets colours 5 and 100 through the parent, bypassing the empty
    	// override above.
    	super.setCellColors(
                availableDisplayItem,
                (byte) 5,
                (byte) 100);
        
        // Any focus other than 11 or 12 closes the menu state.
        if (focused != 11 && focused != 12) {
            
            menuOpen = false;
            
        } else {
            
            saveState();
            menuOpen = true;
            
        }
        
        // The item's note is shown with event value -24, which handleEvent turns into alternative
        // 9 while the menu is open.
        screenController.showStringAt(
                availableDisplayItem.getNote(),
                -24,
                5);
        
    }
    
    /**
     * Passes the position to the parent unless selected is 12 while the app is paused; indexes 11
     * and 12 then restore session values and ask the listener for alternative 9.
     */
    @Override
    public void setCellPosition(
            final RenderContext availableDisplayItem,
            final int index,
            final int selected) {
        
    	super.setCellColors(
                availableDisplayItem,
                (byte) 5,
                (byte) 100);
        
        // With selected 12 and the app paused, nothing beyond setting the colours happens.
        if (selected != 12 ||
                !app.isPaused()) {

        	super.setCellPosition(
                    availableDisplayItem,
                    index,
                    selected);
            
            // Same restore-then-notify step as setCellValue, so the listener sees the stashed
            // values again.
            if (index == 11 ||
                    index == 12) {
                
                saveState();
                parentListener.showAlternatives(currentIndex, 9, null);
            }
            
        }
        
    }
    
    /**
     * Returns true when the event was consumed. Input first goes to the parent handler, then to a
     * few global cases, then to handlers chosen by the panel id of the event's anchor. Panels 1 to
     * 4 are the option pages that call applyActions; others handle lists, dialogs and region
     * picks.
     */
    @Override
    public boolean handleEvent(final TextCursor event) {

        // Anything the parent handles never reaches the dispatch below.
        if (super.handleInput(event)) {
        	
            // Handled.
            return true;
            
        }
        
    	// The event's width, key code and height are used as its type, value and code throughout
    	// this method.
    	int eventType = event.getWidth();
    	int eventValue = event.getKeyCode();
    	int eventCode = event.getHeight();
        
        // Type 20 toggles controls and marks the page as edited, and reports the event as not
        // consumed.
        if (eventType == 20) {
        	
            // Setting cancelled here makes the next cancel show the confirm dialog.
            this.cancelled = true;
            screenController.toggleControls(eventValue);
            
            return false;
        
        } else if (eventType == 1 &&
                eventValue == -5) {
            
            // Drop the pending changes and reload the saved values.
            ParameterCache.getInstance().applySaved();
            // Value -5 discards edits: saved values are applied back, the registry cleared, values
            // reloaded and the listener and canvas refreshed. The -5 button of the 7318 and 7230
            // dialogs arrives here.
            app.getRegistry().clear();
            
            ParameterCache.getInstance().loadValues();
            parentListener.refresh();
        	
            app.getCanvas().repaint();
            
            return true;
            
        } else if (eventType == 1 &&
        		eventValue == -24) {
            
        	// The -24 event is consumed even when the menu is closed; only then is alternative 9
        	// requested.
        	if (menuOpen) {
        		parentListener.showAlternatives(
                        currentIndex,
                        9,
                        null);
            }
            
            return true;
            
        }

        final FormScreen event2;
        
        // The anchor is cast without a type check, so an anchor of another type would throw a
        // ClassCastException here.
        event2 = (FormScreen) event.getAnchor();
        
    	final AppContext2 appContext;
        appContext = app.getAppContext();
        
        // An event without an anchor is consumed without further action.
        if (event2 == null) {
        	
        	return true;
            
        } else if (eventType == 3) {
        	
            // After a change has started a request, type 3 is consumed without leaving.
            if (!wasUpdated) {
                
                // The value 987654324 suppresses going back while still allowing the history step
                // below for panels 7 and 30005.
                if (eventValue != 987654324) {
                    
                    goBack(0);
                }
                
                // Both panel ids are sub-pages whose history is navigated after going back.
                if (event2.getPanelId() == 7 ||
                		event2.getPanelId() == 30005) {
                    
                    this.navigateHistory(true);
                    
                }
            }
            return true;
            
        } else if (eventType == 53) {
            
            // Type 53 goes back on any panel.
            goBack(0);
            
            return true;
            
        }
        
        // Panel 0 lists the option ranges; -1 goes back and a select opens one range.
        if (event2.getPanelId() == 0) {
            
            if (eventType == 1 &&
                    eventValue == -1) {
            	
                goBack(0);
                
                return true;
                
            }
            
            // A select reads the id of the item wrapped by the first component.
            if (eventType == 1 &&
                    eventCode == appContext.getSelectCode()) {
                
                // The first item must be a Toggleable whose value is a GameState; other shapes
                // throw here.
                final int selectedItem = ((GameState) ((Toggleable) event2.getItem(0)).getValue()).getId();

                // Id -9 closes this page and shows prompt 1001 with the module name and string
                // 7002 instead of opening a range.
                if (selectedItem == -9) {
                	screenController.popPage();
                    screenController.showPromptById(
                            (short) 1001,
                            PreferenceScreen.moduleName,
                            7002);
                    
                } else {
                    
                	// Example: selected id 201 gives actionCode 1.
                	actionCode = selectedItem - 200;

                	// Range 4 cannot be opened while poiLocked is set; the event is still
                	// consumed.
                	if (actionCode == 4 && Prefs.getInstance().poiLocked) {
                		return true;
                	}
                	
                	OptionEntry carrier;
                    int carrierIndex;
                    int lsContextValue;
                    
                    // Entry and index of id 10, used to test whether the region lookup below finds
                    // a match.
                    carrier = app.getRegistry().getById((short) 10);
                    
                    carrierIndex =
                            app.getRegistry().getIndexById(
                            (short) 10);

                    // Integer.MAX_VALUE from findIndex sends range 1 to the service dialog instead
                    // of the option page.
                    lsContextValue =
                            CarrierRegion.getInstance().findIndex(carrierIndex);
                    
                    // The carrier entry must exist for the dialog path; a null entry opens the
                    // page normally.
                    if (actionCode == 1 && 
                    		carrier != null &&
                            (lsContextValue == Integer.MAX_VALUE)) {
                    	
                    	final DataStore commonData = app.getDataStore();

                    	sendServiceRequest(
                                -1,
                                commonData.getString(602),
                                new int[] { -25 },
                                new String[] { commonData.getString(5) },
                                new ServiceRequestDialogHandler(this, this));
                    	
                    } else {
                    
	                    // pendingIndex restores the focus left on this range, if any.
	                    screenController.buildOptionPage(this, actionCode, pendingIndex);
                    }
                    
                }
                
                return true;
                
            }
            
        } else if (event2.getPanelId() == 14) {
            
            // Panel 14 lists settings; a select reads the setting id and sends it with the mask to
            // the parent.
            if (eventType == 1 &&
                    eventCode == appContext.getSelectCode()) {
                
                // The value of the first Toggleable is cast to SettingsView to read the setting
                // id.
                selectedIndex = ((SettingsView) ((Toggleable) event2.getItem(0)).getValue()).getId();
                
                // Setting 7 keeps the current mask; the parent gets alternative 7 when the
                // registry index of id 0 is 99, else 5.
                if (selectedIndex == 7) {
                    
                    final Vector settings;
                    settings = new Vector();
                    settings.addElement(new Integer(selectedIndex));
                    settings.addElement(new Integer(selectionMask));
                    
                    // Index 99 of id 0 selects alternative 7, every other index alternative 5.
                    if (app.getRegistry().getIndexById((short) 0) == 99) {
                    	
                    	parentListener.showAlternatives(currentIndex, 7, settings);
                        
                    } else {
                        
                    	parentListener.showAlternatives(currentIndex, 5, settings);
                        
                    }
                    
                } else if (!Prefs.getInstance().languageLocked) {
                	
                	// Other settings start from a zero mask when the language is not locked.
                	selectionMask = 0;
					
                    final Vector settings;
                    settings = new Vector();
                    settings.addElement(new Integer(selectedIndex));
                    settings.addElement(new Integer(selectionMask));
                	
                    if (app.getRegistry().getIndexById((short) 0) == 99) {
                    	
                    	parentListener.showAlternatives(currentIndex, 7, settings);
                        
                    } else {
                        
                    	parentListener.showAlternatives(currentIndex, 5, settings);
                        
                    }
                    
                } else {
                    
                    // With the language locked the mask is kept and alternative 7 is sent whatever
                    // the registry holds.
                    final Vector settings;
                    settings = new Vector();
                    settings.addElement(new Integer(selectedIndex));
                    settings.addElement(new Integer(selectionMask));
                    
                    parentListener.showAlternatives(currentIndex, 7, settings);
                    
                }
                
                return true;
                
            }
            
            // A back key of type 2 or a type-1 value 15 leaves panel 14 through alternative 6.
            if ((eventType == 2 &&
                    eventCode == appContext.getBackCode()) ||
                    (eventType == 1 &&
                    eventValue == 15)) {
                
                // The event is consumed whether or not the parent acts on alternative 6.
                parentListener.showAlternatives(currentIndex, 6, null);
                return true;
                
            }
            
        }
        
        // Panels 1 to 4 skip this block and go to the option-page handling in the else branch.
        if (event2.getPanelId() != 1 &&
                event2.getPanelId() != 2 &&
                event2.getPanelId() != 3 &&
                event2.getPanelId() != 4) {
            
            // Panel 7: -1 pops the page; back keys go back; -14 and -15 are its actions.
            if (event2.getPanelId() == 7) {
                
                // -1 pops only this page without leaving the screen.
                if (eventValue == -1 && eventType == 1) {
                    
                    screenController.popPage();
                    
                    return true;
                    
                }
                
                // Back keys are looked for only in events whose type is neither 1 nor 54.
                if (eventType != 1 && eventType != 54) {
                    
                    // The back key is compared with the event value here, not with the event code.
                    if (eventValue == app.getAppContext().getBackCode()) {
                        
                        goBack(0);
                        
                        if (event2.getPanelId() == 7) {
                            
                            this.navigateHistory(true);
                            
                        }
                    }
                    
                } else {
                    
                    // Value -14 asks the parent for alternative 2.
                    if (eventValue == -14) {
                        
                        parentListener.showAlternatives(currentIndex, 2, null);
                        return true;
                        
                    }
                    
                    // Value -15 invalidates the whole map cache and confirms with string 7003.
                    if (eventValue == -15) {
                        
                        app.getMapCache().invalidate(null);
                        screenController.showMessage(app.getDataStore().getString(7003));
                        return true;
                        
                    }
                }
                
            } else if (event2.getPanelId() == 30005) {
                
                // Panel 30005 is the flag selection list; -1 pops it.
                if (eventValue == -1 && eventType == 1) {
                    
                    screenController.popPage();
                    
                    return true;
                    
                }
                
                // Only the select code is acted on; other events fall through to the final return
                // false.
                if (eventCode == app.getAppContext().getSelectCode()) {
                    
                    final Toggleable toggle = (Toggleable) event2.getItem(0);
                    
                    // A GameStateGroup value means a checklist whose selected item chooses between
                    // sending the mask and saving it as flags.
                    if (toggle.getValue() instanceof GameStateGroup) {
                        
                        // The id of the selected item chooses the action: 33 sends, -2 saves.
                        final int option = ((GameStateGroup) toggle.getValue()).getSelectedItem().getId();
                        
                        // The first item is cast again, now to GameStateGroup, to walk all its
                        // entries.
                        final GameStateGroup crawler = (GameStateGroup) event2.getItem(0);
                        int size = crawler.getCount();
                        
                        // Merge the values of all checked items.
                        int mask = 0;
                        // Example: checked entries holding 1 and 4 give mask 5; unchecked entries
                        // and entries that are not ValueHolders add nothing.
                        for (int i = 0; i < size; i++) {
                            
                            GameState field = crawler.getItem(i);
                            
                            if (field instanceof ValueHolder) {
                                
                                ValueHolder oField = (ValueHolder) field;
                                Integer lang = (Integer) oField.getValue();
                                
                                // isBusy marks a checked entry; its value must be an Integer.
                                if (oField.isBusy()) {
                                    
                                    mask = lang.intValue() | mask;
                                    
                                }
                            }
                        }
                        
                        // Option 33 replaces the mask and sends it with selectedIndex, choosing
                        // alternative 7 or 5 as on panel 14.
                        if (option == 33) {
                            
                            selectionMask = mask;
                            
                            final Vector settings;
                            settings = new Vector();
                            settings.addElement(new Integer(selectedIndex));
                            settings.addElement(new Integer(selectionMask));
                            
                            if (app.getRegistry().getIndexById((short) 0) == 99) {
                                
                                parentListener.showAlternatives(currentIndex, 7, settings);
                                
                            } else {
                                
                                parentListener.showAlternatives(currentIndex, 5, settings);
                                
                            }
                            
                        } else if (option == -2) {
                            
                            // Option -2 stores the mask as flags, which applyActions copies to id
                            // 15.
                            ParameterCache.getInstance().setFlags(mask);
                            // The flags are not applied yet, so leaving the page asks for
                            // confirmation.
                            this.cancelled = true;
                            
                            screenController.refreshSelectionText((short) 15);
                            ParameterCache.getInstance().updateState(true, false);
                            
                        }
                        
                    } else if (toggle.getValue() instanceof ValueHolder) {
                        
                        // A ValueHolder value means a single list; the focused entry decides
                        // whether the select is blocked.
                        final Toggleable list = (Toggleable) event2.getItem(0);
                        final ValueHolder langField = (ValueHolder) list.getItem(list.getFocusIndex());
                        
                        langField.isBusy();
                        
                        final Integer temp = (Integer) langField.getValue();
                        
                        // Value 4 is blocked while timeSyncLocked and 3 while alertsLocked; both
                        // outcomes consume the event.
                        if (temp.intValue() == 4 && Prefs.getInstance().timeSyncLocked ||
                                temp.intValue() == 3 && Prefs.getInstance().alertsLocked) {
                            
                            return true;
                            
                        }
                    }
                    
                    // Every select on this panel is consumed.
                    return true;
                    
                }
                
            } else if (event2.getPanelId() == 5) {
                
                // Panel 5 picks a value for id 4; -1 refreshes without a selection.
                if (eventType == 1 && eventValue == -1) {
                    
                    screenController.refreshValues(false, -1);
                    return true;
                    
                }
                
                // -2 takes the focused value if it can be selected; otherwise it shows string 7318
                // with buttons -6 and -5.
                if (eventType == 1 && eventValue == -2) {
                    
                    final Toggleable toggle = (Toggleable) event2.getItem(0);
                    final GameState selectedValue = (GameState) toggle.getValue();
                    
                    // Only a selectable value is stored in selectedValue and refreshed at the
                    // focus index.
                    if (selectedValue.isSelectable()) {
                        
                        screenController.selectedValue = (byte) selectedValue.getId();
                        screenController.refreshValues(true, toggle.getFocusIndex());
                        
                    } else {
                        
                        // The dialog's -6 opens the cached value below; -5 reaches the revert
                        // branch at the top of this method.
                        final DataStore commonData = app.getDataStore();
                        screenController.showStringAt(
                                commonData.getString(7318),
                                new int[] { -6, -5 },
                                new int[] { 32, 33 });
                        
                    }
                    
                    return true;
                    
                }
                
                // -6 passes the lazily loaded cached string to the system bridge.
                if (eventType == 1 && eventValue == -6) {
                    
                    app.getSystemBridge().open(loadCachedValue());
                    return true;
                    
                }
                
                // Left or right keys, type 2, set the region manager's region from the label of
                // the focused value.
                if (eventType == 2 &&
                        (eventValue == app.getAppContext().getLeftCode() ||
                        eventValue == app.getAppContext().getRightCode())) {
                    
                    // The focused value's id is cast to byte before it is looked up in the id 4
                    // entry.
                    final byte region = (byte) ((GameState) ((Toggleable) event2.getItem(0)).getValue()).getId();
                    final OptionEntry carrier = app.getRegistry().getById((short) 4);
                    // The index found for the value picks the matching label, as built in addCell.
                    final int regionIndex = ParameterCache.getInstance().indexOfValue(carrier, region);
                    final String prompt = carrier.getLabels()[regionIndex];
                    
                    // Labels have the form name|country|carrier[|extra].
                    if (prompt != null && prompt.indexOf("|") > 0) {
                        
                        // The second field is read only when the label has at least three fields.
                        // Example: "North|44|7" gives rest "44|7", country "44" and region 44. A
                        // label with one separator changes nothing.
                        final String rest = prompt.substring(prompt.indexOf("|") + 1);
                        
                        if (rest.indexOf("|") > 0) {
                            
                            // The field must be decimal text for Integer.parseInt.
                            final String country = rest.substring(0, rest.indexOf("|"));
                            app.getRegionManager().setRegion(Integer.parseInt(country));
                            
                        }
                    }
                    
                    return true;
                    
                }
            }
            
        } else {
            
            // Panels 1 to 4: type 1 carries the confirm dialog buttons and the opt-in choices
            // before the item dispatch below.
            if (eventType == 1) {
                
                if (eventValue == -16) {
                    
                    // The user confirmed apply. handleCancel now takes the applyPending path and
                    // calls applyActions.
                    applyPending = true;
                    restartNeeded = false;
                    this.cancelled = false;
                    handleCancel(0);
                    return true;
                    
                }
                
                // -17 keeps the edits unapplied and marks them, so the next cancel shows the
                // three-button dialog.
                if (eventValue == -17) {
                    
                    applyPending = false;
                    restartNeeded = false;
                    this.cancelled = true;
                    return true;
                    
                }
                
                // -18 drops the apply, restores the flags from the registry index of id 15 and
                // goes back.
                if (eventValue == -18) {
                    
                    applyPending = false;
                    restartNeeded = true;
                    // Resetting the flags undoes a mask saved on panel 30005 but not yet applied.
                    ParameterCache.getInstance().setFlags(app.getRegistry().getIndexById((short) 15));
                    goBack(0);
                    return true;
                    
                }
                
                // -1 asks handleCancel whether to confirm, apply or leave.
                if (eventType == 1 && eventValue == -1) {
                    
                    handleCancel(0);
                    return true;
                    
                }
                
                // -21 sets opt-in and -22 clears it; the choice is only shown here and saved by
                // -23.
                if (eventValue == -21 || eventValue == -22) {

                	emailOptIn = (eventValue == -21);
                	
                	StringSource formatter = app.getFormatter();
                	DataStore ds = app.getDataStore();
                	
                	// String 13048 is used when opting in, 13049 otherwise, and fills both slots
                	// of format string 13043.
                	String t = ds.getString(13048);
                	if (!emailOptIn)
                		t = ds.getString(13049);
                	
                	// The dialog's button sends -23, which saves the choice.
                	screenController.showStringAt(
                			formatter.formatWithArgs(ds.getString(13043), new String[] {t, t}),
                			-23,
                            7);
                	
                	return true;
                	
                }
                
                // -23 persists the choice as one byte in record 10029, 1 or 0, and commits; it
                // does not return, so the event continues to the item dispatch below.
                if (eventValue == -23) {
                    
                	this.store.put(
    	                    new Integer(10029),
    	                    new byte[] { (emailOptIn ? (byte) 1 : (byte) 0) } );
    	            this.store.commit();
    	            
                }
            }
            
        	// Item dispatch needs a Toggleable first component; anything else is left unconsumed.
        	if (!(event2.getItem(0) instanceof Toggleable)) {
        		
                // Ignore this event.            
                return false;
        	}
            
            final Toggleable m_selectedValue = (Toggleable) event2.getItem(0);
            
            // Determine which function this selection maps to.
            final GameState selectedValue =
                    (GameState) m_selectedValue.getValue();
            
            // A Toggleable without a value leaves the event unconsumed.
            if (selectedValue == null) {
            	
            	return false;
            	
            }
            
            // The selected index is kept only for the -11 action, where it becomes pendingIndex.
            final int focusIndex = m_selectedValue.getSelectedIndex();
            final int action = selectedValue.getId();
            
            // Action -12 handles cancel and sends alternative 4 on select; the event is left
            // unconsumed unless cancel ran.
            if (action == -12) {
                
                if (eventType == 1 && eventValue == -1) {
                    
                    handleCancel(0);
                    return true;
                    
                }
                
                // The select is not reported as consumed here; the event falls to return false.
                if (eventType == 1 && eventCode == appContext.getSelectCode()) {
                    
                    parentListener.showAlternatives(currentIndex, 4, null);
                    
                }
                
            } else {
                
                if (eventType == 1 && eventValue == -1) {
                    
                    handleCancel(0);
                    return true;
                    
                }
                
                // Action 4 is the region choice: -7 requests a fresh list, -8 or select shows the
                // stored one and -2 with code -1 applies.
                if (action == 4) {
                    
                    // An item that cannot be selected consumes only the select code.
                    if (!selectedValue.isSelectable()) {
                        
                    	return eventCode == appContext.getSelectCode();
                        
                    }
                    
                    // The choice dialog shows string 7230 with -5 while the request runs; the
                    // reply arrives in addCell as type 8.
                    if (eventValue == -7) {
                        
                        this.screenController.showChoice(
                                app.getDataStore().getString(7230),
                                -5,
                                this.parentListener,
                                this);
                        
                        // A new preference service is created for this request.
                        app.getServiceFactory().createPreferenceService(app, this.callback, this).requestRegionList();
                        return true;
                        
                    }
                    
                    // The stored values and labels of id 4 are shown without a request.
                    if (eventValue == -8) {
                        
                        final OptionEntry carrier = app.getRegistry().getById((short) 4);
                        screenController.buildTextList(carrier.getValues(), carrier.getLabels());
                        return true;
                        
                    }
                    
                    // Unlike the other actions, applying here also needs the event code -1.
                    if (eventValue == -2 && eventType == 1 && eventCode == -1) {
                        
                        applyActions(actionCode);
                        return true;
                        
                    }
                    
                    // A select shows the same stored list as -8.
                    if (eventCode == app.getAppContext().getSelectCode()) {
                        
                        final OptionEntry carrier = app.getRegistry().getById((short) 4);
                        screenController.buildTextList(carrier.getValues(), carrier.getLabels());
                        return true;
                        
                    }
                    
                } else if (action == -11) {
                    
                    // While the language is locked, a select is consumed without opening the list.
                    if (eventCode == app.getAppContext().getSelectCode() && Prefs.getInstance().languageLocked) {
                        
                        return true;
                        
                    }
                    
                    if (eventType == 1 && eventValue == -1) {
                        
                        handleCancel(0);
                        return true;
                        
                    }
                    
                    // A select remembers the focus for the rebuild in isRestrictedScreen and opens
                    // the settings list with the current flags.
                    if (eventType == 1 && eventCode == appContext.getSelectCode()) {
                        
                        // Kept so buildOptionPage can return to this item after the list closes.
                        this.pendingIndex = focusIndex;
                        int request = ParameterCache.getInstance().getFlags();
                        screenController.buildSettingsList(request, true);
                        return true;
                        
                    }
                    
                    if (eventType == 1 && eventValue == -2) {
                        
                        applyActions(actionCode);
                        return true;
                        
                    }
                    
                } else if (action == 3) {
                    
                    // Type 44 is left unconsumed for action 3.
                    if (eventType == 44) {
                        
                        return false;
                        
                    }
                    
                    if (eventType == 1 && eventValue == -2) {
                        
                        applyActions(actionCode);
                        return true;
                        
                    }
                    
                } else if (action == 7) {
                    
                    // timeSyncLocked blocks selecting action 7 the same way languageLocked blocks
                    // -11.
                    if (eventCode == app.getAppContext().getSelectCode() && Prefs.getInstance().timeSyncLocked) {
                        
                        return true;
                        
                    }
                    
                    if (eventType == 1 && eventValue == -2) {
                        
                        applyActions(actionCode);
                        return true;
                        
                    }
                    
                } else if (action == 2) {
                    
                    // resetLocked blocks selecting action 2.
                    if (eventCode == app.getAppContext().getSelectCode() && Prefs.getInstance().resetLocked) {
                        
                        return true;
                        
                    }
                    
                    if (eventType == 1 && eventValue == -2) {
                        
                        applyActions(actionCode);
                        return true;
                        
                    }
                    
                } else if (eventType == 1 && eventValue == -2) {
                    
                    // Every other action applies on -2 without a lock check.
                    applyActions(actionCode);
                    return true;
                    
                }
            }
        }
        
        // Events that no branch consumed are reported as not handled.
        return false;
    }
    
    /**
     * Writes back the values stashed by applyActions and loadPreferences. Only non-empty stashes
     * are written, so a stash that was empty when taken leaves the current session value
     * untouched. The store is saved and the registry ids are merged after the writes.
     */
    public void saveState() {
        
        SessionStore sessionStore;
        
        sessionStore = app.getSessionStore();
        
        // Keys 5 and 4 of group 0 come from the snapshot taken at the start of applyActions.
        if (savedKeyP != null && savedKeyP.length() > 0) {

            sessionStore.setValue((byte) 0, (byte) 5, savedKeyP);

        }

        if (savedKeyQ != null && savedKeyQ.length() > 0) {

            sessionStore.setValue((byte) 0, (byte) 4, savedKeyQ);

        }
        
        if (savedValueR != null && savedValueR.length() > 0) {

            sessionStore.setValue((byte) 3, (byte) 11, savedValueR);

        }
        
        if (savedValueS != null && savedValueS.length() > 0) {

            sessionStore.setValue((byte) 3, (byte) 8, savedValueS);

        }

        if (savedValueT != null && savedValueT.length() > 0) {

            sessionStore.setValue((byte) 3, (byte) 17, savedValueT);

        }

        if (savedValueU != null && savedValueU.length() > 0) {

            sessionStore.setValue((byte) 3, (byte) 5, savedValueU);

        }
        
        if (savedVersion != null && savedVersion.length() > 0) {

            sessionStore.setValue((byte) 3, (byte) 18, savedVersion);

        }

        if (savedValueW != null && savedValueW.length() > 0) {

            sessionStore.setValue((byte) 3, (byte) 1, savedValueW);

        }

        if (savedValueX != null && savedValueX.length() > 0) {

            sessionStore.setValue((byte) 3, (byte) 0, savedValueX);

        }

        if (savedValueY != null && savedValueY.length() > 0) {

            sessionStore.setValue((byte) 2, (byte) 5, savedValueY);

        }

        if (savedValueZ != null && savedValueZ.length() > 0) {

            sessionStore.setValue((byte) 3, (byte) 7, savedValueZ);

        }
        
        if (savedValueA != null && savedValueA.length() > 0) {

            sessionStore.setValue((byte) 3, (byte) 4, savedValueA);
            
        }
        
        // Saving comes before mergeIds, which reads the session store just written.
        sessionStore.save();
        
        // Merges registry ids with the restored session values.
        CarrierRegion.getInstance().mergeIds(app.getRegistry(), sessionStore);
    }
    
    /**
     * Sends the request matching what changed, showing a wait message meanwhile.
     *
     * @param index Integer index into catalog of route to update.
     */
    public void updateDisplay(final int index) {
        
        // Runs only when a change flag is set; the system flag is checked first and also decides
        // how the route flag is handled.
        DataStore msgs;
        
        msgs = this.app.getDataStore();
        
        // A system change blanks the route keys and, when the route also changed, the sync keys,
        // then sends the full request.
        if (hasSystemChange()) {
        
            // Wait message 7230 is added to the listener with this screen as handler before the
            // request goes out.
            parentListener.addItem(
            		msgs.getString(7230),
                    -1,
                    null,
                    this);
            
        	// loadPreferences must run before the request so the blanked session values are saved
        	// first.
        	if (hasRouteChange()) {             	
               this.loadPreferences(true, true);
            
        	} else {
            	this.loadPreferences(true, false);
            }
            
            // A new preference service sends the full request; its reply reaches addCell.
            app.getServiceFactory().createPreferenceService(app, this.callback, this).sendFullRequest();
            
        } else if (hasRouteChange()) {
        	
            parentListener.addItem(
            		msgs.getString(7230),
                    -1,
                    null,
                    this);
            
            // A route change alone blanks only the sync keys and sends the lighter sync request.
            this.loadPreferences(false, true);
        	
            // With neither flag set nothing is shown or sent.
            app.getServiceFactory().createPreferenceService(app, this.callback, this).sendSyncRequest();
            
        }
        
    }
    
    /**
     * Besides the inherited clearing, forgets the remembered focus and resets the parameter cache.
     */
    @Override
    public void clearHistory() {
        
        super.clearHistory();
        
        // Zeroing this makes the next option page open at its first item.
        pendingIndex = 0;
        
        final ParameterCache params = ParameterCache.getInstance();
        
        // reset runs after the history is cleared.
        params.reset();
                
    }
    
	/**
	 * Appended on its own line to the message applyActions shows; the empty string adds nothing.
	 */
	public String getExtraMessage() {
		
		return "";
	}
	
	/**
	 * Receives service results by type: 8 is the region list, 13 does nothing after setting the
	 * colours, and other types refresh the screen. Types 11 and 12 also update CarrierRegion and
	 * Prefs and may resend the POI start or stop request.
	 */
	@Override
	public void addCell(final RenderContext availableDisplayItem, final int type) {
        
        super.setCellColors(
                availableDisplayItem,
                (byte) 5,
                (byte) 100);
        
        // Response to the carrier region list request.
        if (type == 8) {
            
            final DataStream column;
            // For type 8 the render item must be a ServiceStub, whose response is read.
            column = ((ServiceStub) availableDisplayItem).getResponse();

            if (column != null) {
                
                OptionEntry carrier;
                
                carrier = app.getRegistry().getById((short) 4);
                final int size;
                // Element 0 is skipped, so both arrays hold size minus one entries; size 4 gives
                // three. The response must hold at least one element.
                size = column.getSize();
                final int[] numericKeys;
                // Keys and labels are parallel arrays; entry j in the response lands at j-1.
                numericKeys = new int[size - 1];
                final String[] promptText;
                promptText = new String[size - 1];
                
                // Each key is matched against the rows of the response; the first row of size 3
                // whose third number equals the key extends the label.
                for (int j = 1; j < size; j++) {
                    
                    // Get the map regions codes and names.
                    numericKeys[j - 1] = (int) column.getLongAt(j);
                    String prompt = column.getStringAt(j);
                    
                    // Rows are scanned only when the response reports a positive capacity.
                    if (column.getCapacity() > 0) {
	                    for (int i = 0; i < column.getCapacity(); i++) {
	    	            	DataStream rowEntry = column.skip(i);
	    	            	
	    	            	// Only three-number rows are read: country, carrier value and the key
	    	            	// they belong to.
	    	            	if (rowEntry.getSize() == 3) {
	    	            		
	    	                    int country = (int) rowEntry.getLongAt(0);
	    	                    int carrierVal = (int) rowEntry.getLongAt(1);
	    	                    int carrierStart = (int) rowEntry.getLongAt(2);
	    	                    
	    	                    // Example: key 12 and row (44, 7, 12) turn "North" into
	    	                    // "North|44|7", the form parsed on panel 5.
	    	                    if (numericKeys[j - 1] == carrierStart) {
	    	                    	prompt = prompt + "|" + country + "|" + carrierVal;
	    	                    	
	    	                    	// A fourth field is appended only when the row has a string at
	    	                    	// position 1 and that string is not empty.
	    	                    	if (rowEntry.getPosition() >= 2) {
	    	                    		String region = rowEntry.getStringAt(1);
	    	                    		
	    	                    		if (region != null && region.length() > 0) {
	    	                    			prompt = prompt + "|" + rowEntry.getStringAt(1);
	    	                    		}
	    	                    	}
	    	                    	
	    	                    	// Only the first matching row is used for each key.
	    	                    	break;
	    	                    }
	    	            	}
	                    }
                    }
					
                    // Keys without a matching row keep the plain string from the response.
                    promptText[j - 1] = prompt;
                    
                }
                
                // Save settings.
                carrier.setLabels(promptText);
                // The new labels and values replace those of id 4, and the entry is put back into
                // the registry.
                carrier.setValues(numericKeys);
                
                // addEntry makes the new list the one that -8 and select show later.
                app.getRegistry().addEntry(carrier);
                
                // The fresh list is shown at once.
                screenController.buildTextList(numericKeys, promptText);
                
            }
            
        } else if (type != 13) {
            
            // With showProgress set, the listener is refreshed and string 1044 is shown;
            // notifyItemWithCode turns this off.
            if (showProgress) {
                
                parentListener.refresh();
                
                screenController.showMessage(
                		app.getDataStore().getString(1044));
            	
            }
            
            // Type 11 updates the region strings, resets id 4 to index 0, clears the registry and
            // reloads and saves Prefs before sending alternative 1.
            if (type == 11) {
                
                // Regions updated and set in parameter cache.
                CarrierRegion.getInstance().addOrFindString(
                        app.getRegistry(),
                        app.getSessionStore(),
                        app.getDataStore());
                
                // Clear the objects settings cache.
                final ObjectRegistry settings;
                // The index reset on id 4 comes before the clear.
                settings = app.getRegistry();
                // Id 4 is put at index 0 in the registry.
                settings.put(
                        (short) 4, 0);
                
                settings.clear();
                
                // Prefs is reloaded and then saved in that order.
                Prefs.getInstance().reload();
                Prefs.getInstance().save();
               
            	// In wide mode an AudioAssetLoader is started with the app.
            	if (ResolutionMatcher.getInstance().wideMode) {
                      
                      new AudioAssetLoader(app).start();
                  }
                
                // Alternative 1 is reported to the parent after the settings are stored.
                parentListener.showAlternatives(currentIndex, 1, null);
                
            } else if (type == 12) {
                
                // Regions updated and set in parameter cache.
                CarrierRegion.getInstance().addOrFindString(
                        app.getRegistry(),
                        app.getSessionStore(),
                        app.getDataStore());
                
                // Type 12 loads Prefs from the properties of the render item, saves them and
                // reports alternative 10.
                final Hashtable carrierIds =
                		availableDisplayItem.getProperties();
                
                // The properties table is passed to Prefs without checks.
                Prefs.getInstance().load(carrierIds);
                
                Prefs.getInstance().save();
            	
            	// Alternative 10 is reported after Prefs are saved.
            	parentListener.showAlternatives(currentIndex, 10, null);
               
            }
            
            // After types 11 and 12, when the registry index of id 28 is 0, the POI request is
            // resent, using the same arguments as applyActions.
            if ((type == 11 || type == 12) && 
            	app.getRegistry().getIndexById((short) 28) == 0) {
            	
            	byte[] routeKeyEntry;
                routeKeyEntry = store.get(
                        new Integer(10024));
                
                // poiLocked forces DSR_POI_SHUTDOWN; otherwise startup is sent only when marker
                // record 10024 exists.
                if (Prefs.getInstance().poiLocked) {
                	
                	app.getSystemBridge().sendDelayed(1500L, 1300, 100, "DSR_POI_SHUTDOWN", null);

                } else if (routeKeyEntry != null) {
                               		         		
                		// The stored opt-in in record 10029 replaces emailOptIn when present and
                		// not empty.
                		byte[] streamValue;
                        streamValue = this.store.get(
                                new Integer(10029));
                        
                        if (streamValue != null &&
                                streamValue.length > 0) {
                        	
                        	this.emailOptIn = 
                                streamValue[0] != 0;
                            
                        }
                        
                    	// The Boolean carries the opt-in flag just read or the last one set.
                    	app.getSystemBridge().sendDelayed(1500L, 1300, 100, "DSR_POI_STARTUP", new Boolean(emailOptIn));
                    
                }
            	
            }
            
        }
    }
    
    /**
     * Reads the cache's changed-9 flag; applyCurrent affects it and resetState clears it.
     */
    public boolean hasRouteChange() {
    	
    	return ParameterCache.getInstance().isChanged9Flag();
    	
    }
    
    /**
     * pendingSwitch counts as a system change even when the cache flag is clear.
     */
    public boolean hasSystemChange() {
    	
    	return pendingSwitch || ParameterCache.getInstance().isChanged10Flag();
    	
    }

    /**
     * applyActions sends user info only when this is true and no change flag is set.
     */
    public boolean hasPendingUserInfo() {
    	
    	return ParameterCache.getInstance().hasPending();
    }
    
    /**
     * Rebuilds the page for focus codes 0 to 4 and 7 and returns true; any other code returns
     * false.
     */
    @Override
    public boolean isRestrictedScreen(int focused) {
        
        boolean handled;
        
        // Codes 1 to 4 rebuild the option page with the builder's own index and the remembered
        // focus.
        if (focused != 1 && 
        		focused != 2 && 
        		focused != 3 && 
        		focused != 4) {
        	
        	// Code 0 rebuilds the info page in place.
        	if (focused == 0) {
        	    
        	    // Regenerate this screen.
        	    this.screenController.buildInfoPage(this);
        	    handled = true;
        	    
        	} else if (focused == 7) {
        	    
        	    // Code 7 goes back in the inherited history before rebuilding the info page.
        	    goBack();
        	    
        	    this.screenController.buildInfoPage(this);
        	    handled = true;
        	    
        	} else {
        	    
        	    handled = false;
        	    
        	}
        	
        } else {
            
            // Re-build this screen and display.
            this.screenController.buildOptionPage(
                    this,
                    screenController.currentIndex,
                    pendingIndex);
            // The focus is used once and then cleared.
            pendingIndex = 0;
            handled = true;
            
        }

        return handled;
    }
}
