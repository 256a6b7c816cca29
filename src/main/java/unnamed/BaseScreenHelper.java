/*
 * Gives screens shared helpers for building session tags and for showing prompts, choices,
 * messages and waiting notices. A session tag joins the primary service's user name and password
 * with a counter kept in renderer record 10010, so each build against the same service counts up.
 * Most show methods are overload chains that fill in defaults and end in the controller's
 * sendFormattedMessage, sendPrompt or showWaiting, or in a RouteView item. Popups and prompts go
 * onto the controller's history holder, and the prompt handler is created on first use and then
 * kept.
 */
package unnamed;

public abstract class BaseScreenHelper {
    /**
     * Prompt handler, null until the first showPrompt creates it; later prompts reuse the same
     * instance.
     */
    public PromptQueue mapView;
    public AbstractScreenController context;
    public AppHost resources;
    // Subclasses read the host under this name too
    public AppHost ActivityHost;
    public InputEventHandler listener;

    /**
     * The host is stored under both resources and ActivityHost, so both names refer to one object.
     */
    public BaseScreenHelper(AbstractScreenController controller, AppHost resources, InputEventHandler listener) {
        this.context = controller;
        this.resources = resources;
        this.ActivityHost = resources;
        this.listener = listener;
    }

    /**
     * Reads the counter from record 10010 (long 0, then strings 0 and 1 for the stored user name
     * and password), adds one, writes the record back and returns string 7301, the user name,
     * string 7302, the password, string 7302 and the counter. For example, a stored count of 4
     * with unchanged credentials gives a tag ending in 5 and stores 5. Every call moves the
     * counter on, so two calls give two different tags.
     */
    public static String buildSessionTag(AppHost resources) {
        long tryRead;
        // Despite the names, host holds the primary service's user name and port holds its
        // password; both go into the record and the tag.
        String host = ServerManager.getPrimaryService(0).getUserName();
        String port = ServerManager.getPrimaryService(0).getPassword();
        if (0 == 0) {
            DataStream r = resources.getRenderer().findRecord(10010);
            if (r != null) {
                String recHost = r.getStringAt(0);
                String recPort = r.getStringAt(1);
                // The stored count is kept only while both host and port match the current server.
                // A change, or no record, restarts the count, so the first tag ends in 1.
                if (recPort.equals(port) && recHost.equals(host)) {
                    tryRead = r.getLongAt(0);
                } else {
                    tryRead = 0;
                }
            } else {
                tryRead = 0;
            }
        } else {
            tryRead = 0;
        }
        tryRead++;
        // The record is rebuilt from scratch in the order it is read back: count, then host, then
        // port.
        DataStream r = resources.getSkin().createStream();
        r.putLong(tryRead);
        r.putString(host);
        r.putString(port);
        resources.getRenderer().store(10010, r);
        return new StringBuffer().append(resources.getLeftPanel().getString(7301)).append(host).append(resources.getLeftPanel().getString(7302)).append(port).append(resources.getLeftPanel().getString(7302)).append(tryRead).toString();
    }

    /**
     * Computes the tag that buildSessionTag would return next but leaves record 10010 unchanged,
     * so repeated calls give the same tag until a build or a credential change.
     */
    public static String peekSessionTag(AppHost resources) {
        String host = ServerManager.getPrimaryService(0).getUserName();
        String port = ServerManager.getPrimaryService(0).getPassword();
        long data1 = 0;
        if (data1 == 0) {
            DataStream r = resources.getRenderer().findRecord(10010);
            String recPort;
            if (r != null) {
                String recHost = r.getStringAt(0);
                recPort = r.getStringAt(1);
                if (recPort.equals(port) && recHost.equals(host)) {
                    data1 = r.getLongAt(0);
                }
            }
        }
        // Starting from 0 when no matching record exists makes the preview end in 1, as the first
        // real tag does.
        data1++;
        return new StringBuffer().append(resources.getLeftPanel().getString(7301)).append(host).append(resources.getLeftPanel().getString(7302)).append(port).append(resources.getLeftPanel().getString(7302)).append(data1).toString();
    }

    public static String buildSessionTagCopy(AppHost resources) {
        return buildSessionTag(resources);
    }

    /**
     * Builds popup 30004 titled with string 18 and showing string 1056, with two buttons:
     * countText labelled with string 7231 in slot 0 and descText labelled with string 6 in slot 1.
     * Presses go to this helper's listener, and the popup is pushed onto the controller's history
     * holder.
     */
    public void addMarker(int countText, int descText) {
        DataStore ds = this.resources.getLeftPanel();
        FormScreen o = this.resources.getCalloutLayer().createPopup(30004, -1, ds.getString(18), (RenderTarget) null);
        StringBuffer message = new StringBuffer(ds.getString(1056));
        MenuEntry no = this.resources.getCalloutLayer().createButton(countText, ds.getString(7231), 4, 0);
        MenuEntry yes = this.resources.getCalloutLayer().createButton(descText, ds.getString(6), 2, 1);
        GameState content = (GameState) this.resources.getCalloutLayer().createLabel(-1, message.toString(), (byte) 0);
        o.addChild(content);
        o.addItem(no, 0);
        o.addItem(yes, 1);
        o.setListener(this.listener);
        getMapController().push(o);
    }

