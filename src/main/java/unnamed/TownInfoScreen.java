/*
 * Screen controller that shows an info panel for a Message held in city and steers a route flow
 * toward a target held in targetCity. A parent RouteView calls onRangeChanged to hand over both
 * messages, the map coordinates and the route id. onIndexChanged then chooses a route summary, a
 * step view or immediate completion through the RouteDetailsScreen in mover. notifyResult
 * completes by sending a six-element Vector to parentListener with code 2, or, when there is no
 * valid target, starts a scheduled task whose result arrives in dispatch. phase counts the
 * attempts and selects the text refreshInfo builds, and handleEvent maps form selections and
 * commands to parent callbacks.
 */
package unnamed;

import java.util.Vector;

public class TownInfoScreen extends AbstractScreenController implements PanelListener, InputEventHandler, Transmitter {
    /**
     * Null or status 6 counts as no valid target; see isInvalidTarget.
     */
    private Message targetCity;
    private RouteDetailsScreen mover;
    private boolean useMaxLevel;
    private int mapX;
    private int mapY;
    private int screenState;
    /**
     * Set by isRestrictedScreen for type 20006 and cleared on every index change. It is the last
     * element of the result Vector.
     */
    private boolean networkPending;
    private LayerOptions frame;
    private String infoText;
    private PlaybackControls infoPanel;
    private Message city;
    /**
     * Timeout for the first attempt; retryTimeout replaces it once phase is above 0.
     */
    public static int defaultTimeout = 90000;
    public static int retryTimeout = 150000;
    private String statusText;
    /**
     * Attempt counter: 0 for the first try, 1 and 2 for retries after error 36. It is also the
     * type passed to buildInfoPanel, which shows different text for 0, 1 and higher values.
     */
    private int phase;

    public TownInfoScreen(LayerOptions stepListener, AppHost modelBinder) {
        super(modelBinder);
        this.useMaxLevel = false;
        this.networkPending = false;
        this.infoText = "";
        this.infoPanel = null;
        this.statusText = "";
        this.phase = 0;
        frame = stepListener;
        // mapX starts from the icon set's value at index 0, the same value updateMapView compares
        // with 99. mapY starts at 0.
        mapX = modelBinder.getIconSet().readInt((short) 0);
        // This screen is passed as both listener arguments of the mover.
        mover = new RouteDetailsScreen(this, modelBinder, this);
    }

    private boolean hasNoTargets() {
        RecordInfo statusInfo = app.getStatusBar().getCurrentRecord();
        // True when there is no current record, when the record has neither owner nor settings, or
        // when it has no settings and its owner's getQos and getRetries are both 0.
        return (statusInfo == null || statusInfo.getOwner() == null && statusInfo.getSettings() == null || (statusInfo.getOwner() != null && statusInfo.getOwner().getQos() == 0 && statusInfo.getOwner().getRetries() == 0 && statusInfo.getSettings() == null));
    }

    /**
     * The old panel is removed before a new one is built, so the screen never holds two. A panel
     * is attached only when the current view is a FormScreen.
     */
    private void refreshInfo(int consoleScreenType) {
        ScreenPage currentScreen = this.getHistory().getCurrent();
        if (currentScreen instanceof FormScreen) {
            ((FormScreen) currentScreen).removePanel(infoPanel);
        }
        infoPanel = null;
        infoPanel = buildInfoPanel(consoleScreenType);
        if (currentScreen instanceof FormScreen) {
            ((FormScreen) currentScreen).addPanel(infoPanel);
        }
    }

