/*
 * Supplies a RangeController through getRenderer2 and a Progress root view through getViewRoot.
 */
package unnamed;

public interface ScreenHost {
    public RangeController getRenderer2();

    public Progress getViewRoot();
}