    /**
     * Shows string messageId through the message path, with countText and descText wrapped as
     * one-element id and text arrays.
     */
    public void addMarker(int messageId, int countText, int descText) {
        showStringAt(this.resources.getLeftPanel().getString(messageId), countText, descText);
    }

    /**
     * Looks up string key and adds it to itemResults as a choice with a cancel button, through
     * showChoice.
     */
    public void showStringAt(int key, int itemSource, int roomId, RouteView itemResults, InputEventHandler listener) {
        showChoice(this.resources.getLeftPanel().getString(key), itemSource, roomId, itemResults, listener);
    }

    public void showStringAt(int key, int index, RouteView itemResults, InputEventHandler listener) {
        showStringAt(key, -1, index, itemResults, listener);
    }

    /**
     * The array chain from here ends in sendFormattedMessage with the four counters at -1, -1, 0
     * and 0, no icon arrays, refresh off and alarm id -1; the two arrays are passed through
     * unchanged.
     */
    public void showStringAt(int key, int[] hrs2, int[] mins2) {
        showStringAt(this.resources.getLeftPanel().getString(key), hrs2, mins2);
    }

    public void showStringAt(String startTime, int hr, int min) {
        showStringAt(startTime, new int[]{hr}, new int[]{min});
    }

    public void showPromptAt(String startTime, int timeMode, int selectMode, int startHr, int equalsHr, int[] dataSource, int[] startHours, boolean refresh) {
        showPromptAt(startTime, timeMode, selectMode, startHr, equalsHr, dataSource, startHours, null, null, refresh, -1);
    }

    /**
     * Forwards every argument to the controller; the other overloads only supply defaults for this
     * one.
     */
    public void showPromptAt(String startTime, int timeMode, int selectMode, int startHr, int equalsHr, int[] dataSource, int[] startHours, RenderTarget[] hrs2, RenderTarget[] mins2, boolean refresh, int mAlarmID) {
        this.context.sendFormattedMessage(startTime, timeMode, selectMode, startHr, equalsHr, dataSource, startHours, hrs2, mins2, refresh, mAlarmID);
    }

    /**
     * The cancel button gets id buttonText and is labelled with string 2; startHr is passed to the
     * view together with the text.
     */
    public void showChoice(String startTime, int startHr, int buttonText, RouteView view, InputEventHandler listener) {
        view.addItem(startTime, startHr, this.resources.getCalloutLayer().createButton(buttonText, this.resources.getLeftPanel().getString(2), 3, 1), listener);
    }

    /**
     * Maps startHr to the first counter and equalsHr to the fourth, fixing the second at -1 and
     * the third at 0, with refresh off.
     */
    public void showStringAt(String startTime, int startHr, int equalsHr, int[] hrs2, int[] mins2, RenderTarget[] objects, RenderTarget[] startHours, int mAlarmID) {
        showPromptAt(startTime, startHr, -1, 0, equalsHr, hrs2, mins2, objects, startHours, false, mAlarmID);
    }

    public void showChoice(String message, int index, RouteView view, InputEventHandler listener) {
        showChoice(message, -1, index, view, listener);
    }

    /**
     * Adds plain text with no button and no listener, so the item offers nothing to act on.
     */
    public void showChoice(String message, RouteView view) {
        view.addItem(message, -1, null, null);
    }

    public void showStringAt(String startTime, int[] zoomHr, int[] zoomMin) {
        showStringAt(startTime, zoomHr, zoomMin, -1);
    }

    public void showStringAt(String startTime, int[] zoomHr, int[] zoomMin, int mAlarmID) {
        showStringAt(startTime, zoomHr, zoomMin, null, null, mAlarmID);
    }

    public void showStringAt(String startTime, int[] zoomHr, int[] zoomMin, RenderTarget[] objects, RenderTarget[] startHours, int mAlarmID) {
        showStringAt(startTime, -1, 0, zoomHr, zoomMin, objects, startHours, mAlarmID);
    }

    public boolean showPromptById(short promptId, String title, int messageId) {
        return showPromptById(promptId, title, messageId, null);
    }

    /**
     * Returns false and shows nothing when string messageId is null or empty; otherwise shows it
     * with string 31 as the button text and returns the prompt's result.
     */
    public boolean showPromptById(short promptId, String title, int messageId, ListingView listener) {
        DataStore ds = this.resources.getLeftPanel();
        return (ds.getString(messageId) == null || ds.getString(messageId).length() == 0)
                ? false
                : showPrompt(promptId, title, ds.getString(messageId), ds.getString(31), listener);
    }

