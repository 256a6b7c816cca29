/*
 * Keeps one shared tracker that records whether the host was reset on entry. begin sets active
 * and, when not already engaged and the theme state is 10, 0 or 6, resets the host and marks it
 * engaged. end clears active and resets again only when engaged and the state is 8, so repeated
 * begin or end calls never reset twice in a row.
 */
package unnamed;

// singleton that resets the host when it is activated or deactivated in certain states
public class StateTracker {
    private static StateTracker instance;

    public static StateTracker getInstance() {
        if (instance == null) {
            instance = new StateTracker();
        }

        return instance;
    }

    private boolean active = false;
    private boolean engaged = false;

    /**
     * Network reset and onStart run while the theme is suspended, and input is cleared only after
     * the theme resumes.
     */
    private void resetState(AppHost context, boolean mode) {
        context.getTheme2().suspend();
        context.getNetwork().reset();
        context.onStart();
        context.getTheme2().resume();
        context.getInput().clear();
    }

    public void begin(AppHost context) {
        active = true;

        if (!engaged && (context.getTheme2().getState() == 10 || context.getTheme2().getState() == 0 || context.getTheme2().getState() == 6)) {
            resetState(context, true);

            engaged = true;
        }
    }

    /**
     * Changes only active and never engaged, so it triggers no reset.
     */
    public void setActive(boolean value) {
        active = value;
    }

    public void end(AppHost context) {
        active = false;

        if (engaged && context.getTheme2().getState() == 8) {
            resetState(context, false);

            engaged = false;
        }
    }

    public boolean isActive() {
        return active;
    }

    public boolean isEngaged() {
        return engaged;
    }
}
