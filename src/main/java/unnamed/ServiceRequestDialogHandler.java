package unnamed;

public class ServiceRequestDialogHandler
implements InputEventHandler {
    public final PreferenceScreen screen;
    public final PreferenceScreen target;

    public ServiceRequestDialogHandler(PreferenceScreen preferenceScreen, PreferenceScreen preferenceScreen2) {
        this.screen = preferenceScreen;
        this.target = preferenceScreen2;
    }

    @Override
    public boolean handleEvent(Event event) {
        boolean bl = false;
        int n = event.getCommand();
        int n2 = event.getType();
        // Only command -25 with type 1 is handled. Any other event returns false so another
        // handler can take it.
        if (n != -25 || n2 != 1) return bl;
        ParameterCache store = ParameterCache.getInstance();
        // The store value is reset and applied before the pending-switch flag is set and the
        // target screen is shown.
        store.setValueIndex((short)10, 0);
        store.applyCurrent();
        PreferenceScreen.setPendingSwitch(this.screen, true);
        this.screen.screenController.buildOptionPage(this.target, PreferenceScreen.getActionCode(this.screen), PreferenceScreen.getPendingIndex(this.screen));
        return true;
    }
}
