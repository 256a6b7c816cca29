/*
 * Navigation session contract: state, enable switch, options surface and an activity check.
 */
package unnamed;

public interface NavSession extends NavComponent, Reporter {

    public abstract PlaybackState getState();

    public abstract void setEnabled(boolean flag);

    public abstract Surface getOptions();

    public abstract boolean isActive3();
}
