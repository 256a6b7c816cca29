/*
 * Screen controller for route entry that wires a ScriptPageViewer input handler to a layer
 * controller, gesture loader, request renderer and touch handler, then routes key and command
 * events to it. handleEvent first lets the base class consume input, then checks a fixed five-key
 * sequence that clears all layers, maps soft and directional keys to handler pairs, and finally
 * dispatches commands by layer. onDone resets touch state and starts a command; onError stores a
 * writer that the next soft-key press answers once.
 */
package unnamed;

public class RouteInputScreen extends AbstractScreenController implements InputEventHandler, ResultListener {
    /**
     * Maximum gap between consecutive keys of the tap sequence; a longer pause restarts it.
     */
    private static int clickTimeoutMillis = 3000;

    public ScriptPageViewer inputHandler;
    private BrowserRequestSender renderer;
    private TreeLoader gestureDetector;
    public RouteTouchHandler touchHandler;

    private MapLayerController layerController;
    private ValueWriter listener;

    private final int leftSoftKeyId = -999998;
    private final int rightSoftKeyId = -999999;
    private final int[] tapSequence;
    private int tapIndex;
    private long lastTapTime;
    private RecordStore startPoint;
    private RecordStore endPoint;

    public RouteInputScreen(AppHost host, ServerHost preferences, RecordStore startPoint, RecordStore endPoint, ItemComparator comparator) {
        super(host);

        AppContext2 appContext = host.getCalloutLayer();
        // The sequence is up, down, left, right, left, read from the callout layer's key codes at
        // construction.
        tapSequence = new int[] {
            appContext.getKeyUp(),
            appContext.getKeyDown(),
            appContext.getKeyLeft(),
            appContext.getKeyRight(),
            appContext.getKeyLeft()
        };

        this.startPoint = startPoint;
        this.endPoint = endPoint;

        inputHandler = createInputHandler();
        // Receives parentListener as it stands at construction; onDone later reassigns the field
        // but not this reference.
        renderer = new BrowserRequestSender(preferences, host, parentListener);
        gestureDetector = new TreeLoader(host.getRecordFactory(), host.getCalloutLayer());
        // map
        layerController = PageResourceCache.getInstance(startPoint, endPoint, host);
        touchHandler = new RouteTouchHandler(this, host, this, inputHandler);

        inputHandler.setResolver(layerController);
        inputHandler.setGestureDetector(gestureDetector);
        inputHandler.setRenderer(renderer);
        inputHandler.setTouchHandler(touchHandler);
        inputHandler.setRequestHandler(comparator);
    }

    @Override
    public void onCancel() {
        layerController.clearAll();
    }

    @Override
    public void onDone(int index, RouteView template, String param, ResultEntry[] values) {
        this.currentIndex = index;
        this.parentListener = template;
        touchHandler.reset();
        inputHandler.startCommand(app, param, values);
    }

    @Override
    public void onError(ValueWriter listener) {
        this.listener = listener;
    }