    private void updateMapView(boolean useMaxLevel) {
        int preferredMarkerId = 0;
        // With search results, the choice is between the alternatives callback (icon-set value
        // 99), a route summary when history has pages, or finishing at once. With no results, the
        // choice is a marker step, a summary with no target, a step, or a summary toward the
        // status bar's existing target.
        if (app.getSearchResults().getResultCount() != 0) {
            boolean isAltMapActive = app.getIconSet().readInt((short) 0) == 99;
            if (isAltMapActive) {
                Vector uiParams = new Vector();
                uiParams.addElement(new Integer(mapX));
                uiParams.addElement(new Integer(mapY));
                // Code 7 with [mapX, mapY], the same payload that handleEvent sends for option 31.
                this.parentListener.showAlternatives(this.currentIndex, 7, uiParams);
            } else {
                if (this.history != null && this.history.getDepth() > 0) {
                    mover.showRouteSummary(targetCity, city, mapX, mapY);
                } else {
                    notifyResult(false);
                }
            }
        } else {
            // useMaxLevel switches to the highest marker id; any id above 0 shows that step.
            preferredMarkerId = app.getSearchResults().getMarkerId();
            if (useMaxLevel) {
                preferredMarkerId = app.getSearchResults().getMaxMarkerId();
            }
            if (preferredMarkerId > 0) {
                mover.showStep(city, preferredMarkerId, false);
            } else if (CarrierBuild.config.directRoute) {
                mover.showRouteSummary(null, city, mapX, mapY);
            } else {
                if (this.hasNoTargets()) {
                    mover.showStep(city, preferredMarkerId, true);
                } else {
                    RecordInfo statusInfo = app.getStatusBar().getCurrentRecord();
                    // The owner is preferred over the settings' target. targetCity stays null if
                    // the owner is null and the settings give no target.
                    Message existingTarget = statusInfo.getOwner();
                    if (existingTarget == null && statusInfo.getSettings() != null) {
                        existingTarget = statusInfo.getSettings().getTarget();
                    }
                    targetCity = existingTarget;
                    mover.showRouteSummary(targetCity, city, mapX, mapY);
                }
            }
        }
    }

    private PlaybackControls buildInfoPanel(int hasTmpData) {
        AppContext2 look = app.getCalloutLayer();
        DataStore variant = app.getLeftPanel();
        String text = "";
        String extraInfo = "";
        int leftKey = 5039;
        MenuEntry leftEntry;
        ModelBinder message;
        // Type 0 describes city. Any other type shows a waiting text: string 102 for type 1 and
        // string 104 for higher types, each followed by string 103.
        if (hasTmpData == 0) {
            text = "<bold>" + variant.getString(5044) + ":</bold>\n ";
            extraInfo = variant.getString(5002);
            if (city != null) {
                // Without a MIME type, the text is the message id, plus the host when the trimmed
                // subject equals the trimmed id. With no id, it is the two fixed-point values
                // labelled by strings 2025 and 2026.
                if (city.getMimeType() == null || city.getMimeType().length() == 0) {
                    String tmpStr = city.getMessageId();
                    if (tmpStr != null && tmpStr.length() > 0) {
                        text = text + tmpStr;
                        if (city.getSubject() != null && city.getSubject().length() != 0 && tmpStr.trim().equals(city.getSubject().trim())) {
                            if (city.getHost() != null && city.getHost().length() != 0) {
                                text = text + ", " + city.getHost();
                            }
                        }
                    } else {
                        // fixed-point values with five decimal places
                        // Inserts a point before the last five digits, so 4851234 becomes
                        // "48.51234" and -4851234 becomes "-48.51234".
                        String latMin = NavigationScreen.formatFixed5(city.getQos());
                        String lonDeg = NavigationScreen.formatFixed5(city.getRetries());
                        text = text + variant.getString(2025) + " " + latMin + "," + variant.getString(2026) + " " + lonDeg;
                    }
                } else {
                    // With a MIME type, the type comes first, then the subject and host on the
                    // next line.
                    text = text + city.getMimeType() + "\n ";
                    if (city.getSubject() != null && city.getSubject().length() != 0) {
                        text = text + city.getSubject();
                        if (city.getHost() != null && city.getHost().length() != 0) {
                            text = text + ", " + city.getHost();
                        }
                    }
                }
            }
            message = look.createIndexCallback(1, variant.getString(5039), 0);
            leftEntry = look.createMenuEntry(1, variant.getString(leftKey), 4, 1);
        } else {
            message = look.createIndexCallback(0, variant.getString(2), 0);
            if (hasTmpData == 1) {
                text = variant.getString(102) + "\n" + variant.getString(103);
                leftEntry = look.createMenuEntry(0, variant.getString(leftKey), 4, 1);
            } else {
                text = variant.getString(104) + "\n" + variant.getString(103);
                leftEntry = look.createMenuEntry(0, variant.getString(leftKey), 4, 1);
            }
        }
        // With no valid target, the frame is switched off for the parent listener.
        if (targetCity == null || targetCity.getStatus() == 6) {
            frame.setFrame(false, 0, this.parentListener);
        }
        MenuEntry rightEntry = look.createMenuEntry(0, variant.getString(2), 3, 1);
        RenderTarget iimg = look.loadImage(13);
        int dy = iimg != null ? iimg.getHeight() - 12 : 0;
        message.setAnchor(look.getTextAlign() | look.getButtonFlags());
        PlaybackControls pm = look.createPanel(0, "");
        if (extraInfo != null && !"".equals(extraInfo)) {
            pm.setTitle2(extraInfo);
        }
        pm.setArtist(text);
        pm.setProgress(0);
        pm.setTrack(message);
        if (app.getZoomControl().isReady()) {
            pm.setEnabled(false);
        }
        // Slot 1 holds the entry with string 2 and slot 0 the entry with string 5039. This screen
        // listens for the panel's actions.
        pm.setSlot(rightEntry, 1);
        pm.setSlot(leftEntry, 0);
        pm.setListener(this);
        return pm;
    }

