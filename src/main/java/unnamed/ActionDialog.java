/*
 * Runs a numbered action (41 to 45) through its steps, or modes (11 to 16): prompt the user,
 * capture data, submit it in a CloudTransfer, let the user accept one result, and report a result
 * code to the parent RouteView. open stores the index, listener, action and mode, then onStep
 * either connects through the service (sendPrompt) or shows the prompt (startFlow). Capture starts
 * from an input event in handleEvent, and onStop submits it. Finished transfers come back through
 * onCellClick, addCell or setCellValue, which fail, retry or collect results. State shared across
 * the steps lives in ObjectCache, keyed by the action and a mode number, where a picked result is
 * stored for later modes to read.
 */
package unnamed;

import java.util.Vector;

/**
 * Controller for a multi-step action dialog.  Shows the prompts, submits
 * the captured data, lets the user pick from the results and opens the
 * follow-up screens.
 */
public class ActionDialog extends AbstractScreenController
        implements DataTable, InputEventHandler, SelectionListener,
        ContextListener, TimedValue, LifecycleListener, Transmitter {

    /**
     * Action group, 41 to 45 in the switches here; it is also the ObjectCache scope used by
     * getItem and setItemAt, and it picks the phone anchor and the result codes.
     */
    private int action;
    /**
     * Step within the action, 11 to 16; it selects labels, the request kind and the cache index
     * under which the accepted result is stored.
     */
    private int mode;
    /**
     * Cleared by sendPrompt and set by onSelected; onClose reports result 78 only while it is
     * true.
     */
    private boolean dirty;
    /**
     * True from the capture start on screen 30007 until the first onStop that sees it; onStop acts
     * only when it is set, so one capture is submitted at most once.
     */
    private boolean pending;
    /**
     * Reset by showResult and set when the user acts on screen 7; setDeadline picks a result only
     * while it is false.
     */
    private boolean handled;
    /**
     * Rebuilt for each finished request by onCellClick. Each element is a RecordInfo holder or a
     * three-element Vector (text, -1, event), and it stays parallel to the labels shown, so a list
     * position indexes it directly.
     */
    private Vector results;
    /**
     * Time at which a single result was shown with its flag set; returned by getElapsed.
     */
    private long startTime;
    final private char separator = ' ';
    /**
     * Failure count; bumpAttempts tracks 813 for the first failure and 834 for every later one.
     */
    private int attempts = 0;
    /**
     * Builds and shows this controller's dialogs and owns the map controller stack that retryFlow,
     * failFlow and the back handlers pop.
     */
    private ActionDialogBuilder helper;
    /**
     * Passed to every CloudTransfer created here.
     */
    private ServerHost handler;
    /**
     * Holds the usage counter under key 10026 and a first-run marker under 10024; it is closed
     * after each write here.
     */
    private RecordStore store;

    /**
     * Creates the dialog controller.
     *
     * @param owner host screen
     * @param user  preference store handed to the transfers
     * @param db    record store holding the counters
     */
    public ActionDialog(AppHost owner, ServerHost user, RecordStore db) {
        super(owner);
        // The builder receives this controller twice, once as its controller and once as its
        // listener.
        helper = new ActionDialogBuilder(this, owner, this);
        handler = user;
        store = db;
    }

    /** The step of the action (12, 13 or 14); the dialogs read it to pick their input flags. */
    public int getStep() {
        return mode;
    }

    /**
     * Returns the labels for the current action and mode as an array of
     * two strings: the title and the prompt.
     */
    private String[] buildLabels() {
        // Empty defaults mean an unmatched mode, or mode 12 with an action other than 42 or 43,
        // yields two empty strings; callers index both without checks.
        String prompt = "";
        String title = "";
        DataStore bundle = app.getBundle();
        StringSource format = app.getFormatter();

        switch (this.mode) {
            case 11:
                title = bundle.getString(13045);
                prompt = bundle.getString(13019);
                break;
            case 12:
                // Mode 12 names the subject of the entry that the same action group cached at
                // index 14; if that entry is missing, the title stays empty but the prompt is
                // still set.
                if (this.action == 42) {
                    // Index 14 holds the entry picked in mode 14 of the same action group. It is
                    // set in handleEvent or setDeadline.
                    Object obj = ObjectCache.getInstance().get(42, 14);
                    if (obj instanceof RecordInfo) {
                        RecordInfo note = (RecordInfo) obj;
                        title = format.formatWithArgs(bundle.getString(13010),
                                new String[]{note.getOwner().getSubject()});
                    }
                    prompt = bundle.getString(13003);
                } else if (this.action == 43) {
                    Object obj = ObjectCache.getInstance().get(43, 14);
                    if (obj instanceof RecordInfo) {
                        RecordInfo note = (RecordInfo) obj;
                        title = format.formatWithArgs(bundle.getString(13010),
                                new String[]{note.getOwner().getSubject()});
                    }
                    prompt = bundle.getString(13004);
                }
                break;
            case 13:
                // Mode 13 always reads the mode-14 entry of group 43, whatever the current action
                // is.
                Object obj = ObjectCache.getInstance().get(43, 14);
                if (obj instanceof RecordInfo) {
                    RecordInfo note = (RecordInfo) obj;
                    title = format.formatWithArgs(bundle.getString(13011),
                            new String[]{note.getOwner().getSubject()});
                }
                prompt = bundle.getString(13005);
                break;
            case 14:
                title = bundle.getString(13013);
                prompt = bundle.getString(13007);
                break;
            case 15:
                title = bundle.getString(13012);
                prompt = bundle.getString(13006);
                break;
            case 16:
                // Mode 16 reads group 41; the title falls back to string 13045 when the entry is
                // not a RecordInfo or its owner's subject is null or empty.
                obj = ObjectCache.getInstance().get(41, 14);
                if (obj instanceof RecordInfo) {
                    RecordInfo note = (RecordInfo) obj;

                    if (note.getOwner().getSubject() == null || note.getOwner().getSubject().length() == 0) {
                        title = bundle.getString(13045);
                    } else {
                        title = format.formatWithArgs(bundle.getString(13014),
                                new String[]{note.getOwner().getSubject()});
                    }
                } else {
                    title = bundle.getString(13045);
                }


                prompt = bundle.getString(13008);
            default:
                break;
        }
        return new String[]{title, prompt};
    }

    /**
     * Registers the listeners and starts the connection for the current
     * action, or shows a message when the service is busy.
     */
    private void sendPrompt() {
        ObjectRegistry registry = app.getRegistry();
        // Listeners are registered before connecting, so callbacks raised by the connection reach
        // this controller; onClose removes them.
        app.getService().addSelectionListener((SelectionListener) ActionDialog.this);
        app.getService().addContextListener((ContextListener) ActionDialog.this);
        // Only onSelected calls (phone idle) after this prompt make onClose report result 78.
        this.dirty = false;
        // The labels of registry entry 6 are the numbers to dial: action 41 uses index 3, 42 index
        // 0, 43 index 1, 44 index 4 and 45 index 2. Other actions keep index 0, so the array must
        // hold at least five entries for action 44.
        String[] anchors = registry.getById((short) 6).getLabels();
        int index = 0;
        if (this.action == 42) {
            index = 0;
        } else if (this.action == 43) {
            index = 1;
        }

        // Read before the switch, so the array must not be empty even when the switch replaces the
        // value.
        String phone = anchors[index];

        switch (this.action) {
            case 41:
                phone = anchors[3];
                break;
            case 42:
                phone = anchors[index];
                break;
            case 43:
                phone = anchors[index];
                break;
            case 44:
                phone = anchors[4];
                break;
            case 45:
                phone = anchors[2];
                break;
            default:
                break;
        }

        // While the service is busy, string 7341 is shown in dialog 9901 instead of connecting;
        // the listeners stay registered.
        if (app.getService().isBusy()) {
            this.helper.showStringAt(app.getBundle().getString(7341), 9901, 7);
        } else {
            this.app.getService().connect(phone);
        }
    }

    /**
     * Checks whether the flow should be started automatically.
     */
    private boolean isAutoEnabled() {
        boolean lockA = app.getLockState().isFirstSet();
        boolean lockB = app.getLockState().isSecondSet();
        // When the setup state is nonzero or both lock flags agree, registry int 19 decides: 0
        // disables and any other value enables. Otherwise the second flag decides; for example,
        // setup 0, first true and second false returns false, so onStep calls startFlow.
        if (app.getSetup().getState() != 0 || lockA == lockB) {
            ObjectRegistry store = app.getRegistry();
            if (store.getInt((short) 19) == 1) {
                return true;
            } else if (store.getInt((short) 19) == 0) {
                return false;
            }
            return true;
        }
        return lockB;
    }

    /**
     * Notifies the parent result handler that we are complete, forwarding
     * the appropriate event.
     */
    private void notifyResult() {
        // Result codes by action and mode: 42 sends 73 at 14 and 76 at 12; 43 sends 73 at 14, 74
        // at 12 and 76 at 13; 41 sends 75 at 14 and 76 at 16; 44 sends 76 at 14; 45 sends 76 at
        // 15. Any other pair sends nothing.
        switch (this.action) {
            case 42:
                if (this.mode == 14) {
                    parentListener.onResult(this.currentIndex, 73, null);
                } else if (this.mode == 12) {
                    parentListener.onResult(currentIndex, 76, null);
                }
                break;
            case 43:
                if (this.mode == 14) {
                    parentListener.onResult(this.currentIndex, 73, null);
                } else if (this.mode == 12) {
                    parentListener.onResult(currentIndex, 74, null);
                } else if (this.mode == 13) {
                    parentListener.onResult(currentIndex, 76, null);
                }
                break;
            case 41:
                if (this.mode == 14) {
                    parentListener.onResult(this.currentIndex, 75, null);
                } else if (this.mode == 16) {
                    parentListener.onResult(this.currentIndex, 76, null);
                }
                break;
            case 44:
                if (this.mode == 14) {
                    parentListener.onResult(currentIndex, 76, null);
                }
                break;
            case 45:
                if (this.mode == 15) {
                    parentListener.onResult(currentIndex, 76, null);
                }
            default:
                break;
        }
    }

    /**
     * Adds data item to the result set, generates a list label used to
     * allow the user to select the appropriate item.
     */
    private void collectItem(int state, DataStream event, Vector items) {

        // The raw bytes are read up front but attached to a Message only in the non-501 branch.
        byte[] extra = event.getBytes();

        // state is the radius that onCellClick received; 501 turns each event into a plain text
        // entry instead of a message holder.
        if (state != 501) {

            // The first sub-stream of the event locates the Message, and messages with status 0
            // are given priority 5 before the extra bytes are attached.
            DataStream target = event.skip(0);
            Message note = app.getMessages().getFor(target);
            if (note.getStatus() == 0) {
                note.setPriority((byte) 5);
            }
            note.setExtra(extra);

            // Wrapping the message in a new default RecordInfo makes a picked entry readable
            // through getOwner, as buildLabels, resolveItem and updateCounter do.
            RecordInfo holder = app.getRecords().createDefaultGroup();
            holder.setOwner(note);
            results.addElement(holder);

            // Mode 14 labels read "subject, host"; other modes prepend the MIME type.
            if (this.mode == 14) {
                items.addElement(note.getSubject() + ", " + note.getHost());
            } else {
                items.addElement(note.getMimeType() + ", " + note.getSubject()
                        + ", " + note.getHost());
            }
        } else {
            String text = "";
            // Without a position the label is empty. Either way exactly one element is added to
            // results and one to items, which keeps the two lists aligned.
            if (event.getPosition() > 0) {
                text = event.getStringAt(0);
            }

            Vector entry = new Vector();
            entry.addElement(text);
            entry.addElement(new Integer(-1));
            entry.addElement(event);

            results.addElement(entry);
            items.addElement(text);
        }
    }

    /**
     * Displays a formatted result during the result confirmation state.
     */
    private void showResult(String data, boolean flag, DataStream meta) {
        String label = "";
        DataStore block = app.getBundle();
        // Clearing handled lets setDeadline accept this result if the user does nothing.
        handled = false;

        // Mode 12 with an action other than 42 or 43 shows an empty label.
        switch (mode) {
            case 12:
                if (action == 42) {
                    label = block.getString(13015);
                } else if (action == 43) {
                    label = block.getString(13016);
                }
                break;
            case 13:
                label = block.getString(13016);
                break;
            case 14:
                label = block.getString(13013);
                break;
            case 15:
                label = block.getString(13012);
                break;
            case 16:
                label = block.getString(13017);
            default:
                break;
        }
        this.helper.showMessage(label, data);
        // Analytics are reset, then the decoded details of the shown item are passed to them.
        app.getAnalytics().reset();
        showDetails(meta);

        // Only a flagged call records startTime and registers this controller with the frame
        // through onItemSelected.
        if (flag) {
            startTime = System.currentTimeMillis();
            app.getFrame().onItemSelected(this);
        }
    }

    /**
     * Submits the request for the current action and mode with the
     * captured data.
     *
     * @param type type of the captured data.
     * @param data captured data.
     */
    private void submitData(String type, byte[] data) {
        // A new transfer per submission with this as its callback, so its completion reaches
        // onCellClick or addCell.
        CloudTransfer s = app.getRequests().createCloudTransfer(app, handler, this);

        // Mode 12 uploads for action 42 and downloads for 43, mode 13 verifies, mode 14 uploads
        // with a flag that is true for actions 44 and 41, mode 15 uploads, mode 16 signs; other
        // modes send nothing.
        switch (this.mode) {
            case 12:
                if (this.action == 42) {
                    s.uploadWith(data, type, resolveItem());
                } else if (this.action == 43) {
                    s.download(data, type, resolveItem());
                }
                break;
            case 13:
                s.verify(data, type, resolveItem());
                break;
            case 14:
                s.uploadFlagged(data, type, (this.action == 44 || this.action == 41));
                break;
            case 15:

                s.upload(data, type);
                break;
            case 16:

                if (getItem(14) instanceof RecordInfo) {
                    RecordInfo note = (RecordInfo) getItem(14);

                    // For an owner with status 6, qos 0 and retries 0, positions are requested
                    // first (one playback state, 32000 ms, this as callback); dispatch later signs
                    // with the capture data, and the return skips signing here.
                    if (note.getOwner() != null && note.getOwner().getStatus() == 6
                            && note.getOwner().getQos() == 0
                            && note.getOwner().getRetries() == 0) {
                        PlaybackState[] calls = new PlaybackState[1];
                        calls[0] = this.app.getPlayback().getCurrent();
                        this.app.getLocator().request(1, calls, 32000L, this);
                        return;
                    }
                }
                s.sign(data, type, resolveItem());
                break;
            default:
                break;
        }
    }

    /**
     * Logs that a list of choices was shown.
     */
    private void logEvent(Vector choices) {
        app.getAnalytics().track(831);
    }

    /**
     * Lets the user select from multiple result items.
     */
    private void showChoices(Vector labels, Vector events) {
        String title = app.getBundle().getString(13018);
        // The user's pick from this list arrives in handleEvent on screen 8, where the Toggleable
        // count indexes results.
        helper.showList(title, labels);
        logEvent(events);
    }

    /**
     * Decodes the item details and passes them to the analytics.
     */
    private void showDetails(DataStream details) {
        // Decodes the stream into prompt units and hands them to the analytics.
        PromptUnit[] items = app.getDecoder().decode(details);
        app.getAnalytics().trackItems(items);
    }

    /**
     * (Re)populates the labels and control buttons displayed to the user,
     * optionally logging the prompt.
     */
    private void refreshButtons(boolean flag) {
        DataStore blk = app.getBundle();
        String reason = "";
        String[] labels = buildLabels();
        String primary = "";

        // Same reason and primary strings as startFlow chooses for each mode; mode 12 with any
        // action other than 42 uses 13029 and 13030.
        switch (this.mode) {
            case 12:
                if (this.action == 42) {
                    reason = blk.getString(13027);
                    primary = blk.getString(13028);
                } else {
                    reason = blk.getString(13029);
                    primary = blk.getString(13030);
                }
                break;
            case 13:
                reason = blk.getString(13029);
                primary = blk.getString(13030);
                break;
            case 14:
                reason = blk.getString(13033);
                primary = blk.getString(13034);
                break;
            case 15:
                reason = blk.getString(13031);
                primary = blk.getString(13032);
                break;
            case 16:
                reason = blk.getString(13035);
                primary = blk.getString(13036);
                break;
            default:
                break;
        }
        helper.showMessage(labels[0], labels[1], reason, primary);

        // Going back from screen 7 passes true and logs the prompt again; failFlow passes false.
        if (flag) {
            logPrompt();
        }
    }

    /**
     * Handles state transitions from parent controller.
     */
    private void onStep(int value) {

        // Only command 1 starts anything; other commands leave the dialog idle.
        switch (value) {
            case 1:
                if (isAutoEnabled()) {
                    sendPrompt();
                } else {
                    startFlow();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Schedules a callback after five seconds.
     */
    private void scheduleTimeout() {
        // The call is made with this as its target, right after handleEvent sets pending for a new
        // capture.
        app.getCapture().schedule(5000L, this);
    }

    /**
     * Shows the progress message for the current mode.
     */
    private void addButtons() {
        DataStore blk = app.getBundle();
        // Called by onStop just before submitData, so the progress text for the mode is up while
        // the request runs; mode 12 with an action other than 42 or 43 shows none.
        switch (this.mode) {
            case 12:
                if (this.action == 42) {
                    helper.showProgress(blk.getString(13022), 0x1f, parentListener, this);
                } else if (this.action == 43) {
                    helper.showProgress(blk.getString(13023), 0x1f, parentListener, this);
                }
                break;
            case 13:
                helper.showProgress(blk.getString(13023), 0x1f, parentListener, this);
                break;
            case 14:
                helper.showProgress(blk.getString(13025), 0x1f, parentListener, this);
                break;
            case 15:
                helper.showProgress(blk.getString(13024), 0x1f, parentListener, this);
                break;
            case 16:
                helper.showProgress(blk.getString(13026), 0x1f, parentListener, this);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the object that is currently selected.
     */
    private Message resolveItem() {
        Message target = null;
        // Modes 12 and 16 use the mode-14 entry: a Surface yields the default message with size
        // set to its width and qos to its height; anything else must be a non-null RecordInfo,
        // whose owner is returned.
        if (this.mode == 12 || this.mode == 16) {
            if (getItem(14) instanceof Surface) {
                Surface data = (Surface) getItem(14);
                target = app.getMessages().getDefault();
                target.setSize(data.getWidth());
                target.setQos(data.getHeight());
            } else {
                RecordInfo info = (RecordInfo) getItem(14);
                target = info.getOwner();
            }
        } else if (this.mode == 13) {
            // Mode 13 uses the result accepted in mode 12; for example, a pick in action 43 mode
            // 12 is cached at (43, 12) and read here.
            RecordInfo holder = (RecordInfo) getItem(12);
            target = holder.getOwner();
        } else {
            target = app.getMessages().getDefault();
        }

        return target;
    }

    /**
     * Removes the cached entries of the current action once its final
     * mode is reached.
     */
    private void recordAction() {

        // Each action clears its whole cache group in one mode (14 for 42, 43 and 44, 11 for 41,
        // 15 for 45); startFlow calls this, so entries stored after that point serve the later
        // modes.
        switch (this.action) {
            case 42:
                if (this.mode == 14) {
                    ObjectCache.getInstance().removeByGroup(42);
                }
                break;
            case 43:
                if (this.mode == 14) {
                    ObjectCache.getInstance().removeByGroup(43);
                }
                break;
            case 41:
                if (this.mode == 11) {
                    ObjectCache.getInstance().removeByGroup(41);
                }
                break;
            case 44:
                if (this.mode == 14) {
                    ObjectCache.getInstance().removeByGroup(44);
                }
                break;
            case 45:
                if (this.mode == 15) {
                    ObjectCache.getInstance().removeByGroup(45);
                }
            default:
                break;
        }
    }

    /**
     * Increments the stored usage counter while it is below 5 and keeps
     * it at most 20.
     */
    private void updateCounter() {
        // The counter is one byte; a missing or empty record counts as 0.
        byte[] data = store.get(new Integer(10026));
        byte size = 0;
        if (data != null && data.length > 0) {
            size = data[0];
        }

        // Analytics are reset before any 815 event is tracked.
        app.getAnalytics().reset();
        switch (this.action) {
            case 42:
                if (this.mode == 14) {
                    // At most one increment per call and only below 5; for example, a stored 4
                    // tracks 815 and writes 5, while a stored 5 writes 5 unchanged.
                    if (size < 5) {
                        app.getAnalytics().track(815);
                        size++;
                    }
                }
                break;
            case 43:
                if (this.mode == 14) {
                    if (size < 5) {
                        app.getAnalytics().track(815);
                        size++;
                    }
                }
                break;
            case 41:
                if (this.mode == 14) {
                    if (size < 5) {
                        app.getAnalytics().track(815);
                        size++;
                    }
                } else if (this.mode == 16) {
                    // Action 41 in mode 16 counts only when the cached mode-14 entry's owner has
                    // status 6.
                    if (getItem(14) instanceof RecordInfo) {
                        RecordInfo info = (RecordInfo) getItem(14);
                        if (info.getOwner() != null
                                && info.getOwner().getStatus() == 6) {

                            if (size < 5) {
                                app.getAnalytics().track(815);
                                size++;
                            }
                        }
                    }
                }
                break;
            case 44:
                if (this.mode == 14) {
                    if (size < 5) {
                        app.getAnalytics().track(815);
                        size++;
                    }
                }
                break;
            case 45:
                if (this.mode == 15) {
                    if (size < 5) {
                        app.getAnalytics().track(815);
                        size++;
                    }
                }
            default:
                break;
        }

        // The clamp affects only stored values above 20, since increments stop at 5.
        if (size > 20) {
            size = 20;
        }

        // The value is written back and the store closed on every call, changed or not.
        store.put(new Integer(10026), new byte[]{size});
        store.close();
    }

    /**
     * Logs a failure and increases the attempt count.
     */
    private void bumpAttempts() {
        if (attempts >= 1) {
            app.getAnalytics().track(834);
        } else {
            app.getAnalytics().track(813);
        }
        attempts++;
    }

    /**
     * Reports the service being initiated.
     */
    private void logStart() {
        app.getAnalytics().track(814);
    }

    /**
     * Reports the prompt shown for the current mode.
     */
    private void logPrompt() {
        // Events tracked per mode: 12 tracks 808 for action 42 and 809 otherwise, 13 tracks 810,
        // 14 tracks 807 for action 41 and 830 otherwise, 15 tracks 811, 16 tracks 812.
        switch (this.mode) {
            case 12:
                if (this.action == 42) {
                    app.getAnalytics().track(808);
                } else {
                    app.getAnalytics().track(809);
                }
                break;
            case 13:
                app.getAnalytics().track(810);
                break;
            case 14:
                if (action == 41) {
                    app.getAnalytics().track(807);
                } else {
                    app.getAnalytics().track(830);
                }
                break;
            case 15:
                app.getAnalytics().track(811);
                break;
            case 16:
                app.getAnalytics().track(812);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the request flow: updates the counter and the cache, then
     * shows the list for mode 11 or the prompt for the other modes.
     */
    private void startFlow() {
        // Counter and cache are updated before anything is shown, in both the mode 11 and the
        // prompt paths.
        updateCounter();
        recordAction();
        String title = "", action = "";
        String[] labels = buildLabels();
        DataStore bundle = app.getBundle();

        switch (this.mode) {
            case 12:
                if (this.action == 42) {
                    title = bundle.getString(13027);
                    action = bundle.getString(13028);
                } else {
                    title = bundle.getString(13029);
                    action = bundle.getString(13030);
                }
                break;
            case 13:
                title = bundle.getString(13029);
                action = bundle.getString(13030);
                break;
            case 14:
                title = bundle.getString(13033);
                action = bundle.getString(13034);
                break;
            case 15:
                title = bundle.getString(13031);
                action = bundle.getString(13032);
                break;
            case 16:
                title = bundle.getString(13035);
                action = bundle.getString(13036);
                break;
            default:
                break;
        }

        // Mode 11 writes marker 1 under key 10024 the first time, when no marker exists, and
        // closes the store; both branches then show the same list.
        if (mode == 11) {
            if (store.get(new Integer(10024)) == null) {
                store.put(new Integer(10024), new byte[]{1});
                store.close();
                showUnavailable();
            } else {
                showUnavailable();
            }
        } else {
            // Every mode other than 11 shows its title and prompt in an info dialog and logs it.
            helper.showInfo(labels[0], labels[1]);
            logPrompt();
        }
    }

    /**
     * Returns to the parent when the setup state is 0, otherwise shows
     * the list with its two choices.
     */
    private void showUnavailable() {
        // With setup state 0 the parent gets result 72 at once; otherwise the list offers items 35
        // and 36, which handleEvent turns into result 72.
        boolean showDenied = (this.app.getSetup().getState() == 0 ? true : false);

        if (showDenied) {
            this.app.getAnalytics().track(828);
            this.parentListener.onResult(currentIndex, 72, null);
        } else {
            DataStore bundle = this.app.getBundle();
            // List 41 is labelled with the prompt from buildLabels and uses this controller as its
            // model.
            ListingView list = this.app.getViews().createListing(41, true, false);
            list.setLabel(buildLabels()[1]);
            list.setModel(this);
            list.addItem(this.app.getViews().createBinderNamed(35, bundle.getString(13020)));
            list.addItem(this.app.getViews().createBinderNamed(36, bundle.getString(13021)));

            // The overlay goes on the top history view, or on the current one when there is none.
            // It is shown only on a FormScreen.
            ScreenPage display = getHistory().top();
            if (display == null) {
                display = getHistory().current();
            }

            if (display instanceof FormScreen) {
                ((FormScreen) display).showOverlay(list);
            }
        }
    }

    /**
     * Retries the current network operation.
     */
    private void retryFlow() {
        // The two pops remove the top two entries from the map controller before the same prompt
        // is shown again; failFlow does the same pops.
        helper.getMapController().pop();
        helper.getMapController().pop();
        logStart();
        String[] labels = buildLabels();
        helper.showInfo(labels[0], labels[1]);
        logPrompt();
    }

    /**
     * Logs a service failure and triggers post-failure handling.
     */
    private void failFlow() {
        helper.getMapController().pop();
        helper.getMapController().pop();

        // The failure is counted, the buttons are rebuilt without logging, and a hint is shown.
        bumpAttempts();
        refreshButtons(false);
        showHint();
    }

    /**
     * Shows the failure hint for the current mode, if there is one.
     */
    private void showHint() {
        String prompt = "";
        DataStore bundle = app.getBundle();

        // Mode 16 and unmatched modes have no hint, and a blank string from the bundle is not
        // shown either.
        switch (this.mode) {
            case 12:
                if (this.action == 42) {
                    prompt = bundle.getString(13037);
                } else {
                    prompt = bundle.getString(13038);
                }
                break;
            case 13:
                prompt = bundle.getString(13038);
                break;
            case 14:
                prompt = bundle.getString(13040);
                break;
            case 15:
                prompt = bundle.getString(13039);
                break;
            default:
                break;
        }
        if (prompt != null && prompt.trim().length() > 0) {
            this.helper.showMessage(prompt);
        }
    }

    /**
     * Returns the item cached at this index.
     */
    @Override
    public Object getItem(int index) {
        // The scope is the current action; the index is a mode number such as 12 or 14.
        return ObjectCache.getInstance().get(this.action, index);
    }

    /**
     * Unregisters the listener and notifies the parent if something changed.
     */
    @Override
    public void onClose() {
        // Both listeners are removed before the result, so no further selection can change dirty.
        app.getService().removeContextListener((ContextListener) this);
        app.getService().removeListener((SelectionListener) this);
        // Result 78 is sent only if onSelected ran after the last sendPrompt.
        if (this.dirty) {
            this.parentListener.onResult(currentIndex, 78, null);
        }
    }

    /**
     * Opens the current handler with the specified data and listener.
     *
     * @param cmd      Action command.
     * @param offset   Current index.
     * @param t        Action type.
     * @param v        Action mode.
     * @param listener listener.
     */
    @Override
    public void open(int cmd, int offset, int t, int v,
                     RouteView listener) {
        // Fields are set before onStep, so every method it reaches sees the new action and mode.
        currentIndex = offset;
        parentListener = listener;
        this.action = t;
        this.mode = v;
        onStep(cmd);
    }

    /**
     * Caches new items by scope and index.
     */
    @Override
    public void setItem(int scope, int index, Object data) {
        // Unlike setItemAt, the caller chooses the scope, so entries for another action group can
        // be written.
        ObjectCache.getInstance().put(scope, index, data);
    }

    /**
     * Caches data at the specified index within the current scope.
     */
    @Override
    public void setItemAt(int index, Object o) {
        ObjectCache.getInstance().put(this.action, index, o);
    }

    /**
     * Unregisters this controller from the timer.
     */
    @Override
    public void setTimestamp(long t) {
        // Reports this controller to the frame through onItemChanged; t is not used.
        app.getFrame().onItemChanged(this);
    }

    /**
     * Sets tile appearance.
     */
    @Override
    public void setCellColors(RenderContext img, byte t, byte sc) {
        // Forwards t and sc to the parent's zoom only when a parent is set.
        if (parentListener != null) {
            this.parentListener.setZoom(t, sc);
        }
    }

    /**
     * Retries or fails the flow depending on the finished request.
     */
    @Override
    public void setCellValue(RenderContext img, int value) {
        // The parent is refreshed first, so it must be set. Height 92 retries and every other
        // value fails; results are never collected here.
        this.parentListener.refresh();
        if (img.getHeight() == 92) {
            retryFlow();
        } else {
            failFlow();
        }
    }

    /**
     * Modifies list item data.
     */
    @Override
    public void setCellPosition(RenderContext target, int x,
                                int tileType) {

        // Tile type 12 is consumed without reaching the superclass; other types are delegated.
        if (tileType == 12) {
            if (this.app.isRunning()) {
            }
        } else {
            super.setCellPosition(target, x, tileType);
        }
    }

    /**
     * Submits the record once the positions are known, otherwise shows
     * an error dialog.
     */
    @Override
    public void dispatch(PlaybackState[] calls, int offset, byte prio) {

        // Priority 0 means the positions arrived. The first playback state sets the owner's size
        // (height) and qos (speed), so calls must hold at least one element.
        if (prio == 0) {
            RecordInfo holder = (RecordInfo) getItem(14);
            this.app.getPositions().update(1, calls);
            holder.getOwner().setSize(calls[0].getHeight());
            holder.getOwner().setQos(calls[0].getSpeed());
            String type = this.app.getCapture().getType();
            byte[] signature = this.app.getCapture().getData();

            // The capture's type and data are signed only when both exist; otherwise nothing is
            // sent. In mode 16, resolveItem returns the owner just updated.
            if (type != null && signature != null) {
                CloudTransfer s = this.app.getRequests().createCloudTransfer(this.app, this.handler, this);
                s.sign(signature, type, resolveItem());
            }
        } else {
            // Any other priority shows listing 0 labelled with string 9 and one item with code
            // 9901, and only when the current page is a FormScreen.
            ListingView opts = this.app.getViews()
                    .getListing(0);
            opts
                    .setLabel(this.app
                            .getBundle().getString(9));
            opts
                    .addItem(this.app
                            .getViews()
                            .createBinderNamed(9901,
                                    this.app
                                            .getBundle()
                                            .getString(5)));
            ScreenPage display = this.history.current();
            if (display instanceof FormScreen) {
                ((FormScreen) display).showOverlay(opts);
            }
        }
    }

    /**
     * Reacts to the input events of the screens shown by this dialog.
     */
    @Override
    public boolean handleEvent(TextCursor event) {
        // This only resets analytics and then continues, so the event can still match below.
        if (event.getWidth() == 1 && event.getCode() == 987654322) {
            app.getAnalytics().reset();
        }

        // The back code of type 7 is consumed before the superclass sees it.
        if (event.getWidth() == 7 && event.getCode() == this.app.getViews()
                .getBackCode()) {
            return true;
        }

        // The superclass handles input first; only events it declines reach the dialog logic
        // below.
        if (super.handleInput(event)) {
            return true;
        }

        AppContext2 theme = app.getViews();
        // Every event reaching this point must have a FormScreen anchor, or the cast fails.
        FormScreen itemView = (FormScreen) event.getAnchor();
        int index = itemView.getId();
        int type = event.getWidth();
        int code = event.getCode();
        int state = event.getHeight();
        char c = event.getChar();

        // Select or space on a loading view is swallowed; when the view is not loading it falls
        // through.
        if (type == 2 && (c == ' ' || code == theme.getSelectCode())) {
            if (itemView.isLoading()) {
                return true;
            }
        }

        // Code 31 refreshes the parent and resets the location.
        if (type == 1 && code == 31) {
            parentListener.refresh();
            app.getLocation().reset();
            return true;
        }

        if (type == 1 && code == 39) {
            return true;
        }

        // Types 43 and 42 step the volume by -1 and +1, and type 2 with 'm' lowers it by 5 and
        // shows string 13052.
        if (type == 43) {
            adjustVolume(-1, itemView);
            return true;
        }

        if (type == 42) {
            adjustVolume(1, itemView);
            return true;
        }

        if (type == 2 && event.getChar() == 'm') {
            String message = app.getBundle().getString(13052);
            adjustVolume(-5, itemView);
            helper.showMessage(message);
            return true;
        }

        switch (index) {
            case 30007:
                // Code 30 of type 1 leaves with result 71.
                if (type == 1 && code == 30) {
                    app.getAnalytics().reset();
                    parentListener.
                            onResult(currentIndex, 71, null);
                    return true;
                }

                // Starts a capture: ignored while the current page loads or in mode 11; otherwise
                // pending is set, the alerter signals (0, 400, 100) and the callback is scheduled.
                if (type == 54 && code == 40) {
                    if (history.current().isLoading()) {
                        return true;
                    }

                    if (this.mode == 11) {
                        return true;
                    }
                    app.getAnalytics().reset();
                    this.pending = true;
                    app.getAlerter().signal(0, 400, 100);

                    scheduleTimeout();
                    return true;
                } else if (type == 2 && state == theme.getFireCode()) {
                    return true;
                } else if (type == 2 && code == app.getViews().getSoundCode()) {
                    // Sound toggle: mode 1 becomes 3; otherwise audio that is not available is set
                    // to 3 with message 5042, and available audio is set to 1. reset2 runs after
                    // any change.
                    if (app.getAudio().getMode() == 1) {
                        app.getAudio().setMode(3);

                    } else if (!app.getAudio().isAvailable()) {
                        app.getAudio().setMode(3);
                        DataStore blk = app.getBundle();
                        helper.showStringAt(blk.getString(5042), 9901, 7);
                    } else {
                        app.getAudio().setMode(1);
                    }
                    itemView.reset2();
                    return true;
                } else if (type == 20
                        && event.getSource() instanceof ListScreen) {
                    app.getAnalytics().reset();
                    String value = ((ListScreen) event.getSource()).getTitle();
                    if (value == null || value.length() == 0) {
                        return true;
                    } else {
                        Vector data = new Vector();
                        data.addElement(value);
                        parentListener.
                                onResult(this.currentIndex, 77, data);
                        return true;
                    }
                }

                // Code 41 stops the capture only while pending; otherwise the event drops to the
                // shared codes below.
                if (pending && type == 54 && code == 41) {
                    onStop();
                    return true;
                }
                break;
            case 30008:
                // The capture is stopped before result 71 is sent.
                if (type == 1 && code == 30) {
                    app.getAnalytics().reset();
                    app.getCapture().stop();
                    parentListener.
                            onResult(currentIndex, 71, null);
                    return true;
                } else if (pending && ((type == 8 && (c == ' '
                        || code == theme.getSelectCode()))
                        || (type == 54 && code == 41))) {
                    onStop();
                    return true;
                } else if (type == 2 && state == theme.getFireCode()) {
                    return true;
                }
                break;
            case 7:
                // Going back from the single result pops two entries, rebuilds the prompt and logs
                // it; handled keeps setDeadline from accepting the result.
                if (type == 1 && code == 30) {
                    handled = true;
                    app.getAnalytics().reset();
                    this.helper.getMapController().pop();
                    this.helper.getMapController().pop();
                    refreshButtons(true);
                    return true;
                }

                if (type == 1 && state == theme.getFireCode()) {
                    handled = true;
                    app.getAnalytics().reset();
                    // Accepting stores the first result under (action, mode); for example, action
                    // 43 in mode 14 stores it at (43, 14), where buildLabels reads it.
                    if (this.results != null && this.results.size() > 0) {
                        ObjectCache.getInstance().put(this.action, this.mode,
                                this.results.elementAt(0));
                    }
                    notifyResult();
                    return true;
                }
                break;
            case 8:
                // Back pops the top entry and, if one remains, pushes that remaining top again.
                if (type == 1 && code == 30) {
                    this.helper.getMapController().pop();
                    if (this.helper.getMapController().peek() != null) {
                        this.app.getAnalytics().reset();
                        this.helper.getMapController().push(helper.getMapController().peek());
                    }

                    return true;
                }

                if (type == 1 && state == theme.getFireCode()) {

                    // A fire without a Toggleable first element is consumed with no result, and
                    // with one, notifyResult runs even when results is empty.
                    if (itemView.getElement(0) instanceof Toggleable) {
                        app.getAnalytics().reset();
                        Toggleable active = (Toggleable) itemView
                                .getElement(0);
                        // getCount of the selected Toggleable indexes results. It must be below
                        // results.size(), or elementAt throws.
                        if (this.results != null && this.results.size()
                                > 0) {
                            ObjectCache.getInstance().put(this.action, this.mode,
                                    this.results.elementAt(active
                                            .getCount()));

                        }
                        notifyResult();
                    }
                    return true;
                }
                break;
        }

        // Sets registry int 28 to 0 and saves, shows string 13043 formatted with the label twice
        // at 39, then shows the list.
        if (code == -10002 && type == 1) {
            DataStore store = app.getBundle();
            app.getService().schedule(1500L, 1300, 100,
                    "DSR_POI_STARTUP",
                    new Boolean((true)));
            extras = this;

            String label = store.getString(13048);
            if (1 == 0) {
                label = store.getString(13049);
            }
            String current = app.getFormatter().formatWithArgs(store.getString(13043),
                    new String[]{label, label});
            helper.showStringAt(current, 39, 7);
            this.app.getRegistry().setInt((short) 28, 0);
            this.app.getRegistry().save();
            showUnavailable();
            return true;

        } else if (code == 40 && type == 5 || code == -10003 && type == 1) {
            this.app.getRegistry().setInt((short) 28, 1);
            this.app.getRegistry().save();
            showUnavailable();
            return true;

        } else if (code == 35 && type == 1) {
            this.app.getAnalytics().reset();
            this.parentListener.onResult(this.currentIndex, 72, new Vector());

            return true;

        } else if (code == 36 && type == 1) {
            app.getAnalytics().reset();
            app.getAnalytics().track(828);
            this.parentListener.onResult(this.currentIndex, 72, null);

            return true;
        } else if (code == 41 && type == 5) {
            setItemAt(this.mode, Boolean.TRUE);
            this.parentListener.onResult(currentIndex, 71, null);

            return true;
        }
        // Unmatched events are left for the caller.
        return false;
    }

    /**
     * Suspends the controller state.
     */
    @Override
    public void onPause() {
    }

    /**
     * Marks the state as changed.
     */
    @Override
    public void onSelected(int t) {
        // Makes onClose report result 78.
        this.dirty = true;
    }

    /**
     * Selects the first result when the user has not chosen one in time.
     */
    @Override
    public void setDeadline(long id) {
        // Does the same as a fire on screen 7, accepting the first result, but only while the user
        // has not acted on that screen.
        if (!this.handled) {
            if (this.results != null && this.results.size() > 0) {
                ObjectCache.getInstance().put(this.action, this.mode,
                        this.results.elementAt(0));
            }
            notifyResult();
        }
    }

    /**
     * Returns the timeout duration in milliseconds.
     */
    @Override
    public long getTimestamp() {
        // 60000 ms while the analytics are pending, otherwise 3000 ms.
        if (app.getAnalytics().isPending()) {
            return 60000; // 1 minute
        }
        return 3000;
    }

    /**
     * Handles a finished request: fails, retries or collects its results.
     */
    @Override
    public void onCellClick(RenderContext t, int radius) {
        // The parent is refreshed before any outcome. Height 74 fails, 92 retries, and anything
        // else must be the CloudTransfer whose session holds the results.
        this.parentListener.refresh();

        if (t.getHeight() == 74) {
            failFlow();
        } else if (t.getHeight() == 92) {
            retryFlow();
        } else {
            this.results = new Vector();
            Vector labels = new Vector();
            Vector events = new Vector();
            CloudTransfer s = (CloudTransfer) t;
            DataStream data = s.getSession();

            // A null or empty session fails; otherwise every sub-stream adds one label, so at
            // least one label exists after the loop.
            if (data == null || data.getCapacity() == 0) {
                failFlow();
            } else {
                for (int i = 0; i < data.getCapacity(); ++i) {
                    DataStream event = data.skip(i);
                    events.addElement(event);
                    collectItem(radius, event, labels);
                }

                // One label is shown directly and starts its timing; several go to a choice list.
                if (labels.size() == 1) {
                    showResult((String) labels.elementAt(0), true,
                            (DataStream) events.elementAt(0));
                } else if (labels.size() > 1) {
                    showChoices(labels, events);
                }
            }
        }
    }

    /** A finished request of this dialog (the connection's addCell) is handled by onCellClick. */
    @Override
    public void addCell(RenderContext t, int radius) {
        onCellClick(t, radius);
    }

    /**
     * Notified when the capture starts recording.
     */
    @Override
    public void onStart() {
    }

    /**
     * Stops the capture and submits its data, or retries when there is none.
     */
    @Override
    public synchronized void onStop() {
        // Synchronized, and pending is cleared first, so a second call submits nothing.
        if (this.pending) {
            this.pending = false;
            app.getAnalytics().reset();
            app.getCapture().stop();
            String type = app.getCapture().getType();
            byte[] data = app.getCapture().getData();

            // No captured data shows the prompt again instead of sending an empty request.
            if (data == null || data.length == 0) {
                retryFlow();
            } else {
                addButtons();
                submitData(type, data);
            }
        }
    }

    /**
     * Returns the current action type.
     */
    @Override
    public int getAction() {
        return action;
    }

    /**
     * Returns the current mode.
     */
    @Override
    public int getMode() {
        return mode;
    }

    /**
     * Returns the time the single result was shown.
     */
    @Override
    public long getElapsed() {
        // This is the moment showResult recorded, not a duration.
        return startTime;
    }
}
