/*
 * Adds extra checks for some selection modes to the preference screen's input handling, and
 * reports changes of setting 11 to a LevelListener. handleEvent lets the superclass try first.
 * Only an event it leaves unhandled, on a screen in mode 1 to 4 whose first item is a Toggleable,
 * reaches the key checks. getExtraMessage compares setting 11 with the last value seen, so each
 * change is reported once.
 */
package unnamed;

public class MenuInputHandler extends PreferenceScreen {

    /**
     * Caches setting 11, read once in the constructor and then updated by getExtraMessage.
     */
    private int lastLevel = 0;
    /**
     * Holds the value chosen with key 44 in mode 4, which key 5 later writes back into the
     * counter.
     */
    private int lastCode = 0;
    private LevelListener callback;

    public MenuInputHandler(AppHost canvas, ServerHost menuMem, RecordStore recordStore, LevelListener cb) {
        super(canvas, menuMem, recordStore);
        callback = cb;
        // The screen controller is replaced with a DetailsScreen tied to this handler and the
        // callback.
        screenController = new DetailsScreen(canvas, this, callback);
        lastLevel = app.getSettings().getValue((short) 11);
    }

    @Override
    public boolean handleEvent(TextCursor e) {
        boolean wasHandled = super.handleEvent(e);

        if (!wasHandled) {

            // The event's width carries the key code and its count carries the action, as the
            // branches below read them.
            int keyCode = e.getWidth();
            int gameAction = e.getCount();
            e.getHeight();

            FormScreen _tp = (FormScreen) e.getAnchor();
            app.getCalloutLayer();

            if ((_tp.getMode() == 1 ||
                    _tp.getMode() == 2 ||
                    _tp.getMode() == 3 ||
                    _tp.getMode() == 4) && _tp.getItem(0) instanceof Toggleable) {
                Toggleable tmi = (Toggleable) _tp.getItem(0);
                GameState tm = (GameState) tmi.getValue();
                // A toggle with no value ends handling and returns false.
                if (tm == null) return false;

                int _ltype = tm.getType();

                // For type-3 counters on key 20, the count is checked through registry entry 3.
                // When the controller has a selection and selectIndex gives neither 0 nor 2, a
                // marker is added and the event counts as handled.
                if (_ltype != -12 && _ltype == 3 && keyCode == 20 && tm instanceof IndexedCounter) {
                    int level = ((IndexedCounter) tm).getCount();
                    int verdict = ParameterCache.getInstance().selectIndex(app.getRegistry().getById((short) 3), level);
                    if (screenController.getSelectedValue() != 0 && verdict != 2 && verdict != 0) {
                        screenController.addMarker(7009, 0, 7);
                        return true;
                    }
                }

                // Key 20 with action 11 skips the remaining checks.
                if (keyCode != 20 || gameAction != 11) {
                    if (keyCode == 20 && gameAction == 28) {
                        try {
                            OptionEntry sig = app.getRegistry().getById((short) 28);
                            byte on = screenController.getUserSelection(sig.getValue());
                            int[] lvls = sig.getValues();
                            // An index out of range maps to -1, so only a stored 0 at the selected
                            // index leads to the question or the message.
                            if ((lvls.length > on ? lvls[on] : -1) == 0) {
                                DataStore rs = app.getStrings();
                                // When DeviceCapabilities is available, a question with options
                                // -21 and -22 is shown with this handler as its model. Otherwise a
                                // formatted message fills both slots with text 13048.
                                if (DeviceCapabilities.getInstance().available) {
                                    ListingView rboxRoot = app.getCalloutLayer().addSection(0, true, false);
                                    rboxRoot.setMessage(rs.getText(13050));
                                    rboxRoot.setModel(this);
                                    rboxRoot.addOption(app.getCalloutLayer().createOption(-21, rs.getText(13046)));
                                    rboxRoot.addOption(app.getCalloutLayer().createOption(-22, rs.getText(13047)));
                                    _tp.closeDialog(rboxRoot);
                                } else {
                                    StringSource _sl = app.getStringSource();
                                    String msg = rs.getText(13048);
                                    screenController.showStringAt(
                                            _sl.formatWithArgs(rs.getText(13043), new String[]{msg, msg}), 0, 7);
                                }
                            }
                        } catch (Exception _e) {
                        }
                    } else if (_tp.getMode() == 4 && (keyCode == 44 || keyCode == 5)) {
                        try {
                            OptionEntry sig = app.getRegistry().getById((short) 28);
                            byte on = screenController.getUserSelection(sig.getValue());
                            int[] lvls = sig.getValues();
                            int newval = lvls.length > on ? lvls[on] : -1;

                            // Key 44 stores the current value, and key 5 writes it into the
                            // counter when the type is 28 and the count differs.
                            if (keyCode == 44) {
                                lastCode = newval;
                            } else if (keyCode == 5 && _tp.getItem(0) instanceof Toggleable) {
                                Toggleable selectedItem = (Toggleable) _tp.getItem(0);
                                ((GameState) tmi.getValue()).getType();
                                if (_ltype == 28 && ((IndexedCounter) tmi.getValue()).getCount() != lastCode) {
                                    ((IndexedCounter) tmi.getValue()).setCount(lastCode);
                                }
                            }
                        } catch (Exception _e) {
                        }
                    }
                }
            }
        }
        // Returns the superclass result even when the checks above acted, except for the two early
        // returns.
        return wasHandled;
    }


    @Override
    public String getExtraMessage() {
        String lastmsg = "";
        // When setting 11 has changed, the new value is stored, passed to the callback if one is
        // set, and text 1096 is returned. Otherwise an empty string is returned.
        if (lastLevel != app.getSettings().getValue((short) 11)) {
            lastLevel = app.getSettings().getValue((short) 11);
            if (callback != null) callback.setLevel(lastLevel);
            lastmsg = app.getStrings().getText(1096);
        }
        return lastmsg;
    }

}
