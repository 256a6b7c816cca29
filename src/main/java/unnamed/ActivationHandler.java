/*
 * Runs a three-stage sequence of notice prompts and records, for each stage, whether its prompt
 * was shown and whether its validatable ended up valid. Each stage owns two store keys, both
 * holding the text "1" or "0": a status key (20001, 20003 or 20005) and a shown key (20002, 20004
 * or 20006). beginStage, requestRetry and beginFinalStage set the stage field, show a prompt
 * through sendRequest and mark the shown key. handleEvent then reacts to the prompt's buttons and
 * calls sendStageCommand, which writes the status key from the validatable's state. shouldPrompt
 * reads both keys back to decide whether a stage still needs showing, and every store write here
 * is followed by close.
 */
package unnamed;

// Shows the carrier notice prompts and records in the store which of them were shown and confirmed.
public class ActivationHandler implements InputEventHandler {

    /**
     * Flags are stored as the text bytes "0" and "1"; shouldPrompt parses them back with
     * Integer.parseInt.
     */
    private static final byte[] offValue = "0".getBytes();
    private static final byte[] onValue = "1".getBytes();

    /**
     * Replaced by each sendRequest and read by sendStageCommand, so a prompt must have been shown
     * before any button event is handled.
     */
    private Validatable carrierChecker;

    /**
     * Set to 1, 2 or 3 by the begin methods and requestRetry; chooses which status key
     * sendStageCommand writes.
     */
    private int stage;
    /**
     * stepOption chooses the navigator action run when a stage-3 prompt is confirmed;
     * alternatePath is true only when beginFinalStage used the two-button prompt.
     */
    private int stepOption;
    private boolean alternatePath;

    /**
     * Zero means no retry has happened yet, so the first requestRetry always passes the 30-second
     * throttle.
     */
    private long lastAttemptMillis = 0L;
    private long retryIntervalMs = 30000L;

    private AppHost host;
    private RecordStore store;
    private RouteGuidanceScreen navigator;
    private BaseScreenHelper dispatcher;

    public ActivationHandler(AppHost host, RecordStore store, RouteGuidanceScreen navigator, BaseScreenHelper dispatcher) {
        this.host = host;
        this.store = store;
        this.navigator = navigator;
        this.dispatcher = dispatcher;
    }

    /**
     * Clears only the three status keys and leaves the shown keys as they are; with setting 29 at
     * 0, shouldPrompt then returns true for every stage.
     */
    public static void resetFlags(RecordStore store) {
        store.put(new Integer(20001), offValue);
        store.put(new Integer(20003), offValue);
        store.put(new Integer(20005), offValue);
        store.close();
    }

    /**
     * Two-button prompt with actions -10001 and -10000, both handled by this object.
     */
    private void sendPrompt(String message) {
        DataStore table = host.getStrings();
        sendRequest(message, table.getString(5070),
            new String[]{ table.getString(2), table.getString(7) },
            new int[]{ -10001, -10000 },
            null);
    }

    /**
     * One-button prompt with action -10000; a null listener makes sendRequest fall back to this
     * object.
     */
    private void sendPrompt(String message, InputEventHandler listener) {
        DataStore table = host.getStrings();
        sendRequest(message, table.getString(5070),
            new String[]{ table.getString(7) },
            new int[]{ -10000 },
            listener);
    }

    /**
     * options and actions are parallel arrays, and actions must be at least as long as options or
     * the loop throws ArrayIndexOutOfBoundsException. The listing comes from factory listing 1,
     * gets the new validatable as its listener, and is shown on the map controller's current view.
     */
    public void sendRequest(String message, String title, String[] options, int[] actions, InputEventHandler handler) {
        AppContext2 align = host.getFactory();
        ListingView listing = align.getListing(1);
        listing.setLabel(message);
        carrierChecker = align.createValidatable(0, title, false, true);
        listing.setListener(carrierChecker);
        for (int index = 0; index < options.length; index++) {
            listing.addButton(align.createButton(actions[index], options[index]));
        }
        if (handler == null) {
            listing.setHandler(this);
        } else {
            listing.setHandler(handler);
        }
        dispatcher.getMapController().getCurrentView().show(listing);
    }

    public void beginStage(InputEventHandler handler) {
        stage = 1;
        sendPrompt(host.getStrings().getString(5068), handler);
        store.put(new Integer(20002), onValue);
        store.close();
    }