    private void cancelAction() {
        notifyResult(false);
    }

    private void scheduleTask(boolean restartTask) {
        // A fresh start resets phase to 0. A retry keeps the phase set by dispatch or handleEvent.
        if (!restartTask) {
            phase = 0;
        }
        long timeout = (long) defaultTimeout;
        if (frame != null) {
            frame.setFrame(false, 0, this.parentListener);
        }
        // The panel is rebuilt before scheduling, so its text matches the current attempt.
        refreshInfo(phase);
        // Example: phase 0 waits defaultTimeout (90000), and phase 1 or 2 waits retryTimeout
        // (150000).
        if (phase > 0) {
            timeout = retryTimeout;
        }
        // Three fresh network states are passed to schedule together with this screen.
        PlaybackState[] items = new PlaybackState[3];
        for (int i = 0; i < items.length; i++) {
            items[i] = app.getNetwork().createState();
        }
        app.getTheme2().schedule(3, items, timeout, this);
    }

    private boolean isInvalidTarget(Message city) {
        return city == null || city.getStatus() == 6;
    }

    private void notifyResult(boolean dohide) {
        // Goes ahead when forced by dohide or when a valid target exists; otherwise it schedules a
        // fresh attempt instead of reporting.
        if (dohide || !isInvalidTarget(targetCity)) {
            if (!isInvalidTarget(targetCity)) {
                // The panel is reset to type 0 only when there is a valid target.
                refreshInfo(0);
            }
            phase = 0;
            // The order is fixed: city, targetCity, mapX, mapY, useMaxLevel, networkPending. These
            // positions are what the code-2 receiver gets.
            Vector resultList = new Vector();
            resultList.addElement(city);
            resultList.addElement(targetCity);
            resultList.addElement(new Integer(mapX));
            resultList.addElement(new Integer(mapY));
            resultList.addElement(new Boolean(useMaxLevel));
            resultList.addElement(new Boolean(networkPending));
            this.parentListener.showAlternatives(this.currentIndex, 2, resultList);
        } else {
            scheduleTask(false);
        }
    }

    private void clearInfoPanel() {
        if (infoPanel != null) {
            ScreenPage currentScreen = this.getHistory().getCurrent();
            if (currentScreen instanceof FormScreen) {
                ((FormScreen) currentScreen).removePanel(infoPanel);
            }
            infoPanel = null;
        }
    }

    private void stopTimer() {
        RecordedSampleSource manager = app.getTheme2();
        manager.cancel();
    }

    @Override
    public void onPair(int row, int column) {
        mapX = row;
        mapY = column;
    }

