package unnamed;

import java.util.Vector;

/**
 * Screen controller whose item list opens only after a fixed five-key sequence. Each key after the
 * first must come within timeoutMs (3 s) of the previous one.
 */
public class BaseKeySequenceHandler extends AbstractScreenController implements ItemConsumer, InputEventHandler {

    private static int timeoutMs = 3000;

    private long lastStepMillis;

    private int stepIndex;

    private final int[] stepKeys;

    private OptionsScreen2 stepHandler;

    public RecordStore store;

    public String[][] keyRows;

    public void restart() {
        stepHandler.releaseScreen();
    }

    @Override
    public void accept(int index, RouteView listener) {
        currentIndex = index;
        parentListener = listener;
        stepHandler.buildScreen();
    }

    @Override
    public boolean handleEvent(TextCursor event) {
        boolean consumed;
        // Nonzero commands that the base class handles are consumed here. Command 0 never reaches
        // super.handleInput.
        if (!(event.getCommandId() == 0 || !super.handleInput(event))) {
            consumed = true;
            return consumed;
        }
        int code = event.getCommandId();
        FormScreen view = (FormScreen) event.getAnchor();
        int trigger = view.getType();
        if (trigger == 1) {
            if (event.getWidth() == 1) {
                if (code == 0) {
                    SceneHost panel = (SceneHost) view.getItem(0);
                    int count = ((SettingsView) panel.getPayload()).getItemIndex();
                    // The value is saved as decimal text under 10009 before the listener is told,
                    // first with the value and title, then with the value alone.
                    byte[] countBytes = ("" + count).getBytes();
                    store.put(new Integer(10009), countBytes);
                    store.close();
                    Vector args = new Vector(1);
                    args.addElement(new Integer(count));
                    args.addElement(panel.getTitle());
                    parentListener.showAlternatives(currentIndex, 7, args);
                    args = new Vector(1);
                    args.addElement(new Integer(count));
                    parentListener.showAlternatives(currentIndex, 2, args);
                    consumed = true;
                    return consumed;
                }
                if (code == 1) {
                    if (!goBack()) {
                        parentListener.showAlternatives(currentIndex, 4, null);
                    }
                    consumed = true;
                    return consumed;
                }
            }
        } else {
            // These view types are left unconsumed for other handlers.
            if (trigger == 2 || trigger == 3 || trigger == 4 || trigger == 5 || trigger == 6) {
                consumed = false;
                return consumed;
            }
            if (event.getWidth() == 2) {
                // Every width-2 key except back feeds the sequence. Back notifies the listener and
                // still returns false.
                if (event.getCommandId() != app.getFactory().getBackKey()) {
                    consumed = matchStep(event.getCommandId());
                    return consumed;
                }
                parentListener.showAlternatives(currentIndex, 0, null);
            } else if (event.getWidth() == 1 || event.getWidth() == 54) {
                if (code == 0) {
                    parentListener.showAlternatives(currentIndex, 1, null);
                    consumed = true;
                    return consumed;
                }
                if (1 == code) {
                    parentListener.showAlternatives(currentIndex, 0, null);
                    consumed = true;
                    return consumed;
                }
            } else if (event.getWidth() == 5) {
                parentListener.showAlternatives(currentIndex, 0, null);
                consumed = true;
                return consumed;
            }
        }
        consumed = false;
        return consumed;
    }

    // Advances through the key sequence; a wrong key or a too long pause starts it over.
    public boolean matchStep(int index) {
        boolean match = false;
        // The first key has no time limit. A wrong or late key resets to the start and is not
        // re-checked as a first key, so star, star, pound fails until star is pressed again.
        boolean withinWindow = lastStepMillis == 0L || System.currentTimeMillis() - lastStepMillis <= timeoutMs;
        if (index == stepKeys[stepIndex] && withinWindow) {
            if (stepIndex == stepKeys.length - 1) {
                stepIndex = 0;
                lastStepMillis = 0L;
                stepHandler.buildItemList(store, keyRows);
            } else {
                stepIndex++;
                lastStepMillis = System.currentTimeMillis();
            }
            match = true;
        } else {
            stepIndex = 0;
            lastStepMillis = 0L;
        }
        return match;
    }

    public BaseKeySequenceHandler(AppHost app, RecordStore store, String[][] keyRows) {
        super(app);
        AppContext2 factory = app.getFactory();
        // Matching is by position, so the repeated key 1 is fine.
        stepKeys = new int[]{ factory.getStarKey(), factory.getPoundKey(), factory.getKeyNum1(), factory.getKeyNum3(),
                factory.getKeyNum1() };
        stepHandler = new OptionsScreen2(this, app, this);
        this.store = store;
        this.keyRows = keyRows;
    }
}