    /**
     * True only when the build's carrier string matches, ignoring case, and field (0, 5) read from
     * the renderer is anything but "NA", also ignoring case.
     */
    public boolean isCingularActive() {
        boolean active = false;
        if (CarrierBuild.config.carrier.equalsIgnoreCase("cingular")) {
            String carrier = host.getRenderer().readField((byte) 0, (byte) 5);
            CarrierRegion.getInstance();
            active = !carrier.equalsIgnoreCase("NA");
        }
        return active;
    }

    /**
     * The parameter shadows the stage field. Example: with setting 29 at 0 and both keys holding
     * "1", the result is false; if either key is missing or "0", it is true. Missing entries count
     * as 0, and non-numeric entries throw NumberFormatException. A stage outside 1–3 leaves both
     * keys at 0.
     */
    public boolean shouldPrompt(int stage) {
        int key = 0;
        int statusKey = 0;
        switch (stage) {
            case 1:
                statusKey = 20001;
                key = 20002;
                break;
            case 2:
                statusKey = 20003;
                key = 20004;
                break;
            case 3:
                statusKey = 20005;
                key = 20006;
                break;
        }
        boolean safe = host.getSettings().getInt((short) 29) == 0;
        byte[] statusBytes = store.get(new Integer(statusKey));
        int statusVal = statusBytes != null ? Integer.parseInt(new String(statusBytes)) : 0;
        boolean statusDone = statusVal == 1;
        byte[] requestBytes = store.get(new Integer(key));
        int requestVal = requestBytes != null ? Integer.parseInt(new String(requestBytes)) : 0;
        boolean requested = requestVal == 1;
        return safe && (!statusDone || !requested);
    }

    @Override
    public boolean handleEvent(Event event) {
        // The pairs checked below are (-10000, 1), (-10001, 1) and (1, 5), where the second value
        // comes from getWidth.
        int action = event.getCommandId();
        int code = event.getWidth();
        boolean consumed;
        if (action == -10000 && code == 1) {
            sendStageCommand();
            // Only the confirm button of the two-button stage-3 prompt drives the navigator:
            // stepOption 1 refreshes the layout, 2 resets the view, and any other value does
            // nothing.
            if (stage == 3 && alternatePath) {
                switch (stepOption) {
                    case 1:
                        navigator.refreshLayout();
                        break;
                    case 2:
                        navigator.resetView();
                        break;
                }
            }
            consumed = true;
        } else if ((action == -10001 && code == 1) || (action == 1 && code == 5)) {
            sendStageCommand();
            consumed = true;
        } else {
            consumed = false;
        }
        return consumed;
    }

    public void sendStageCommand() {
        // Stays -1 when stage is not 1–3, and the flag is then written under key -1.
        int statusKey = -1;
        switch (stage) {
            case 1:
                statusKey = 20001;
                break;
            case 2:
                statusKey = 20003;
                break;
            case 3:
                statusKey = 20005;
                break;
        }
        // Writes "1" when the last shown prompt's validatable is valid and "0" otherwise.
        if (carrierChecker.isValid()) {
            store.put(new Integer(statusKey), onValue);
            store.close();
        } else {
            store.put(new Integer(statusKey), offValue);
            store.close();
        }
    }

    /**
     * The parameter shadows the field, and the field is set to 2 whenever the throttle passes; the
     * prompt, the 20004 mark and the redraw follow only for a parameter of 1 or 2. The timestamp
     * updates even when no prompt is shown. Example: calls at 0 s, 10 s and 30 s run the first and
     * third and ignore the second.
     */
    public void requestRetry(int stage) {
        long now = System.currentTimeMillis();
        if (lastAttemptMillis == 0L || now - lastAttemptMillis >= retryIntervalMs) {
            lastAttemptMillis = now;
            this.stage = 2;
            if (stage == 1 || stage == 2) {
                sendPrompt(host.getStrings().getString(5068), null);
                store.put(new Integer(20004), onValue);
                store.close();
                navigator.redraw();
            }
        }
    }

    /**
     * With a matching carrier, shows the one-button 5071 prompt with no navigator follow-up. Any
     * other carrier gets the two-button 5069 prompt, and confirming it runs the stepOption action.
     */
    public void beginFinalStage(int option) {
        stage = 3;
        stepOption = option;
        String carrier = CarrierBuild.config.carrier;
        if (carrier.equalsIgnoreCase("cingular")) {
            DataStore table = host.getStrings();
            alternatePath = false;
            sendPrompt(table.getString(5071), null);
        } else {
            DataStore table = host.getStrings();
            alternatePath = true;
            sendPrompt(table.getString(5069));
        }
        store.put(new Integer(20006), onValue);
        store.close();
    }
}