    @Override
    public void onRangeChanged(int index, Message tmpMsg, Message targetMsg, int row, int column, int routeId, boolean maxLevelFlag, RouteView listener) {
        // All state is taken from the parent first, so onIndexChanged chooses the view with the
        // new messages, coordinates and route id.
        screenState = index;
        currentIndex = routeId;
        parentListener = listener;
        mover.setRouteId(routeId);
        city = tmpMsg;
        targetCity = targetMsg;
        mapX = row;
        mapY = column;
        useMaxLevel = maxLevelFlag;
        onIndexChanged(index);
    }

    @Override
    public void onItemAdded(Message city) {
        targetCity = city;
    }

    @Override
    public void dispatch(PlaybackState[] states, int index, byte errorCode) {
        // The timer is cancelled before any result code is handled.
        stopTimer();
        // Code 0 means success. After a retry, the panel shows progress 100 and is rebuilt at
        // phase 0. The result is then forced out even without a valid target.
        if (errorCode == 0) {
            if (phase == 0) {
                notifyResult(true);
            } else {
                if (infoPanel != null) {
                    infoPanel.setProgress(100);
                }
                phase = 0;
                refreshInfo(phase);
                notifyResult(true);
            }
        } else if (errorCode == 36) {
            switch (phase) {
                case 0:
                case 1:
                    phase++;
                    scheduleTask(true);
                    return;
                default:
                    phase = 0;
                    mover.showMenu();
            }
        }
    }

    @Override
    public boolean handleEvent(Event event) {
        // The base class's common handling runs first and wins.
        if (super.handleCommonEvent(event)) {
            return true;
        }
        AppContext2 look = app.getCalloutLayer();
        int commandEvent = event.getType();
        int command = event.getCommand();
        int key = event.getKey();
        // Type 4 is never handled here.
        if (commandEvent == 4) {
            return false;
        } else {
            // Every event type except 4 is assumed to come from a FormScreen.
            FormScreen form = (FormScreen) event.getSource();
            // The condition holds for any event whose key is the select key when the source form
            // has id 18, whatever the event type.
            if (((commandEvent == 54 && key == look.getSelectKey()) || key == look.getSelectKey()) && form.getId() == 18) {
                Toggleable button = (Toggleable) form.getItem(0);
                // Stays 0 when the item value is neither SettingsView nor GameStateGroup, and 0
                // matches no case.
                int id = 0;
                if (button.getValue() instanceof SettingsView) {
                    SettingsView option = (SettingsView) button.getValue();
                    id = option.getId();
                } else if (button.getValue() instanceof GameStateGroup) {
                    GameStateGroup stateData = (GameStateGroup) button.getValue();
                    id = stateData.getSelectedItem().getId();
                }
                // Ids from item 0 of form 18: 29 and 30 send codes 3 and 4, 31 sends code 7 with
                // the coordinates, 34 finishes, 35 acts on the target first and then finishes, and
                // 37 starts a retry at phase 1.
                switch (id) {
                    case 29:
                        this.parentListener.showAlternatives(this.currentIndex, 3, null);
                        return true;
                    case 30:
                        this.parentListener.showAlternatives(this.currentIndex, 4, null);
                        return true;
                    case 31:
                        Vector resultList = new Vector();
                        resultList.addElement(new Integer(mapX));
                        resultList.addElement(new Integer(mapY));
                        this.parentListener.showAlternatives(this.currentIndex, 7, resultList);
                        return true;
                    case 34:
                        notifyResult(false);
                        return true;
                    case 35:
                        if (targetCity != null) {
                            StateTracker flowMachine = StateTracker.getInstance();
                            flowMachine.begin(app);
                            // With a target, the tracker begins and the view is centred on the
                            // target's getQos and getRetries values. Without one, the tracker is
                            // only marked active.
                            app.getTheme2().centerOn(targetCity.getQos(), targetCity.getRetries());
                        } else {
                            StateTracker.getInstance().setActive(true);
                        }
                        notifyResult(false);
                        return true;
                    case 37:
                        phase = 1;
                        // Sets phase to 1 and passes true, so scheduleTask keeps the phase and
                        // uses retryTimeout.
                        scheduleTask(true);
                        return true;
                }
            }
            switch (commandEvent) {
                case 1:
                case 54:
                    switch (command) {
                        case 0:
                            // Flags.debugEnabled is checked and set under Flags.lock, so the steps
                            // below run only once. Later command-0 events just return true.
                            synchronized (Flags.lock) {
                                if (Flags.debugEnabled) {
                                    return true;
                                }
                                Flags.debugEnabled = true;
                            }
                            clearInfoPanel();
                            refresh();
                            StateTracker flowMachine = StateTracker.getInstance();
                            flowMachine.end(app);
                            this.parentListener.showAlternatives(this.currentIndex, 5, null);
                            return true;
                        case 1:
                            this.parentListener.showAlternatives(this.currentIndex, 6, null);
                            return true;
                        case 2:
                            this.parentListener.refresh();
                            // Refreshes the parent and resets the location and the task without
                            // reporting a result.
                            app.getLocation().reset();
                            app.getTheme2().cancel();
                            return true;
                        case 15:
                            // Tries to go back in history and sends code 1 only when that fails.
                            // The mover is dismissed either way.
                            if (!goBack()) {
                                this.parentListener.showAlternatives(this.currentIndex, 1, null);
                            }
                            mover.dismiss();
                            return true;
                        case 17:
                            mover.dismiss();
                            return true;
                        case 20:
                            cancelAction();
                            return true;
                        case 21:
                            this.parentListener.showAlternatives(this.currentIndex, 3, null);
                            return true;
                        case 25:
                            // Makes a new record owned by the target and sets it as current before
                            // reporting, so hasNoTargets later sees that owner.
                            RecordInfo statusInfo = app.getMenu().createRecord();
                            statusInfo.setOwner(targetCity);
                            app.getStatusBar().setCurrentRecord(statusInfo);
                            notifyResult(false);
                            return true;
                        case 26:
                            notifyResult(false);
                            return true;
                        case 27:
                            mover.showStringAt(app.getLeftPanel().getString(5066), 28, 7);
                            return true;
                        default:
                            return false;
                    }
                case 2:
                    // Type 2 acts only on item index 20006 with the select key. Selected ids 20
                    // and 21 do the same as commands 20 and 21, and anything else falls through to
                    // false.
                    if (event.getSource().getItemIndex() == 20006 && event.getKey() == app.getCalloutLayer().getSelectKey()) {
                        int id = form.getSelected().getId();
                        if (id == 20) {
                            cancelAction();
                            return true;
                        }
                        if (id == 21) {
                            this.parentListener.showAlternatives(this.currentIndex, 3, null);
                            return true;
                        }
                    }
            }
            return false;
        }
    }