    @Override
    public boolean handleEvent(TextCursor event) {
        int layer = event.getWidth();
        int code = event.getCode();

        // Dismissal here does not return, so the same event still goes through the steps below.
        if (layer == 1 && code == 987654322) {
            Controller controller = app.getController();
            Surface surface = controller.getRenderer();
            // leave when the controller is not ready or its surface is active
            if (!controller.isReady() || (controller.isReady() && surface != null && surface.isActive())) {
                dismiss();
            }
        }

        if (super.handleInput(event)) {
            if (code == 987654326) {
                dismiss();
            }
            return true;
        }

        if (layer == 2) {
            // A key matching the next tap-sequence step is swallowed; a mismatch resets the
            // sequence and moves on to the soft-key checks.
            if (checkTapSequence(event.getCode())) {
                return true;
            }
            if (event.getHeight() == app.getCalloutLayer().getSoftKeyLeft()) {
                return inputHandler.isValidPair(-5, 8);
            }
            if (event.getHeight() == app.getCalloutLayer().getSoftKeyRight()) {
                return inputHandler.isValidPair(-5, 4);
            }
            if (event.getHeight() == app.getCalloutLayer().getSoftKeyCenter()) {
                return inputHandler.isValidPair(-5, 1);
            }
            // Key codes from the left key through the last key are forwarded as themselves with 1,
            // while soft keys map to -5 with 8, 4 or 1.
            if (event.getCode() >= app.getCalloutLayer().getKeyLeft() && event.getCode() <= app.getCalloutLayer().getLastKey()) {
                return inputHandler.isValidPair(event.getCode(), 1);
            }
        }

        switch (layer) {
            case 1:
                switch (code) {
                    case leftSoftKeyId:
                        // A pending writer gets 0 from the left soft key or 4 from the right and
                        // is cleared so it is answered only once; with no writer, both codes fall
                        // to handleCommand below.
                        if (listener != null) {
                            listener.write(0, null);
                            listener = null;
                            return true;
                        }
                        // falls through to the right soft key
                    case rightSoftKeyId:
                        if (listener != null) {
                            listener.write(4, null);
                            listener = null;
                            return true;
                        }
                        break;

                    case 1000:
                        // pause
                        synchronized (MessageSink.NO_LOCK) {
                            // Pause and close read and change handler state under
                            // MessageSink.NO_LOCK so the paused and active checks and pause()
                            // happen as one step for others holding that lock.
                            if (inputHandler.isPaused()) {
                                return true;
                            }
                            if (inputHandler.isActive()) {
                                inputHandler.pause();
                                return true;
                            }
                        }
                        // When the handler is neither paused nor active, the event is left
                        // unhandled.
                        return false;

                    case 1001:
                        // back
                        if (!inputHandler.goBack()) {
                            dismiss();
                            parentListener.notifyResult(currentIndex, 1, null);
                        }
                        return true;

                    case 1002:
                        // close
                        synchronized (MessageSink.NO_LOCK) {
                            if (inputHandler.isPaused()) {
                                return true;
                            }
                            if (inputHandler.isActive()) {
                                inputHandler.pause();
                                // Touch state 2 keeps the screen open after pausing; any other
                                // state, or an inactive handler, falls through to dismissal.
                                if (touchHandler.getState() == 2) {
                                    return true;
                                }
                            }
                        }
                        dismiss();
                        parentListener.notifyResult(currentIndex, 1, null);
                        return true;

                    case 50006:
                        return true;

                    default:
                        break;
                }
                // Any other layer-1 code, including unanswered soft keys, goes to the handler as a
                // command with 1.
                return inputHandler.handleCommand(code, 1);

            case 4:
                return false;

            case 54:
                return inputHandler.handleCommand(code, 1);

            case 987654325:
                // On this layer the handler gets the code with 2, and if it declines, the pair -5,
                // 2 decides.
                if (!inputHandler.handleCommand(code, 2)) {
                    return inputHandler.isValidPair(-5, 2);
                }
                return true;

            default:
                break;
        }

        return false;
    }

    public boolean checkTapSequence(int key) {
        // A zero timestamp means no tap is in progress, so the first key is always in time; e.g.
        // up at time T then down at T+2500 ms continues, while down at T+3500 ms resets.
        boolean inTime = (lastTapTime == 0 || (System.currentTimeMillis() - lastTapTime) <= clickTimeoutMillis);
        boolean result = key == tapSequence[tapIndex] && inTime;

        if (result) {
            // Completing the fifth step resets the sequence and clears all layers.
            if (tapIndex == tapSequence.length - 1) {
                tapIndex = 0;
                lastTapTime = 0;
                layerController.clearAll();
            } else {
                tapIndex++;
                lastTapTime = System.currentTimeMillis();
            }
        } else{
            // Any wrong or late key restarts from the first step, even if it would itself match
            // step one.
            tapIndex = 0;
            lastTapTime = 0;
        }

        return result;
    }

    @Override
    public boolean handleInput(TextCursor event) {
        boolean handled = false;

        // Code 50006 on layer 1 closes the screen and reports result 1, unless the base class has
        // already consumed the event.
        if (super.handleInput(event)) {
            handled = true;
        } else if (event.getWidth() == 1) {
            switch (event.getCode()) {
                case 50006:
                    dismiss();
                    parentListener.notifyResult(currentIndex, 1, null);
                    handled = true;
                    break;
            }
        }
        return handled;
    }

    public ScriptPageViewer createInputHandler() {
        return new ScriptPageViewer(app.getSkin());
    }

    public void dismiss() {
        // The input handler's state is reset before the screen leaves history.
        inputHandler.reset();
        this.history.dismiss();
    }

}
