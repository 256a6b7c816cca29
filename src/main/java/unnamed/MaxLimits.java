/*
 * PIM capabilities that report 999 for both the version and the maximum item count.
 */
package unnamed;

public class MaxLimits
extends PimCapabilities {
    @Override
    public int getPimVersion() {
        return 999;
    }

    @Override
    public int getMaxItems() {
        return 999;
    }
}