    @Override
    public void onItemRemoved(Message dataRef) {
        city = dataRef;
    }

    @Override
    public void onIndexChanged(int index) {
        screenState = index;
        // Every index change clears networkPending and the retry phase before a view is chosen.
        networkPending = false;
        phase = 0;
        // Index 1 always goes through updateMapView. Index 2 does so only without a valid target
        // and otherwise shows the summary. Index 4 shows the summary, and index 5 finishes. Any
        // other index only resets state.
        switch (index) {
            case 1:
                updateMapView(useMaxLevel);
                break;
            case 2:
                if (targetCity == null || targetCity.getStatus() == 6) {
                    updateMapView(useMaxLevel);
                } else {
                    mover.showRouteSummary(targetCity, city, mapX, mapY);
                }
                break;
            case 4:
                mover.showRouteSummary(targetCity, city, mapX, mapY);
                break;
            case 5:
                notifyResult(false);
                break;
        }
    }

    @Override
    public boolean isRestrictedScreen(int type) {
        // Always returns true. Type 20006 marks the network as pending and shows the preferred
        // marker step; any other type shows the route summary.
        if (type == 20006) {
            networkPending = true;
            int preferredMarkerId = app.getSearchResults().getMarkerId();
            if (useMaxLevel) {
                preferredMarkerId = app.getSearchResults().getMaxMarkerId();
            }
            mover.showStep(city, preferredMarkerId, false);
            return true;
        } else {
            mover.showRouteSummary(targetCity, city, mapX, mapY);
            return true;
        }
    }
}