    public boolean showPromptById(short popupId, String title, String message) {
        return showPrompt(popupId, title, message, this.resources.getLeftPanel().getString(31), null);
    }

    /**
     * The handler identifies the prompt by promptId and by the hash code of title, so title must
     * not be null, and two titles with equal text give the same hash. onPromptShown runs after
     * every call, whatever handleEvent returns.
     */
    public boolean showPrompt(short promptId, String title, String message, String buttonText, ListingView onDismiss) {
        long t_showPromptAT = System.currentTimeMillis();
        AppContext2 t = this.resources.getCalloutLayer();
        AppContext2 uiContext = this.resources.getUiContext();
        long t_topToolBar = System.currentTimeMillis();
        if (this.mapView == null) {
            // The 3 is passed to the handler's factory only on creation; later calls keep the
            // first handler.
            this.mapView = t.createPromptHandler(uiContext, 3);
        }
        long t_handleEvent = System.currentTimeMillis();
        boolean result = this.mapView.handleEvent(promptId, title.hashCode(), message, buttonText, getMapController(), onDismiss, t);
        long t_end = System.currentTimeMillis();
        long cost_getCalloutLayer = t_topToolBar - t_showPromptAT;
        long cost_new_OpPromptEH = t_handleEvent - t_topToolBar;
        long cost_handleEvent = t_end - t_handleEvent;
        this.resources.onPromptShown();
        return result;
    }

    /**
     * Uses -1 as the alarm id.
     */
    public void showMessage(String messageId) {
        showDialog(messageId, -1);
    }

    /**
     * Property 227 holds a decimal count as text; a missing or unparsable value counts as 0 and
     * shows nothing. A count of 1 shows string 723, and a larger count shows the number followed
     * by string 724. The property is then reset to "0" and the store closed, even when nothing was
     * shown, so the caller must not use the store afterward.
     */
    public void showStartupNotice(RecordStore propertyFile) {
        int nAlarm = 0;
        byte[] bytes = propertyFile.get(new Integer(227));
        if (bytes != null) {
            try {
                nAlarm = Integer.parseInt(new String(bytes));
            } catch (Exception e) {
            }
        }

        if (nAlarm == 1){
            showStringAt(723, new int[]{991, 992}, new int[]{35, 36});
        } else if (nAlarm > 0) {
        showStringAt(" " + nAlarm + " " + this.resources.getLeftPanel().getString(724), new int[]{991, 992}, new int[]{35, 36});}
        propertyFile.put(new Integer(227), "0".getBytes());
        propertyFile.close();
    }

    public void showDialog(String messageId, int mAlarmID) {
        this.context.sendPrompt(messageId, mAlarmID);
    }

    /** The same as showPromptById, under the names some screens use. */
    public boolean showView(short promptId, String title, int messageId) {
        return showPromptById(promptId, title, messageId);
    }

    /**
     * A further alias for showPromptById with a string id.
     */
    public boolean reportEvent(short promptId, String title, int messageId) {
        return showPromptById(promptId, title, messageId);
    }

    /**
     * Alias of showStringAt with the same arguments.
     */
    public void addChoice(int key, int[] itemIds, int[] textIds) {
        showStringAt(key, itemIds, textIds);
    }

    /** A message with counters and items and no icons, shown through the screen. */
    public void addMessage(String message, int firstCount, int firstTotal, int extraCount, int extraTotal, int[] itemIds, int[] textIds, boolean option) {
        this.context.sendFormattedMessage(message, firstCount, firstTotal, extraCount, extraTotal, itemIds, textIds, null, null, option, -1);
    }

    public SlotHolder mapView() {
        return getMapController();
    }

    /**
     * Both this method and mapView() return the controller's history holder, where popups and
     * prompts are placed.
     */
    public SlotHolder getMapController() {
        return this.context.history;
    }

    /** Shows text as a waiting message whose cancel entry (string 2) has the given id. */
    public void showProgress(String text, int cancelId, RouteView source, InputEventHandler listener) {
        MenuEntry cancel = resources.getCalloutLayer().createButton(cancelId, resources.getLeftPanel().getString(2), 3, 0);
        context.showWaiting(text, -1, cancel, source);
    }

    /** A waiting message for the screen's own parent, with a cancel entry that cancels nothing (-1). */
    public void showProgress(String text, InputEventHandler listener) {
        showProgress(text, -1, context.parentListener, listener);
    }

    /** A waiting message with string textId; a cancelId of -1 gives an entry that cancels nothing. */
    public void showLoading(int cancelId, int unused, int textId, RouteView source, InputEventHandler listener) {
        showProgress(resources.getLeftPanel().getString(textId), cancelId, source, listener);
    }
}
